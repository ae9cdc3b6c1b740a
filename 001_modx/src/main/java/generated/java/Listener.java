package generated.java;

import generated.Types;
import generated.Visibility;
import generated.java.basic.Interface;
import generated.java.basic.Method;
import generated.java.basic.Package;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The interface a user implements to hear the device's events: one method per entry of "events".
 */
public class Listener {
	protected Interface _interface;

	public Listener(Package _package, String listenerClassName, JSONObject device) {
		_interface = _package.addInterface(listenerClassName);
		JSONArray events = device.getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			Method method = _interface.addMethod(Visibility.PUBLIC, Types.VOID, event.getString("name"));
			Stub.addTypedParameters(method, event);
		}
	}
}
