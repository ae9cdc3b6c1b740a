/*
 * Opens a maximised editor for the Anema metamodel, with code views hidden and no action-menu
 * prefix, by passing Anema.M2.xmi.xml and the window title to init.
 */
import javax.swing.JFrame;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;

public class ModxAnema {
  public static void main(String[] a) {
    MainFrame mainFrame = new MainFrame();
    mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    
    Preferences.setShowCode(false);
    Preferences.setPrefixActionMenu("");
    mainFrame.init("Anema.M2.xmi.xml","Anema editor");
  }
}
