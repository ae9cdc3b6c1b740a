/*
 * Starts the editor. It shows a splash image read from the class path, then sets Preferences
 * switches for the main window's buttons, code view, metamodel view, start image and editor name
 * before building the frame. It maximizes and initializes the main frame, imports three XMI files
 * (the two M2 ones before the M1 one), and closes the splash.
 */
package modx.mepulco;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;
import modx.utils.Splashadow;

public class Mepulco {

	public static void main(String[] args) {
		try {
			BufferedImage imageTemp;
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			Splashadow window = null;
			// A missing resource gives a null URL, which ImageIO.read rejects with an unchecked
			// IllegalArgumentException that the IOException handler below does not catch.
			imageTemp = ImageIO.read(classLoader.getResource("logo_mepulco_jaune.jpg"));
			window = new Splashadow(imageTemp,2000);
			
		
			
			Preferences.setLightModx(true);
			
			Preferences.setCreateMetamodelButtonEnable(false);
			Preferences.setLoadCodeButtonEnable(true);
			Preferences.setLoadXMIButtonEnable(false);
			Preferences.setNewCodeButtonEnable(true);
			
			Preferences.setShowCode(true);
			
			Preferences.setShowMetamodels(true);
			
			
			Preferences.setStartImage("logo_mepulco_jaune.jpg");
			Preferences.setEditorName("MEPULCO");
			

			

			MainFrame mainFrame = new MainFrame();
			
			mainFrame.setExtendedState(mainFrame.MAXIMIZED_BOTH);
			
			mainFrame.init();			
			mainFrame.getPersistent().importXMI("MEPULCO1.M2.xmi.xml");
			mainFrame.getPersistent().importXMI("wsmoodle.M2.xmi.xml");
			mainFrame.getPersistent().importXMI("mepulcotest1.M1.xmi.xml");
			
		if (window!=null)	
			window.dispose();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
