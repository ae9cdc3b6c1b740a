/*
 * Drives the interactive JavaScript shell window with a Zoo named ZooShell. Each line is typed
 * into JSShell.prompt, Enter is delivered to the prompt's key listeners on the Swing thread, and
 * the HTML history is read back. The test checks that results, errors, escaped input, the __help
 * text and print output all appear in the history, and that the shell keeps evaluating after an
 * error.
 */
package modx.gui.code;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JSShellTest {

	private Zoo zoo;

	@Before
	public void buildZoo() {
		zoo = new Zoo("ZooShell");
	}

	@After
	public void removeZoo() {
		zoo.remove();
		// The shell window is disposed later on the event thread, without waiting.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JSShell.shell.dispose();
			}
		});
	}

	/** Types the line in the prompt and presses Enter, on the Swing thread. */
	private static String enter(final String line) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JSShell.prompt.setText(line);
				KeyEvent enter = new KeyEvent(JSShell.prompt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ENTER, '\n');
				for (KeyListener listener : JSShell.prompt.getKeyListeners())
					listener.keyPressed(enter);
			}
		});
		// Read after invokeAndWait has returned, so the history already holds the entry for this
		// line.
		return JSShell.history.getText();
	}

	@Test
	public void shellEvaluatesLinesShowsErrorsAndGoesOn() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JSShell.displayShell();
			}
		});
		enter("root.ZooShell.__models.zoo1.__KeeperObjects.addObject('joe').__name");
		String history = enter("root.ZooShell.__models.zoo1.__KeeperObjects.__contents.length");
		// The first line's result, the name joe, appears in its own cell.
		assertTrue(history, history.contains("joe</td>"));
		assertTrue(history, history.contains("<td bgcolor='white'>1</td>"));
		history = enter("root.ZooShell.nothing.here");
		// A failed lookup is shown as a TypeError result cell at the end of the history instead of
		// stopping the shell.
		assertTrue(history, history.endsWith("<td bgcolor='white'>TypeError: Cannot read property \"here\" from undefined</td></tr></table></HTML>"));
		history = enter("1 < 2");
		// The input is echoed with < escaped as &lt;, so it does not break the HTML.
		assertTrue(history, history.contains("<td bgcolor='silver'>1 &lt; 2</td>"));
		history = enter("__help");
		// __help answers with help text about root.
		assertTrue(history, history.contains("root is root element <BR>"));
		history = enter("print('still '+root.ZooShell.__name)");
		assertTrue(history, history.endsWith("<td bgcolor='white'>display : still ZooShell</td></tr></table></HTML>"));
	}
}
