/*
 * Stand-in for the component platform that loads business components (not served by any registry).
 */
package platform.plugins.installables.application;

import java.util.Vector;

/** The platform's service that sends commands to the remote hosts it is connected to. */
public class BCCommandSenderPlugin {

	private final Vector<String> remoteHostNames;

	public BCCommandSenderPlugin(Vector<String> remoteHostNames) {
		this.remoteHostNames = remoteHostNames;
	}

	public Vector<String> getRemoteHostNames() {
		return remoteHostNames;
	}
}
