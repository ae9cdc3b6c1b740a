package generated.csharp;

import generated.Visibility;
import generated.csharp.basic.Class;
import generated.csharp.basic.Package;
import generated.java.basic.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class a user derives from to hear the device's events, in C#: one virtual method per entry
 * of "events", doing nothing until overridden.
 */
public class Listener {
	protected Class _class;

	public Listener(Package _package, String listenerClassName, JSONObject device) {
		_class = _package.addClass(listenerClassName);
		_class.addImport("System");
		JSONArray events = device.getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			Method method = _class.addMethod(Visibility.PUBLIC, "virtual void", event.getString("name"));
			generated.java.Stub.addTypedParameters(method, event);
		}
	}
}
