/*
 * Starts an editor for the BPSS metamodel. It turns off the load-code and new-code buttons and
 * shows a splash image while the main frame initialises. It then imports BPSS.M2.xmi.xml from the
 * working directory and hides the splash.
 */
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

import modx.gui.MainFrame;
import modx.gui.mainFrame.Preferences;

public class BPSS_Editor {
  public static void main(String[] a) {
     Preferences.setLoadCodeButtonEnable(false);
     Preferences.setNewCodeButtonEnable(false);

     MainFrame mainFrame = new MainFrame();

     JDialog f = new JDialog();
     f.setBounds(200, 200, 477, 321);
     f.getContentPane().setLayout(new GridLayout(1, 1));
     f.getContentPane().add(new JLabel(new ImageIcon("BPSS_Editor.png")));
     f.setVisible(true);


     mainFrame.init();
     // The splash is raised again after init so that it sits in front while the BPSS import runs.
     f.toFront();

     mainFrame.getPersistent().importXMI("BPSS.M2.xmi.xml");
     f.setVisible(false);
  }
}
