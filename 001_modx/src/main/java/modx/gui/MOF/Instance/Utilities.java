/*
 * Adds a clickable name row to a browser: clicking the name opens a dialog prefilled with the
 * current name and passes the answer to setName.
 */
package modx.gui.MOF.Instance;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import modx.gui.Browser;

public class Utilities {
	public static void addNameField(NameInterface object, Browser browser) {
		final NameInterface _object = object;
		browser.addLabel("Name : ");
		JLabel nameLabel = browser.addLabel(object.getName());
		browser.addRC();
		nameLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				String newName = JOptionPane.showInputDialog(null, "New name for " + _object.getName(), _object.getName());
				// Cancel returns null and leaves the name unchanged; an empty answer is still
				// applied.
				if (newName != null)
					_object.setName(newName);
			}
		});
	}
}
