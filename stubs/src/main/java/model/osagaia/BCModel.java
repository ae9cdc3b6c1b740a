/*
 * Stand-in for the component platform that loads business components (not served by any registry).
 */
package model.osagaia;

import java.io.Serializable;

import model.StopBCException;
import platform.Console;

/** A business component: the platform calls init, run_BC and destroy, and stops it with stop. */
public abstract class BCModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private volatile boolean stopped;

	public abstract void init() throws StopBCException, InterruptedException;

	public abstract void run_BC() throws StopBCException, InterruptedException;

	public abstract void destroy() throws StopBCException, InterruptedException;

	/** The platform's side: stops the component, ending its idle and its waits. */
	public void stop() {
		synchronized (Console.class) {
			stopped = true;
			Console.class.notifyAll();
		}
	}

	/** Blocks until the component is stopped. */
	protected void idle() throws InterruptedException {
		synchronized (Console.class) {
			while (!stopped) {
				Console.class.wait();
			}
		}
	}

	/** Blocks until the platform offers a service of that name, then returns it. */
	protected Object waitForKalimuchoService(String name) throws StopBCException, InterruptedException {
		synchronized (Console.class) {
			while (Console.service(name) == null) {
				if (stopped) {
					throw new StopBCException();
				}
				Console.class.wait();
			}
			return Console.service(name);
		}
	}
}
