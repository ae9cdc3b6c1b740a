/*
 * Drives the code editor windows, Frame and FrameShell, inside a real MainFrame, running all Swing
 * work on the event thread. Each test gets a new Zoo metamodel named ZooFrame and a new main
 * window, and both are removed afterwards. Scripts add Animal objects through root.ZooFrame, so
 * the number of Animal objects in the zoo model counts how many times code ran. The tests cover
 * executing from the Code menu and with F1, saving and reloading a code file, and a script editor
 * that shows an error and then runs again.
 */
package modx.gui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import modx.gui.MainFrame;
import modx.utils.ContentFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Built before the window in setup; the tests read its model to count Animal objects.
	 */
	private Zoo zoo;
	private MainFrame mainFrame;

	@Before
	public void openMainWindow() throws Exception {
		zoo = new Zoo("ZooFrame");
		// invokeAndWait builds and initialises the frame on the event thread and blocks until it
		// is done, so the window is ready before the test body starts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				mainFrame = new MainFrame();
				mainFrame.init();
			}
		});
	}

	@After
	public void closeMainWindow() throws Exception {
		// Unregisters the zoo model and metamodel, so the next test can build a Zoo with the same
		// name again.
		zoo.remove();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				mainFrame.dispose();
			}
		});
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions.
	 */
	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event thread and waits for it. A checked exception thrown there is
	 * stored and rethrown on the calling thread. A failed assertion is an Error, not an Exception,
	 * so it escapes the catch and reaches the caller through invokeAndWait, wrapped in an
	 * InvocationTargetException.
	 */
	private static void onSwingThread(final Step step) throws Exception {
		// A one-element array, because the anonymous Runnable can only capture final locals but
		// can still write into an array slot.
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Code menu items carry HTML text, so an item is matched by its label inside a table cell. For
	 * example, "Execute Listing1" matches a text that contains <td>Execute Listing1</td>. Fails
	 * the test if no item matches.
	 */
	private JMenuItem codeMenuItem(String text) {
		for (Component item : mainFrame.getCodeMenu().getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().contains("<td>" + text + "</td>"))
				return (JMenuItem) item;
		throw new AssertionError("no item " + text + " in the Code menu");
	}

	/**
	 * Joins every item text with "|", so that one contains check can search the whole menu.
	 */
	private String codeMenuText() {
		String texts = "";
		for (Component item : mainFrame.getCodeMenu().getMenuComponents())
			if (item instanceof JMenuItem)
				texts += ((JMenuItem) item).getText() + "|";
		return texts;
	}

	/**
	 * Calls the editor's key listeners directly instead of going through the event queue, so the
	 * handler runs at once on the calling thread.
	 */
	private static void press(Frame frame, int keyCode) {
		KeyEvent key = new KeyEvent(frame.resultat, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
				KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : frame.resultat.getKeyListeners())
			listener.keyPressed(key);
	}

	/**
	 * Counts the Animal objects in the zoo's root space; each successful code run in these tests
	 * adds one.
	 */
	private int animals() {
		return zoo.model.getRootSpace().getObjectFactory(zoo.animal).getObjects().length;
	}

	@Test
	public void codeFileExecutesSavesAndLoadsAgain() throws Exception {
		final File file = new File(folder.getRoot(), "rex.js");
		final String code = "root.ZooFrame.__models.zoo1.__AnimalObjects.addObject('rex');\n";
		onSwingThread(new Step() {
			public void run() {
				// Code > New code file
				Frame frame = new Frame(mainFrame, "Listing1");
				// The Code menu lookups below expect entries named after the edited code object,
				// so this frame's object is made the edited one first.
				mainFrame.setEditedObject(frame.getCodeObject());
				frame.resultat.setText(code);
				// The first run adds one animal, and afterwards the Result tab is expected to be
				// the selected one.
				codeMenuItem("Execute Listing1").doClick();
				assertEquals(1, animals());
				assertEquals("Result", frame.tabPanel.getTitleAt(frame.tabPanel.getSelectedIndex()));
				// F1 in the editor runs the code again, which gives a second animal.
				press(frame, KeyEvent.VK_F1);
				assertEquals(2, animals());
				// Save, once a file is chosen
				frame.selectedFileToSave = file;
				// Saves to the file set just above instead of asking through a chooser. The frame
				// then takes the file name without its extension, so rex.js gives rex.
				frame.saveAction();
				assertEquals("rex", frame.getName());
				// a second code file, saved under a name without a dot, then the first again
				Frame notes = new Frame(mainFrame, "Listing2");
				mainFrame.setEditedObject(notes.getCodeObject());
				// This name has no dot, so the whole name becomes the frame name.
				notes.selectedFileToSave = new File(folder.getRoot(), "notes");
				notes.saveAction();
				assertEquals("notes", notes.getName());
				mainFrame.setEditedObject(frame.getCodeObject());
				// The menu follows the edited frame under its new name.
				assertTrue(codeMenuText().contains("Save rex in"));
			}
		});
		// The file is read back after the Swing step has returned; it must hold exactly the editor
		// text.
		assertEquals(code, ContentFile.getContentsOfFile(file));
		onSwingThread(new Step() {
			public void run() {
				// Code > Load code file, with the saved file
				Frame loaded = new Frame(mainFrame, file);
				// A frame opened from a file shows the file's text and is named after it, so its
				// item is "Execute rex". Running it adds the third animal.
				mainFrame.setEditedObject(loaded.getCodeObject());
				assertEquals(code, loaded.resultat.getText());
				codeMenuItem("Execute rex").doClick();
				assertEquals(3, animals());
			}
		});
	}

	@Test
	public void scriptFileShowsItsErrorAndRunsAgain() throws Exception {
		onSwingThread(new Step() {
			public void run() {
				// Code > New script code file
				FrameShell script = new FrameShell(mainFrame, "Script1");
				mainFrame.setEditedObject(script.getCodeObject());
				// The first statement adds an animal before the call to the undefined function
				// fails, so the failing run still counts one.
				script.resultat.setText("root.ZooFrame.__models.zoo1.__AnimalObjects.addObject('rex'); noSuchThing();");
				press(script, KeyEvent.VK_F1);
				// The error is shown in resultCompil instead of being thrown to the caller.
				assertTrue(script.resultCompil.getText(), script.resultCompil.getText().contains("ReferenceError: \"noSuchThing\" is not defined"));
				script.resultat.setText("root.ZooFrame.__models.zoo1.__AnimalObjects.addObject('rex');");
				press(script, KeyEvent.VK_F1);
				// A successful run clears the earlier error. The two runs leave two animals, one
				// from each.
				assertEquals("", script.resultCompil.getText());
				assertEquals(2, animals());
			}
		});
	}
}
