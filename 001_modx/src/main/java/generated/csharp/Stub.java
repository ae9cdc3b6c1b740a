package generated.csharp;

import generated.Types;
import generated.Visibility;
import generated.csharp.basic.Class;
import generated.csharp.basic.Package;
import generated.java.basic.Block;
import generated.java.basic.Constructor;
import generated.java.basic.IfBlockAndedTests;
import generated.java.basic.Invocation;
import generated.java.basic.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User side of a device, in C#: one method per entry of "methods", each sending a message on the
 * bus, and the entries of "events" received from the bus passed on to the listeners.
 * The messages and the device file are those of generated.java.Stub; the messages are
 * Newtonsoft JObjects.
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
		_class.addImport("System");
		_class.addImport("System.Collections.Generic");
		_class.addImport("Newtonsoft.Json.Linq");
		_class.addAttribute(Visibility.PROTECTED, "bus", "Wse.Bus", null);
		Constructor constructor = _class.addConstructor(Visibility.PUBLIC);
		constructor.addParameter("bus", "Wse.Bus");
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
		String list = "List<"+listenerClassName()+">";
		_class.addAttribute(Visibility.PROTECTED, "listeners", list, "new "+list+"()");
		Method addListener = _class.addMethod(Visibility.PUBLIC, Types.VOID, "addListener");
		addListener.addParameter("listener", listenerClassName());
		addListener.block.addInvocation("listeners", "Add", "listener");
	}

	/**
	 * Block of receive() where the received entry is called, on the object receiver().
	 */
	protected Block receiveBlock(Method receive) {
		return receive.block.addFor("int i = 0; i < listeners.Count; i++");
	}

	protected String receiver() {
		return "listeners[i]";
	}

	public void addFactoryMethod(Class manager) {
		Method factory = manager.addMethod(Visibility.PUBLIC, _class.qualifierName(), "create"+_class.name);
		factory.block.addInstruction("return new "+_class.qualifierName()+"(bus)");
	}

	// The class listens to the bus and keeps the messages of this device that carry a received entry
	private void addBusListener(Block block) {
		_class.setSuperclass("Wse.Listener");
		block.addInvocation("bus", "addListener", "this");
		Method newMessageReceive = _class.addMethod(Visibility.PUBLIC, Types.VOID, "newMessageReceive");
		newMessageReceive.addParameter("source", "String");
		newMessageReceive.addParameter("message", "JObject");
		IfBlockAndedTests ifBlock = newMessageReceive.block.addIfBlockAndedTests();
		ifBlock.addTest("(String) message[\"device\"] == \""+device.getString("package")+"\"");
		ifBlock.addTest("message[\""+received+"\"] != null");
		ifBlock.addInvocation("this", "receive", "(String) message[\""+received+"\"]", "(JObject) message[\"parameters\"]");
	}

	private void addReceive(JSONArray entries) {
		Method receive = _class.addMethod(Visibility.PROTECTED, Types.VOID, "receive");
		receive.addParameter("name", "String");
		receive.addParameter("parameters", "JObject");
		Block block = receiveBlock(receive);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			IfBlockAndedTests ifBlock = block.addIfBlockAndedTests();
			ifBlock.addTest("name == \""+entry.getString("name")+"\"");
			Invocation call = ifBlock.addInvocation(receiver(), entry.getString("name"));
			JSONArray parameters = entry.optJSONArray("parameters", new JSONArray());
			for (int j = 0; j < parameters.length(); j++) {
				JSONObject parameter = parameters.getJSONObject(j);
				String type = Types.toString(Types.extractType(parameter.getString("type")));
				call.addParameter("("+type+") parameters[\""+parameter.getString("name")+"\"]");
			}
		}
	}

	private void addSendingMethod(JSONObject entry) {
		Method method = _class.addMethod(Visibility.PUBLIC, Types.VOID, entry.getString("name"));
		generated.java.Stub.addTypedParameters(method, entry);
		method.block.addLocalVariable("JObject", "parameters", "new JObject()");
		JSONArray parameters = entry.optJSONArray("parameters", new JSONArray());
		for (int i = 0; i < parameters.length(); i++) {
			String name = parameters.getJSONObject(i).getString("name");
			method.block.addAssignment("parameters[\""+name+"\"]", "JToken.FromObject("+name+")");
		}
		method.block.addInvocation("this", "send", "\""+entry.getString("name")+"\"", "parameters");
	}

	private void addSend() {
		Method send = _class.addMethod(Visibility.PROTECTED, Types.VOID, "send");
		send.addParameter("name", "String");
		send.addParameter("parameters", "JObject");
		send.block.addLocalVariable("JObject", "message", "new JObject()");
		send.block.addAssignment("message[\"device\"]", "\""+device.getString("package")+"\"");
		send.block.addAssignment("message[\""+sent+"\"]", "name");
		send.block.addAssignment("message[\"parameters\"]", "parameters");
		send.block.addInvocation("bus", "sendBusMessage", "message");
	}
}
