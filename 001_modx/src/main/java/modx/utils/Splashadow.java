package modx.utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Splash window: shows the image centred on the screen and closes itself after the given time,
 * or earlier at dispose().
 */
public class Splashadow extends JWindow {

	private static final long serialVersionUID = 1L;

	public Splashadow(BufferedImage image, int milliseconds) {
		getContentPane().add(new JLabel(new ImageIcon(image)));
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
		Timer timer = new Timer(milliseconds, e -> dispose());
		timer.setRepeats(false);
		timer.start();
		setVisible(true);
	}
}
