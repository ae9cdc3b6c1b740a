/*
 * Opens a real MainFrame for each test. Afterwards it disposes every window that appeared during
 * the test, judged against the windows listed at setup. Helpers find menus, items, dialogs and
 * nested components by their text or type. The tests check the window's title, menus and start
 * image, and that closing asks for confirmation. They also check that the navigation menu lists
 * open metamodels, code frames and misc panels and brings each one to the front. Finally, they
 * check that the Quality menu's default metrics open script editors and that metric values show in
 * a view type editor.
 */
package modx.gui.mainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import modx.MOF.Model.Class;
import modx.gui.MainFrame;
import modx.gui.MiscPanel;
import modx.gui.code.Frame;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.gui.uml.quality.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * The main window itself: its start, its navigation menu and its Quality menu.
 */
public class MainWindowTest {

	MainFrame mainFrame;

	/**
	 * Windows already open before the test; closeWindows and showingDialog both ignore these.
	 */
	List<Window> openedBefore = new ArrayList<Window>();

	@Before
	public void openMainFrame() {
		for (Window w : Window.getWindows())
			openedBefore.add(w);
		mainFrame = new MainFrame();
		mainFrame.init();
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (!openedBefore.contains(w))
				w.dispose();
	}

	/**
	 * Returns the item texts in menu order, skipping separators and other components that are not
	 * items.
	 */
	static List<String> texts(JMenu menu) {
		List<String> texts = new ArrayList<String>();
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem)
				texts.add(((JMenuItem) c).getText());
		return texts;
	}

	/**
	 * Returns the first item whose text contains the given text, or null if none does.
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text))
				return (JMenuItem) c;
		return null;
	}

	/**
	 * The title must match exactly. Null entries in the bar are skipped.
	 */
	JMenu menuOfBar(String text) {
		JMenuBar bar = mainFrame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) != null && bar.getMenu(i).getText().equals(text))
				return bar.getMenu(i);
		return null;
	}

	/**
	 * Polls up to 100 times, 50 ms apart, which is about five seconds, for a showing dialog opened
	 * during the test. A null title matches any such dialog. Returns null on timeout.
	 */
	JDialog showingDialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !openedBefore.contains(w)
					&& (title == null || title.equals(((JDialog) w).getTitle()))) {
					// a dialog shown from a thread other than the event thread is answered once it has settled
					Thread.sleep(200);
					return (JDialog) w;
				}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Depth-first search: returns root itself if it matches, otherwise the first match among its
	 * descendants in component order, or null.
	 */
	static Component find(Component root, java.lang.Class<?> type) {
		if (type.isInstance(root))
			return root;
		if (root instanceof java.awt.Container)
			for (Component c : ((java.awt.Container) root).getComponents()) {
				Component found = find(c, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void windowOpensWithItsMenusAndStartImageAndAsksBeforeClosing() throws Exception {
		assertEquals(Preferences.getEditorName(), mainFrame.getTitle());
		assertTrue(mainFrame.isShowing());
		for (String menu : new String[] { "MetaModel", "Edit", "Code", "Quality", "About" })
			assertNotNull(menu, menuOfBar(menu));
		// With nothing being edited, the bottom component is a label that holds the start image.
		JLabel start = (JLabel) mainFrame.getEditorManager().getObjectEditor().getBottomComponent();
		assertNotNull(start.getIcon());
		assertTrue(start.getIcon().getIconWidth() > 0);

		// closing asks for a confirmation; cancelling it keeps the window
		Thread closing = new Thread() {
			public void run() {
				// The event is dispatched from its own thread, because the confirmation blocks the
				// thread that handles the event until it is answered. The test thread stays free
				// to answer it.
				mainFrame.dispatchEvent(new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));
			}
		};
		closing.start();
		JDialog confirmation = showingDialog("Confirmation");
		assertNotNull(confirmation);
		final JOptionPane pane = (JOptionPane) find(confirmation, JOptionPane.class);
		assertTrue(pane.getMessage().toString().contains("Are you sure to exit"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Setting a value on the option pane closes the dialog as if Cancel were chosen.
				// This runs on the event thread.
				pane.setValue(JOptionPane.CANCEL_OPTION);
			}
		});
		// A bounded wait for the closing thread to finish. The window must still be displayable
		// afterwards.
		closing.join(5000);
		assertTrue(mainFrame.isDisplayable());
	}

	@Test
	public void navigationMenuListsAndFocusesTheOpenPanels() {
		// Each new metamodel becomes the edited object, so travel is read right after it is
		// created, before Hotel replaces it.
		mainFrame.getMenuManager().createNewMetamodel("Travel");
		modx.MOF.Model.Package travel = (modx.MOF.Model.Package) mainFrame.getEditorManager().getEditedObject();
		mainFrame.getMenuManager().createNewMetamodel("Hotel");
		Frame code = new Frame(mainFrame, "Booking");
		MiscPanel notes = MiscPanel.addMiscEditorPanel("Notes", new JPanel());

		JMenu navigation = menuOfBar(Preferences.navigationMenuLabel);
		assertNotNull(navigation);
		String all = texts(navigation).toString();
		assertTrue(all, all.contains("Travel"));
		assertTrue(all, all.contains("Hotel"));
		assertTrue(all, all.contains("Booking"));
		assertTrue(all, all.contains("Notes"));

		item(navigation, "Travel").doClick();
		assertSame(travel, mainFrame.getEditorManager().getEditedObject());
		// After the click, the bottom component must be the editor panel of travel itself.
		assertSame(Editor.getEditorPanel(travel), mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
		item(navigation, "Booking").doClick();
		assertSame(code, mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
		item(navigation, "Notes").doClick();
		assertSame(notes, mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
	}

	@Test
	public void defaultMetricsOpenTheirEditorsAndShowInTheViewTypeEditor() throws Exception {
		JMenu quality = menuOfBar("Quality");
		item(quality, "Default metrics for MetaModel").doClick();
		// The metric editor may open on another thread, so showingDialog waits for it.
		JDialog editor = showingDialog(null);
		String script = ((RSyntaxTextArea) find(editor, RSyntaxTextArea.class)).getText();
		assertTrue(script, script.contains("addMetric(") && script.contains("concreteSyntax"));
		// the next dialog looked for is the one the second item opens
		openedBefore.add(editor);
		item(quality, "Default metrics for Model").doClick();
		JDialog modelEditor = showingDialog(null);
		// Taken out of the list again, so closeWindows disposes this first editor too.
		openedBefore.remove(editor);
		script = ((RSyntaxTextArea) find(modelEditor, RSyntaxTextArea.class)).getText();
		assertTrue(script, script.contains("addMetric(") && script.contains("diagram"));

		mainFrame.getMenuManager().createNewMetamodel("Farm");
		modx.MOF.Model.Package farm = (modx.MOF.Model.Package) mainFrame.getEditorManager().getEditedObject();
		farm.add_contents(new Class("Cow"));
		farm.add_contents(new Class("Field"));
		ViewType viewType = ViewTypes.getViewType(farm, "basicViewType");
		// the view type editor, as its "View types" menu opens it
		viewType.associateImage(null);
		// Waits for the editor that associateImage(null) opens.
		JDialog viewTypeEditor = showingDialog("View Type basicViewType");
		JTabbedPane tabs = (JTabbedPane) find(viewTypeEditor, JTabbedPane.class);
		// The Quality tab is the last tab.
		assertEquals("Quality", tabs.getTitleAt(tabs.getTabCount() - 1));
		Unit classes = null;
		// Picks the unit named Classes. The farm has two classes, Cow and Field, so its value must
		// be 2. If no unit matched, classes stays null and the check below fails with a
		// NullPointerException.
		for (Unit unit : viewType.metricValues.units)
			if (unit.name.equals("Classes"))
				classes = unit;
		assertEquals(2, ((Number) classes.value).intValue());
	}
}
