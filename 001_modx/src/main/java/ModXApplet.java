/*
 * Applet entry point that prepares a main frame for applet use and fills the whole applet with a
 * MetaModel editor panel named "TestMetaModel". If any step throws, the applet shows the
 * exception's text in a label instead.
 */
import java.awt.GridLayout;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;

import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;

public class ModXApplet extends JApplet {
  public void init() {
    MainFrame mainFrame= new MainFrame();
    try {
      mainFrame.initForApplet();
      getContentPane().setLayout(new GridLayout(1, 1));
      JPanel editor = new MetaModel(mainFrame, "TestMetaModel");
      getContentPane().add(editor);
    } catch (Exception e) {
      getContentPane().add(new JLabel("" + e));
    }
  }
}
