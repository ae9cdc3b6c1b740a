/*
 * Registers the running component as the console's monitor, then reports connected devices by
 * fetching remote host names from the command sender service and copying them into an array.
 */
package application.modx.monitoring;

import java.util.Vector;

import model.StopBCException;
import model.osagaia.BCModel;

import platform.Console;
import platform.plugins.installables.application.BCCommandSenderPlugin;

public class Monitoring extends BCModel {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws StopBCException, InterruptedException {
        Console.monitoring = this;
    }

    @Override
    public void run_BC() throws StopBCException, InterruptedException {
        System.out.println("Monitoring lance !!!!");
        this.idle();
    }

    @Override
    public void destroy() throws StopBCException, InterruptedException {

    }

    public float levelStateQoS() {
        return 0;
    }

    public String[] getConnectedDevices() {
        try {
            // The service is fetched by name and cast; any other type there throws
            // ClassCastException.
            BCCommandSenderPlugin cmd = (BCCommandSenderPlugin) waitForKalimuchoService("BCCommandSenderPlugin");
            Vector<String> hotes = cmd.getRemoteHostNames();
            // An empty host vector yields an empty array, not null.
            String[] retour = new String[hotes.size()];
            for (int i = 0; i < hotes.size(); i++) {
                retour[i] = hotes.elementAt(i);
            }
            return retour;
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
        } catch (StopBCException ie) {
        }
        // Null means the lookup was interrupted or stopped, distinct from having no devices.
        return null;
    }

}
