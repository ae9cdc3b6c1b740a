import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Does the applet host's part for ModXApplet and TestApplet, since browsers and the JDK no longer
 * run applets: creates the applet named on the command line, calls init() and shows it in a window.
 */
public class AppletHost {
  public static void main(String[] a) throws Exception {
    JApplet applet = (JApplet) Class.forName(a[0]).getDeclaredConstructor().newInstance();
    applet.init();
    JFrame f = new JFrame(a[0]);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.getContentPane().add(applet);
    f.setSize(800, 600);
    f.setVisible(true);
  }
}
