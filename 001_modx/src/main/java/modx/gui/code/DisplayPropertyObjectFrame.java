package modx.gui.code;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import modx.gui.Browser;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

/**
 * Dialog to edit the display properties code of a view type; the code is stored when the dialog closes.
 */
public class DisplayPropertyObjectFrame {

	public static void editDisplayPropertyObject(Container container,ViewTypeElement_Class _viewType) {
		final JDialog box;
		box = new JDialog ((java.awt.Frame)null, false);
		// Copied into a final local so the window listener below can reach it.
		final ViewTypeElement_Class viewType = _viewType;
		String codeSource = viewType.getDisplayPropertyObjectCode();
		box.setTitle("Display properties function");
		box.setSize(600,500);
		box.setLocation(10,10);
		box.getContentPane().setLayout(new GridLayout(1,1));
		final Browser browser = new Browser();
		box.getContentPane().add(browser);
		browser.addLabel("Code :");
    browser.addRC();
    final JTextArea code = new JTextArea(24,50);
    code.setText(codeSource);
    browser.add(new JScrollPane(code));
    browser.addRC();
		JButton validateButton = browser.addButton("Test function");
		browser.addRC();
		validateButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
			}
		});
		// Write-back happens only in windowClosing, so edits reach the view type only when the
		// dialog is closed from its window controls. The JDialog default close action then hides
		// it.
		box.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				viewType.setDisplayPropertyObjectCode(code.getText());
			}

		});
		// The dialog is non-modal, so this call returns at once and the method ends while the
		// dialog stays open.
		box.show();
	}
}
