/*
 * Drives a Monitoring component through the platform's calls, running run_BC on its own thread and
 * asking for connected devices from another, to check that the question blocks until the
 * BCCommandSenderPlugin service is offered and then returns its host names.
 */
package application.modx.monitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import platform.Console;
import platform.plugins.installables.application.BCCommandSenderPlugin;

public class MonitoringTest {

	@Test
	public void runsUntilStoppedAndReportsTheHostsOfTheOfferedService() throws Exception {
		// Console keeps its services in static state shared by all tests, so each test first
		// clears this service.
		Console.offerService("BCCommandSenderPlugin", null);
		Monitoring monitoring = new Monitoring();
		monitoring.init();
		assertSame(monitoring, Console.monitoring);
		Thread run = new Thread(() -> {
			try {
				monitoring.run_BC();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		run.start();
		AtomicReference<String[]> devices = new AtomicReference<>();
		Thread asker = new Thread(() -> devices.set(monitoring.getConnectedDevices()));
		asker.start();
		// The join times out: the asker still waits for the service, so devices stays null.
		asker.join(200);
		assertNull("waits for the service", devices.get());
		Console.offerService("BCCommandSenderPlugin", new BCCommandSenderPlugin(new Vector<>(Arrays.asList("pc1", "tablet"))));
		asker.join(5000);
		assertArrayEquals(new String[] { "pc1", "tablet" }, devices.get());
		monitoring.stop();
		run.join(5000);
		assertFalse(run.isAlive());
	}

	@Test
	public void anInterruptedWaitGivesNull() throws Exception {
		Console.offerService("BCCommandSenderPlugin", null);
		Monitoring monitoring = new Monitoring();
		// Starting from an empty array rather than null shows that the call did return, and that
		// it returned null.
		AtomicReference<String[]> devices = new AtomicReference<>(new String[0]);
		Thread asker = new Thread(() -> devices.set(monitoring.getConnectedDevices()));
		asker.start();
		asker.join(200);
		asker.interrupt();
		asker.join(5000);
		assertNull(devices.get());
	}
}
