package generated.java;

import generated.Types;
import generated.Visibility;
import generated.java.basic.Block;
import generated.java.basic.Class;
import generated.java.basic.Constructor;
import generated.java.basic.IfBlockAndedTests;
import generated.java.basic.Invocation;
import generated.java.basic.Method;
import generated.java.basic.Package;
import generated.java.basic.TryCatch;
import generated.java.basic.VolatileClass;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User side of a device: one method per entry of "methods", each sending a message on the bus, and
 * the entries of "events" received from the bus passed on to the listeners.
 * A message is {"device": package, "method" (or "event"): name, "parameters": {name: value}}.
 * In the device file each method or event is {"name": ..., "parameters": [{"name": ..., "type": ...}]},
 * the type being one of Types' names (String, Integer, Object).
 */
public class Stub {
	protected Package _package;
	protected JSONObject device;
	protected Class _class;
	// The user side sends the methods and receives the events; the skeleton does the reverse.
	protected String sent = "method";
	protected String received = "event";

	public Stub(Package _package, JSONObject device) {
		this._package = _package;
		this.device = device;
	}

	public Class get_class() {
		return _class;
	}

	/**
	 * The package name with a capital, e.g. "lamp" gives "Lamp".
	 */
	protected String deviceName() {
		String packageName = device.getString("package");
		return packageName.substring(0, 1).toUpperCase()+packageName.substring(1);
	}

	protected String className() {
		return deviceName();
	}

	public String listenerClassName() {
		return deviceName()+"Listener";
	}

	public void construct() {
		_class = _package.addClass(className());
		_class.addImport("org.json.JSONObject");
		_class.addAttribute(Visibility.PROTECTED, "bus", "wse.Bus", null);
		Constructor constructor = _class.addConstructor(Visibility.PUBLIC);
		constructor.addParameter("bus", "wse.Bus");
		constructor.block.addAssignment("this.bus", "bus");
		if (device.has(received+"s")) {
			addReceiver(constructor);
			addBusListener(constructor.block);
			addReceive(device.getJSONArray(received+"s"));
		}
		if (device.has(sent+"s")) {
			JSONArray toSend = device.getJSONArray(sent+"s");
			for (int i = 0; i < toSend.length(); i++) {
				addSendingMethod(toSend.getJSONObject(i));
			}
		}
		addSend();
	}

	/**
	 * The user side passes what it receives to the listeners the user adds.
	 */
	protected void addReceiver(Constructor constructor) {
		String vector = "java.util.Vector<"+listenerClassName()+">";
		_class.addAttribute(Visibility.PROTECTED, "listeners", vector, "new "+vector+"()");
		Method addListener = _class.addMethod(Visibility.PUBLIC, Types.VOID, "addListener");
		addListener.addParameter("listener", listenerClassName());
		addListener.block.addInvocation("listeners", "add", "listener");
	}

	/**
	 * Block of receive() where the received entry is called, on the object receiver().
	 */
	protected Block receiveBlock(Method receive) {
		return receive.block.addFor("int i = 0; i < listeners.size(); i++");
	}

	protected String receiver() {
		return "listeners.get(i)";
	}

	public void addFactoryMethod(Class manager) {
		Method factory = manager.addMethod(Visibility.PUBLIC, _class.qualifierName(), "create"+_class.name);
		factory.block.addInstruction("return new "+_class.qualifierName()+"(bus)");
	}

	// A listener of the bus keeps the messages of this device that carry a received entry
	private void addBusListener(Block block) {
		VolatileClass busListener = block.addVolatileObject("wse.Listener", "busListener");
		Method newMessageReceive = busListener.addMethod(Visibility.PUBLIC, Types.VOID, "newMessageReceive");
		newMessageReceive.addParameter("source", "String");
		newMessageReceive.addParameter("message", "JSONObject");
		IfBlockAndedTests ifBlock = newMessageReceive.block.addIfBlockAndedTests();
		ifBlock.addTest("message.optString(\"device\").equals(\""+device.getString("package")+"\")");
		ifBlock.addTest("message.has(\""+received+"\")");
		ifBlock.addInvocation(_class.name+".this", "receive", "message.getString(\""+received+"\")", "message.getJSONObject(\"parameters\")");
		block.addInvocation("bus", "addListener", "busListener");
	}

	private void addReceive(JSONArray entries) {
		Method receive = _class.addMethod(Visibility.PROTECTED, Types.VOID, "receive");
		receive.addParameter("name", "String");
		receive.addParameter("parameters", "JSONObject");
		Block block = receiveBlock(receive);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			IfBlockAndedTests ifBlock = block.addIfBlockAndedTests();
			ifBlock.addTest("name.equals(\""+entry.getString("name")+"\")");
			Invocation call = ifBlock.addInvocation(receiver(), entry.getString("name"));
			JSONArray parameters = entry.optJSONArray("parameters", new JSONArray());
			for (int j = 0; j < parameters.length(); j++) {
				call.addParameter(readParameter(parameters.getJSONObject(j)));
			}
		}
	}

	// The value of a parameter in the received message, with its type
	private static String readParameter(JSONObject parameter) {
		String name = "\""+parameter.getString("name")+"\"";
		switch (Types.extractType(parameter.getString("type"))) {
		case Types.INT: return "parameters.getInt("+name+")";
		case Types.OBJECT: return "parameters.get("+name+")";
		default: return "parameters.getString("+name+")";
		}
	}

	private void addSendingMethod(JSONObject entry) {
		Method method = _class.addMethod(Visibility.PUBLIC, Types.VOID, entry.getString("name"));
		addTypedParameters(method, entry);
		method.block.addLocalVariable("JSONObject", "parameters", "new JSONObject()");
		JSONArray parameters = entry.optJSONArray("parameters", new JSONArray());
		for (int i = 0; i < parameters.length(); i++) {
			String name = parameters.getJSONObject(i).getString("name");
			method.block.addInvocation("parameters", "put", "\""+name+"\"", name);
		}
		method.block.addInvocation("this", "send", "\""+entry.getString("name")+"\"", "parameters");
	}

	/**
	 * Declares on the method the parameters of a method or event of the device file.
	 */
	public static void addTypedParameters(Method method, JSONObject entry) {
		JSONArray parameters = entry.optJSONArray("parameters", new JSONArray());
		for (int i = 0; i < parameters.length(); i++) {
			JSONObject parameter = parameters.getJSONObject(i);
			method.addParameter(parameter.getString("name"), Types.extractType(parameter.getString("type")));
		}
	}

	private void addSend() {
		Method send = _class.addMethod(Visibility.PROTECTED, Types.VOID, "send");
		send.addParameter("name", "String");
		send.addParameter("parameters", "JSONObject");
		send.block.addLocalVariable("JSONObject", "message", "new JSONObject()");
		send.block.addInvocation("message", "put", "\"device\"", "\""+device.getString("package")+"\"");
		send.block.addInvocation("message", "put", "\""+sent+"\"", "name");
		send.block.addInvocation("message", "put", "\"parameters\"", "parameters");
		TryCatch tryCatch = send.block.addTryCatch();
		tryCatch.addInvocation("bus", "sendBusMessage", "message");
		tryCatch.addCatch("Exception e").addInvocation("e", "printStackTrace");
	}
}
