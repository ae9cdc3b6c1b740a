package modx.imsld;

import java.awt.Frame;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;

/**
 * This class permits to launch Modx directly in the specific mode for IMS-LD meta-model
 *
 */
public class ModxForImsld {

	public static void main(String[] args) {
		// Preferences are set before the MainFrame is constructed, so they are in place when it
		// builds.
		Preferences.setLightModx(true);
		Preferences.setCreateMetamodelButtonEnable(false);
		Preferences.setLoadCodeButtonEnable(false);
		Preferences.setLoadXMIButtonEnable(false);
		Preferences.setNewCodeButtonEnable(false);
		Preferences.setShowCode(false);
		MainFrame mainFrame = new MainFrame();
		mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		mainFrame.init();
		// Relative path, resolved against the working directory.
		mainFrame.getPersistent().importXMI("IMS_LD.M2.xmi.xml");
	}
}
