package application.modx.monitoring;

import java.util.Arrays;
import java.util.Vector;

import platform.Console;
import platform.plugins.installables.application.BCCommandSenderPlugin;

/**
 * Does the platform's part for Monitoring: offers a BCCommandSenderPlugin with the host names
 * given on the command line, runs the component, prints its connected devices, then stops it.
 */
public class HostExample {

	public static void main(String[] args) throws Exception {
		Console.offerService("BCCommandSenderPlugin", new BCCommandSenderPlugin(new Vector<>(Arrays.asList(args))));
		Monitoring monitoring = new Monitoring();
		monitoring.init();
		Thread run = new Thread(() -> {
			try {
				monitoring.run_BC();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		run.start();
		System.out.println("Console.monitoring is the running instance: " + (Console.monitoring == monitoring));
		System.out.println("Connected devices: " + Arrays.toString(monitoring.getConnectedDevices()));
		monitoring.stop();
		run.join();
		monitoring.destroy();
	}
}
