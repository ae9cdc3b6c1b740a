package generated.csharp;

import generated.Visibility;
import generated.csharp.basic.Package;
import generated.java.basic.Block;
import generated.java.basic.Constructor;
import generated.java.basic.Method;

import org.json.JSONObject;

/**
 * Device side of a device, in C#: receives the methods from the bus and calls them on the
 * device's functionalities (Device), and sends the device's events on the bus.
 */
public class Skeleton extends Stub {

	public Skeleton(Package _package, JSONObject device) {
		super(_package, device);
		sent = "event";
		received = "method";
	}

	protected String className() {
		return deviceName()+"Skeleton";
	}

	/**
	 * The skeleton calls the received methods on the device that creates it.
	 */
	protected void addReceiver(Constructor constructor) {
		_class.addAttribute(Visibility.PROTECTED, "device", deviceName(), null);
		constructor.addParameter("device", deviceName());
		constructor.block.addAssignment("this.device", "device");
	}

	protected Block receiveBlock(Method receive) {
		return receive.block;
	}

	protected String receiver() {
		return "device";
	}
}
