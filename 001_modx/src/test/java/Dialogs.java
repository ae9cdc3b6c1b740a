import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers, from a test thread, the dialogs that a program running on another thread shows,
 * as a user would: it waits for the dialog, fills it and presses its button.
 */
class Dialogs {

	/** Types the text in the input dialog shown next and presses OK (or Cancel when text is null). */
	static void answerInput(String text) throws Exception {
		// The text field tells the input dialog from a message another test may have left open.
		JTextField field = find(JTextField.class);
		JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, field);
		SwingUtilities.invokeAndWait(() -> {
			if (text != null)
				field.setText(text);
			press(pane, text != null ? "OK" : "Cancel");
		});
	}

	/** Chooses the file in the file dialog shown next (or cancels it when file is null). */
	static void answerChooser(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				chooser.cancelSelection();
				return;
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static <T extends Component> T find(Class<T> type) throws InterruptedException {
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T found = find((Container) w, type);
					if (found != null) {
						// a dialog shown from a thread other than the event thread is answered once it has settled
						Thread.sleep(200);
						return found;
					}
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName());
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing())
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void press(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return;
			}
			if (child instanceof Container)
				press((Container) child, label);
		}
	}
}
