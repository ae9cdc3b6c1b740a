/*
 * Stand-in for the component platform that loads business components (not served by any registry).
 */
package platform;

import java.util.HashMap;
import java.util.Map;

import model.osagaia.BCModel;

/** The platform's console: its services by name, and the monitoring component once it runs. */
public class Console {

	public static BCModel monitoring;

	private static final Map<String, Object> services = new HashMap<>();

	/** The platform's side: offers a service to the components that wait for it. */
	public static void offerService(String name, Object service) {
		synchronized (Console.class) {
			services.put(name, service);
			Console.class.notifyAll();
		}
	}

	public static synchronized Object service(String name) {
		return services.get(name);
	}
}
