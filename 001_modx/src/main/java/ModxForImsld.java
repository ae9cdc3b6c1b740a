/*
 * Opens a maximised editor for the IMS_LD metamodel with code hidden, no action-menu prefix and
 * its own start image. After init has run, it adds the IMS LD specific menu entries.
 */
import javax.swing.JFrame;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;
import modx.imsld.AddsForMainFrame;

public class ModxForImsld {
  public static void main(String[] a) {
    MainFrame mainFrame = new MainFrame();
    mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    
    Preferences.setShowCode(false);
    Preferences.setPrefixActionMenu("");
    Preferences.setStartImage("LdEditor.jpg");
    mainFrame.init("IMS_LD.M2.xmi.xml","Anema editor");
    
    new AddsForMainFrame().addInMenu(mainFrame);
  }
}
