package generated.csharp;

import generated.Types;
import generated.Visibility;
import generated.csharp.basic.Class;
import generated.csharp.basic.Package;
import generated.java.basic.Constructor;
import generated.java.basic.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device's functionalities in C#, named like the user side's stub: one method per entry of
 * "methods", for the device's developer to fill. It creates its skeleton, through which it sends
 * its events.
 */
public class Device {
	protected Class _class;

	public Device(Package _package, String stubClassName, JSONObject device) {
		_class = _package.addClass(stubClassName);
		_class.addImport("System");
		String skeletonClassName = stubClassName+"Skeleton";
		_class.addAttribute(Visibility.PROTECTED, "skeleton", skeletonClassName, null);
		Constructor constructor = _class.addConstructor(Visibility.PUBLIC);
		constructor.addParameter("bus", "Wse.Bus");
		constructor.block.addAssignment("skeleton", "new "+skeletonClassName+"(bus, this)");
		JSONArray methods = device.getJSONArray("methods");
		for (int i = 0; i < methods.length(); i++) {
			JSONObject entry = methods.getJSONObject(i);
			Method method = _class.addMethod(Visibility.PUBLIC, Types.VOID, entry.getString("name"));
			generated.java.Stub.addTypedParameters(method, entry);
			method.block.addBigComment(" "+entry.getString("name")+" of the device: write its code here");
			method.block.addInvocation("Console", "WriteLine").addQuotedParameter(entry.getString("name"));
		}
	}
}
