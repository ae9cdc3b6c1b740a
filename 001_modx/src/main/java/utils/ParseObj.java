/*
 * Decides which known device a request JSON object refers to by scanning the reference's
 * "peripheriques" array. Each device is checked on object, action, location, object_params,
 * action_params and location_params, in that order, and each check runs only if the earlier ones
 * passed. A field absent from the request matches any device. A field present in the request but
 * absent from the device fails. A JSONException stops the scan, prints its trace and returns the
 * index found so far.
 */
package utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseObj {
	/**
	 * Scans the whole array without stopping early and compares uppercased, trimmed strings, so "
	 * kitchen" matches "KITCHEN"; an empty array gives false.
	 */
	private static Boolean containElem(String str, JSONArray arr) throws JSONException {
		Boolean result = false;
		String localstring = str.toUpperCase().trim();
		for (int i = 0; i < arr.length(); i++) {
			if (localstring.equals(arr.getString(i).toUpperCase().trim()))
				result = true;
		}
		return result;
	}

	/**
	 * True when every key of subSet exists in superSet with an identical string value, compared
	 * with case. For example, {"mode":"eco"} is contained in {"mode":"eco","level":"2"}, but "Eco"
	 * is not. An empty subSet gives true.
	 */
	private static Boolean containProp(JSONObject subSet, JSONObject superSet) throws JSONException {
		Iterator key;
		Boolean result = true;
		for (key = subSet.keys(); key.hasNext();) {
			String k = (String) key.next();
			if (!superSet.has(k)) {
				result = false;
				break;
			} else {
				String val = subSet.getString(k);
				String ref = superSet.getString(k);
				if (!val.equals(ref)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/*
	 * Check if an object is present in a ref object
	 * 
	 * @json: an object that you want to know if it is recognized
	 * 
	 * @jsonref: an object that contains various known object
	 * 
	 * Returns the index of the single matching device, or -1 when none or
	 * more than one match.
	 */
	public static int isAnKnownObject(JSONObject json, JSONObject jsonref) {
		// Holds the first matching index; a second match makes the method return -1 at once.
		int ind = -1;
		try {
			JSONArray dev = jsonref.getJSONArray("peripheriques");
			for (int i = 0; i < dev.length(); i++) {
				Boolean result_o = false;
				Boolean result_op = false;
				Boolean result_a = false;
				Boolean result_ap = false;
				Boolean result_l = false;
				Boolean result_lp = false;
				JSONObject elem = dev.getJSONObject(i);

				if (!json.has("object")) {
					result_o = true;
				} else {
					String json_buff = json.getString("object");
					if (elem.has("object")) {
						String jsonref_buff = elem.getString("object");
						if (json_buff.toUpperCase().trim().equals(jsonref_buff.toUpperCase().trim())) {
							result_o = true;
						}
					}
				}

				if (result_o) {
					if (!json.has("action")) {
						result_a = true;
					} else {
						String json_buff = json.getString("action");
						// The request action matches if any entry of the device's "actions" array
						// has an "action" equal to it, ignoring case and surrounding spaces.
						if (elem.has("actions")) {
							JSONArray jsonref_buff = elem.getJSONArray("actions");
							String action = json_buff.toUpperCase().trim();
							Boolean found = false;
							for (int j = 0; j < jsonref_buff.length(); j++) {
								JSONObject act = jsonref_buff.getJSONObject(j);
								if (act.has("action") && act.getString("action").toUpperCase().trim().equals(action))
									found = true;
							}
							result_a = found;
						}
					}

					if (result_a) {
						if (!json.has("location")) {
							result_l = true;
						} else {
							String json_buff = json.getString("location");
							if (elem.has("location")) {
								String jsonref_buff = elem.getString("location");
								if (json_buff.toUpperCase().trim().equals(jsonref_buff.toUpperCase().trim())) {
									result_l = true;
								}
							}
						}

						if (result_l) {
							if (!json.has("object_params")) {
								result_op = true;
							} else {
								if (elem.has("object_params")) {
									JSONObject json_buff = json.getJSONObject("object_params");
									JSONObject jsonref_buff = elem.getJSONObject("object_params");
									result_op = containProp(json_buff, jsonref_buff);
								}
							}

							if (result_op) {
								if (!json.has("action_params")) {
									result_ap = true;
								} else {
									if (elem.has("action_params")) {
										JSONObject json_buff = json.getJSONObject("action_params");
										JSONObject jsonref_buff = elem.getJSONObject("action_params");
										result_ap = containProp(json_buff, jsonref_buff);
									}
								}
								if (result_ap) {
									if (!json.has("location_params")) {
										result_lp = true;
									} else {
										if (elem.has("location_params")) {
											// Every request item must appear in the device's list,
											// ignoring case; an empty request array passes.
											JSONArray json_buff = json.getJSONArray("location_params");
											JSONArray jsonref_buff = elem.getJSONArray("location_params");
											Boolean res = true;
											for (int j = 0; j < json_buff.length(); j++) {
												if (!containElem(json_buff.getString(j), jsonref_buff)) {
													res = false;
													break;
												}
											}
											result_lp = res;
										}
									}
								}

								if (result_lp && result_o && result_op && result_a && result_ap && result_l
										&& result_lp) {
									// With devices 0 and 2 both matching, ind becomes 0 at i=0 and
									// the method returns -1 at i=2.
									if (ind != -1)
										return -1;
									ind = i;
								}

							}

						}

					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return ind;
	}
}
