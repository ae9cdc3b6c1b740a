/*
 * Matches requests against a fixed list of three devices; isAnKnownObject gives the index of the
 * single device agreeing with every field the request names, or -1 when none or several agree.
 */
package utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ParseObjTest {

	/**
	 * Two lamps share the object name and two devices share the salon location, so the object or
	 * the location alone leaves two candidates.
	 */
	static final JSONObject known = new JSONObject("{\"peripheriques\": ["
			+ "{\"object\": \"lampe\", \"location\": \"salon\", \"actions\": [{\"action\": \"allumer\"}, {\"action\": \"eteindre\"}],"
			+ " \"object_params\": {\"couleur\": \"rouge\"}, \"location_params\": [\"Nord\", \"Sud\"]},"
			+ "{\"object\": \"lampe\", \"location\": \"cuisine\", \"actions\": [{\"action\": \"allumer\"}]},"
			+ "{\"object\": \"volet\", \"location\": \"salon\", \"actions\": [{\"action\": \"ouvrir\"}]}]}");

	@Test
	public void findsTheOnlyMatchingDevice() {
		// Names, actions and location parameters match regardless of case and surrounding spaces:
		// " Lampe", "ALLUMER" and "nord " all select the salon lamp at index 0.
		assertEquals(0, ParseObj.isAnKnownObject(new JSONObject(
				"{\"object\": \" Lampe\", \"action\": \"ALLUMER\", \"location\": \"salon\", \"location_params\": [\"nord \"]}"), known));
		assertEquals(1, ParseObj.isAnKnownObject(new JSONObject("{\"object\": \"lampe\", \"location\": \"Cuisine\"}"), known));
		// Only the shutter offers ouvrir, so an action alone is enough.
		assertEquals(2, ParseObj.isAnKnownObject(new JSONObject("{\"action\": \"ouvrir\"}"), known));
	}

	@Test
	public void givesMinusOneWhenNoneOrSeveralMatch() {
		// two lamps
		assertEquals(-1, ParseObj.isAnKnownObject(new JSONObject("{\"object\": \"lampe\"}"), known));
		// parameter values are compared with their case
		assertEquals(-1, ParseObj.isAnKnownObject(new JSONObject("{\"object\": \"lampe\", \"object_params\": {\"couleur\": \"Rouge\"}}"), known));
		// a parameter the device does not describe
		assertEquals(-1, ParseObj.isAnKnownObject(new JSONObject("{\"object\": \"volet\", \"action_params\": {\"vitesse\": \"2\"}}"), known));
	}
}
