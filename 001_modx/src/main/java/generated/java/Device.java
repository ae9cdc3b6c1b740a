package generated.java;

import generated.Types;
import generated.Visibility;
import generated.java.basic.Class;
import generated.java.basic.Constructor;
import generated.java.basic.Method;
import generated.java.basic.Package;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device's functionalities, named like the user side's stub: one method per entry of
 * "methods", for the device's developer to fill. It creates its skeleton, through which it sends
 * its events.
 */
public class Device {
	protected Class _class;

	public Device(Package _package, String stubClassName, JSONObject device) {
		_class = _package.addClass(stubClassName);
		String skeletonClassName = stubClassName+"Skeleton";
		_class.addAttribute(Visibility.PROTECTED, "skeleton", skeletonClassName, null);
		Constructor constructor = _class.addConstructor(Visibility.PUBLIC);
		constructor.addParameter("bus", "wse.Bus");
		// The skeleton takes the device only when it has methods to call on it.
		constructor.block.addAssignment("skeleton", "new "+skeletonClassName+"(bus"+(device.has("methods") ? ", this" : "")+")");
		JSONArray methods = device.optJSONArray("methods", new JSONArray());
		for (int i = 0; i < methods.length(); i++) {
			JSONObject entry = methods.getJSONObject(i);
			Method method = _class.addMethod(Visibility.PUBLIC, Types.VOID, entry.getString("name"));
			Stub.addTypedParameters(method, entry);
			method.block.addBigComment(" "+entry.getString("name")+" of the device: write its code here");
			method.block.addPrint(entry.getString("name"));
		}
	}
}
