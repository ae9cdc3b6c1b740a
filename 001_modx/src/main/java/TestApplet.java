/*
 * Small applet test: it shows one button in the applet, opens a separate 600 by 400 window, and
 * constructs a MOF Class named Test.
 */
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;

public class TestApplet extends JApplet {
  public void init() {
    
    getContentPane().add(new JButton("Salut"));
    
    
    JFrame f = new JFrame("Proute");
    f.setBounds(100, 100, 600, 400);
    f.setVisible(true);
    
    modx.MOF.Model.Class clazz = new modx.MOF.Model.Class("Test");
  }
}
