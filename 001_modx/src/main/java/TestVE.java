/*
 * Builds a small Swing window lazily: each private getter creates its component on the first call,
 * stores it in a field and returns that same instance afterwards. getJWindow sizes the window and
 * pulls in the content pane, which in turn pulls in the text area and radio button through their
 * own getters, so one call builds the whole tree.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JWindow;

public class TestVE {
	
	private JWindow jWindow = null;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JTextArea jTextArea = null;
	private JRadioButton jRadioButton = null;
	/**
	 * This method initializes jWindow	
	 * 	
	 * @return javax.swing.JWindow	
	 */
	private JWindow getJWindow() {
		if (jWindow == null) {
			jWindow = new JWindow();
			jWindow.setSize(new Dimension(466, 296));
			jWindow.setContentPane(getJContentPane());
		}
		return jWindow;
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// The label has no getter of its own, so it is created only here, together with the panel.
		if (jContentPane == null) {
			jLabel = new JLabel();
			jLabel.setText("C'est le titre");
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(jLabel, BorderLayout.NORTH);
			jContentPane.add(getJTextArea(), BorderLayout.CENTER);
			// BorderLayout puts the label on top, the text area in the stretching centre and the
			// button at the bottom.
			jContentPane.add(getJRadioButton(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
		}
		return jTextArea;
	}

	/**
	 * This method initializes jRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButton() {
		if (jRadioButton == null) {
			jRadioButton = new JRadioButton();
			jRadioButton.setText("recompil ?");
		}
		return jRadioButton;
	}

}
