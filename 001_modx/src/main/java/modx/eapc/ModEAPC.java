/*
 * Starts the editor in one fixed setup: it shows a splash image, sets the Preferences switches,
 * then builds the main window, maximises it, initialises it and loads one code file and three XMI
 * files, and finally disposes the splash. The Preferences calls come first, so they are already
 * set when MainFrame is constructed and initialised.
 */
package modx.eapc;

import java.awt.Frame;
import java.io.IOException;

import javax.imageio.ImageIO;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;
import modx.utils.Splashadow;

public class ModEAPC {


	public static void main(String[] args) {
        try {
            // If the image cannot be read, the IOException jumps straight to the catch, so no
            // window is opened at all.
            Splashadow fSplashscreen = new Splashadow(ImageIO.read(ClassLoader.getSystemResource("ModEAPC.gif")), 2000);
        
            Preferences.setLightModx(true);
            Preferences.setCreateMetamodelButtonEnable(false);
            Preferences.setLoadCodeButtonEnable(true);
            Preferences.setLoadXMIButtonEnable(false);
            Preferences.setNewCodeButtonEnable(true);
            Preferences.setShowCode(true);
            Preferences.setShowMetamodels(true);
            Preferences.setStartImage("ModEAPC.gif");
            Preferences.setEditorName("EAPC");
        
			MainFrame modex= new MainFrame();
            modex.setExtendedState(Frame.MAXIMIZED_BOTH);
			// init runs after the extended state is set and before any import; the code file is
			// imported first, then the three XMI files through the persistence object.
			modex.init();
			modex.importCode("EAPC2wiki.pseudo.java");
			modex.getPersistent().importXMI("EAPC.M2.xmi.xml");
			modex.getPersistent().importXMI("WikiMSTv4.M2.xmi.xml");
			modex.getPersistent().importXMI("eapcmodel2.M1.xmi.xml");
            if (fSplashscreen != null) {
                fSplashscreen.dispose();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
	}

}
