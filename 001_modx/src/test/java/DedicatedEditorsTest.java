/*
 * JUnit tests that start each dedicated editor and applet the way its start class does, then drive
 * the Swing interface by pressing buttons and answering dialogs. A program step that opens a modal
 * dialog runs on a helper thread from start. Meanwhile the test thread waits for the dialog
 * through showingDialog or the Dialogs helper and answers it. Tests share static state in
 * Preferences and in the Metamodels registry. So keepState records the preferences and the open
 * windows before each test, and restoreState disposes new windows, removes the listed metamodels
 * and writes every saved preference back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Metamodels;
import modx.core.ModxObject;
import modx.gui.MainFrame;
import modx.gui.TabButtonsCreator;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.code.Frame;
import modx.gui.mainFrame.Editor;
import modx.gui.mainFrame.Preferences;
import modx.utils.Splashadow;
import modx.xmi.ExportM1;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dedicated editors and the applets, set up as their start classes do, on the files shipped
 * in data/ (the start classes read them from their working folder, the tests from 001_modx).
 * Scripts are copied to a temporary folder first, since a code file is written back when read.
 * Dialogs are answered as a user does.
 */
public class DedicatedEditorsTest {

	/**
	 * Every metamodel name a test here imports or creates; removeMetamodels clears each of them
	 * before and after a test, so one test's imports never leave a second copy for another test to
	 * find by name.
	 */
	static final String[] METAMODELS = { "IMS_LD", "anema", "claroline", "BPSS", "EAPC", "WikiMSTv4", "MEPULCO", "wsmoodle",
			"TestMetaModel" };

	/**
	 * A fresh folder for each test, deleted by JUnit afterwards; it holds the script copies and
	 * the files the tests save.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Windows that existed before the test; showingDialog skips them, and restoreState disposes
	 * only windows not in this list.
	 */
	List<Window> openedBefore = new ArrayList<Window>();
	/**
	 * Static preference values saved by keepState and written back by restoreState, since most
	 * tests change them.
	 */
	boolean showMetamodels, showCode, loadCodeButtonEnable, loadXMIButtonEnable, createMetamodelButtonEnable, newCodeButtonEnable;
	String editorName, prefixActionMenu, startImage;

	@Before
	public void keepState() {
		for (Window w : Window.getWindows())
			openedBefore.add(w);
		showMetamodels = Preferences.showMetamodels;
		showCode = Preferences.showCode;
		loadCodeButtonEnable = Preferences.loadCodeButtonEnable;
		loadXMIButtonEnable = Preferences.loadXMIButtonEnable;
		createMetamodelButtonEnable = Preferences.createMetamodelButtonEnable;
		newCodeButtonEnable = Preferences.newCodeButtonEnable;
		editorName = Preferences.editorName;
		prefixActionMenu = Preferences.prefixActionMenu;
		startImage = Preferences.startImage;
		// Metamodels left by an earlier test are removed, so lookups by name start from an empty
		// registry.
		removeMetamodels();
	}

	@After
	public void restoreState() {
		// Only windows opened during this test are disposed, leaving those that were already open
		// untouched.
		for (Window w : Window.getWindows())
			if (!openedBefore.contains(w))
				w.dispose();
		removeMetamodels();
		Preferences.setShowMetamodels(showMetamodels);
		Preferences.setShowCode(showCode);
		Preferences.setLoadCodeButtonEnable(loadCodeButtonEnable);
		Preferences.setLoadXMIButtonEnable(loadXMIButtonEnable);
		Preferences.setCreateMetamodelButtonEnable(createMetamodelButtonEnable);
		Preferences.setNewCodeButtonEnable(newCodeButtonEnable);
		Preferences.setEditorName(editorName);
		Preferences.setPrefixActionMenu(prefixActionMenu);
		Preferences.setStartImage(startImage);
		// The dedicated metamodel and light mode are set by some tests but not saved by keepState,
		// so they are reset to null and false.
		Preferences.setDedicatedToMetamodel(null);
		Preferences.setLightModx(false);
	}

	/**
	 * Calls removeMetamodel until getMetaModel returns null, so a name registered more than once
	 * is cleared completely.
	 */
	static void removeMetamodels() {
		for (String name : METAMODELS) {
			modx.MOF.Model.Package pkg;
			while ((pkg = Metamodels.getMetaModel(name)) != null)
				Metamodels.removeMetamodel(pkg);
		}
	}

	/**
	 * Copies data/name into the temporary folder and returns the copy, so a script written back
	 * when read never changes the shipped file; Files.copy throws if that name already exists in
	 * tmp.
	 */
	File copyOfScript(String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.copy(new File("data", name).toPath(), file.toPath());
		return file;
	}

	/**
	 * Runs an action that blocks on a modal dialog on its own thread, leaving the test thread free
	 * to answer the dialog; callers join the returned thread afterwards.
	 */
	static Thread start(Runnable action) {
		Thread thread = new Thread(action);
		thread.start();
		return thread;
	}

	/** The dialog that opened last, once it shows */
	JDialog showingDialog() throws Exception {
		// Polls up to 200 times, 50 ms apart, about ten seconds in all, before failing; only new,
		// showing dialogs that contain a JButton are taken, the first in Window.getWindows order.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !openedBefore.contains(w) && find(w, JButton.class) != null) {
					// a dialog shown from a thread other than the event thread is answered once it has settled
					Thread.sleep(200);
					return (JDialog) w;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Depth-first search that returns root itself or the first descendant that is an instance of
	 * type, or null when there is none.
	 */
	static Component find(Component root, java.lang.Class<?> type) {
		if (type.isInstance(root))
			return root;
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				Component found = find(c, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses OK in the option pane that shows, and gives its message */
	String pressOk() throws Exception {
		final JDialog dialog = showingDialog();
		// The cast assumes the dialog found was built by JOptionPane, whose pane carries the
		// message.
		final JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class);
		// The concatenation turns a null message into the text null instead of throwing.
		String message = "" + pane.getMessage();
		// The click runs on the event thread, and invokeAndWait returns only after it, so the
		// dialog is closed by the time the message is returned.
		SwingUtilities.invokeAndWait(() -> button(dialog, "OK").doClick());
		return message;
	}

	/**
	 * Searches the whole component tree depth-first for a button whose text, with HTML tags
	 * stripped, contains the given text; a partial match is enough, so a longer label that
	 * includes it also matches.
	 */
	static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().replaceAll("<[^>]*>", "").contains(text))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Looks only at the menu's direct items, not inside submenus, with the same tag stripping and
	 * contains match as button.
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().replaceAll("<[^>]*>", "").contains(text))
				return (JMenuItem) c;
		return null;
	}

	/**
	 * Lists each object as class name, a colon and object name, for instance learner:Pupil, so
	 * assertions can check contents in any order.
	 */
	static List<String> names(Model model) {
		List<String> names = new ArrayList<String>();
		for (modx.MOF.Instance.Object o : model.getAllObjects())
			names.add(o.get_class().get_name() + ":" + o.get_name());
		return names;
	}

	static ModxObject edited(MainFrame mainFrame) {
		return mainFrame.getEditorManager().getEditedObject();
	}

	/** ModXP.main, with the files of data/ */
	MainFrame modXP() throws Exception {
		// The preferences are set before the frame is built, and restoreState puts them back after
		// the test.
		Preferences.setShowMetamodels(false);
		Preferences.setLoadCodeButtonEnable(false);
		Preferences.setLoadXMIButtonEnable(false);
		Preferences.setCreateMetamodelButtonEnable(false);
		Preferences.setNewCodeButtonEnable(false);
		Preferences.setShowCode(false);
		MainFrame mainFrame = new MainFrame();
		// Load buttons are registered before init; the New buttons are added only after the
		// metamodels they name have been imported.
		mainFrame.addTabButtonsCreators(ModXP.createLoadModelButton("IMS_LD", 0));
		mainFrame.addTabButtonsCreators(ModXP.createLoadModelButton("anema", 0));
		mainFrame.addTabButtonsCreators(ModXP.createLoadModelButton("claroline", 0));
		mainFrame.init();
		// createTransformers, on a copy of the script
		TabButtonsCreator ims2anema = new TransformButtonCreator(new Frame(mainFrame, copyOfScript("IMSLD2ANEMA.pseudo.java")));
		mainFrame.addTabButtonsCreators(ims2anema);
		// Importing the M2 files registers IMS_LD, anema and claroline in Metamodels, where the
		// tests look them up by name.
		mainFrame.getPersistent().importXMI("data/IMS_LDVT.M2.xmi.xml");
		mainFrame.getPersistent().importXMI("data/Anema.M2.xmi.xml");
		mainFrame.getPersistent().importXMI("data/Claroline.M2.xmi.xml");
		mainFrame.addTabButtonsCreators(ModXP.createNewModelButton("IMS_LD"));
		mainFrame.addTabButtonsCreators(ModXP.createNewModelButton("anema"));
		mainFrame.addTabButtonsCreators(ModXP.createNewModelButton("claroline"));
		return mainFrame;
	}

	@Test
	public void modXPLoadsMakesAndTransformsImsldModelsThroughItsButtons() throws Exception {
		final MainFrame mainFrame = modXP();
		final Container bar = mainFrame.getJMenuBar();
		modx.MOF.Model.Package imsld = Metamodels.getMetaModel("IMS_LD");
		assertNotNull(Metamodels.getMetaModel("anema"));
		assertNotNull(Metamodels.getMetaModel("claroline"));
		// Load buttons show without any selection, while a New button appears only once its
		// metamodel is the edited object.
		assertNotNull(button(bar, "Load IMS_LD Model"));
		assertNotNull(button(bar, "Load claroline Model"));
		assertNull(button(bar, "New IMS_LD Model"));

		// Navigation > IMS_LD: its New and transform buttons
		mainFrame.setEditedObject(imsld);
		assertNotNull(button(bar, "New IMS_LD Model"));
		assertNotNull(button(bar, "transform to Ganesha/anema"));
		assertNull(button(bar, "New anema Model"));

		// New IMS_LD Model, with the proposed name
		Thread click = start(() -> button(bar, "New IMS_LD Model").doClick());
		// Accepts the name the input dialog proposes, which is the metamodel name followed by
		// Model.
		pressOk();
		// join waits ten seconds at most; the assertions that follow fail if the click has not
		// finished by then.
		click.join(10000);
		assertEquals(1, Models.allModels(imsld).length);
		Model model = Models.allModels(imsld)[0];
		assertEquals("IMS_LDModel", model.getName());

		// two objects made in its browser, then Save model to
		modx.MOF.Instance.Object pupil = model.getRootSpace().getObjectFactory(imsld.getClassByName("IMS_LD.learner")).addObject();
		pupil.set_name("Pupil");
		modx.MOF.Instance.Object read = model.getRootSpace().getObjectFactory(imsld.getClassByName("IMS_LD.learning_activity")).addObject();
		read.set_name("Read");
		// The panel opened for the new model supplies the file and the view set that ExportM1
		// writes with.
		ModelPanel panel = (ModelPanel) Editor.getEditorPanel(model);
		File file = tmp.newFile("course.M1.xmi.xml");
		panel.setFile(file);
		// The file written here is the one the Load step below reads back.
		assertTrue(new ExportM1().generateDocument(model, panel, panel.getViewsPanel().getViewSet(), true));

		// Load IMS_LD Model: the model is read and shown on its graphic views
		click = start(() -> button(bar, "Load IMS_LD Model").doClick());
		// Waits for the file chooser that the Load button opens, then picks the saved file.
		Dialogs.answerChooser(file);
		click.join(10000);
		assertEquals(2, Models.allModels(imsld).length);
		// The loaded model is a second IMS_LD model, separate from the first; it becomes the
		// edited object on main tab 0.
		Model loaded = Models.allModels(imsld)[1];
		assertSame(loaded, edited(mainFrame));
		assertEquals(0, mainFrame.getMainTab().getSelectedIndex());
		assertTrue(names(loaded).contains("learner:Pupil"));
		// The transform button is gone once a model, rather than the metamodel, is edited.
		assertNull(button(bar, "transform to Ganesha/anema"));

		// transform to Ganesha/anema, on the first IMS_LD model: the anema model shows in its browser
		mainFrame.setEditedObject(imsld);
		click = start(() -> button(bar, "transform to Ganesha/anema").doClick());
		// The confirmation message names the IMS_LD model the transform starts from.
		assertTrue(pressOk().contains("IMS_LD model"));
		click.join(10000);
		// The result is named after the source model plus _anema, and its objects keep their names
		// under anema classes: Pupil becomes an Actor and Read an Activity.
		Model anema = Models.allModels(Metamodels.getMetaModel("anema"))[0];
		assertEquals("IMS_LDModel_anema", anema.getName());
		assertTrue(names(anema).contains("Actor:Pupil"));
		assertTrue(names(anema).contains("Activity:Read"));
		assertSame(anema, edited(mainFrame));
		// The anema model is edited on main tab 1, while the loaded IMS_LD model was shown on tab
		// 0.
		assertEquals(1, mainFrame.getMainTab().getSelectedIndex());
	}

	@Test
	public void modXPRefusesAModelOfAnotherMetamodel() throws Exception {
		MainFrame mainFrame = modXP();
		// The count taken first lets the last checks prove that no model was added.
		int models = Models.allModels().length;
		// Starts at true so the assertion proves importModel really returned false; the array lets
		// the lambda write the result.
		final boolean[] imported = { true };
		Thread click = start(() -> imported[0] = ModXP.importModel("IMS_LD"));
		// A file that holds an EAPC model is offered to the IMS_LD import.
		Dialogs.answerChooser(new File("data/eapcmodel2.M1.xmi.xml").getAbsoluteFile());
		// The refusal comes as an option pane whose message names the file and the expected
		// metamodel; pressing OK lets importModel return.
		assertEquals("eapcmodel2.M1.xmi.xml does not contains a IMS_LD model", pressOk());
		click.join(10000);
		assertFalse(imported[0]);
		assertEquals(models, Models.allModels().length);
		assertNull(edited(mainFrame));
	}

	@Test
	public void modxAnemaIsDedicatedToTheAnemaMetamodel() {
		// ModxAnema.main
		MainFrame mainFrame = new MainFrame();
		Preferences.setShowCode(false);
		Preferences.setPrefixActionMenu("");
		// Calling init with an M2 file and a title dedicates the editor to the metamodel in that
		// file, here anema.
		mainFrame.init("data/Anema.M2.xmi.xml", "Anema editor");

		assertEquals("Anema editor", mainFrame.getTitle());
		assertEquals("anema", Preferences.getDedicatedToMetamodel().get_name());
		JMenu file = mainFrame.getJMenuBar().getMenu(0);
		assertEquals("File", file.getText());
		assertNotNull(item(file, "New model"));
		assertNotNull(item(file, "Load model"));
		// No top-level menu may be titled Code, since showCode was turned off.
		for (Component c : mainFrame.getJMenuBar().getComponents())
			assertFalse(c instanceof JMenu && ((JMenu) c).getText().equals("Code"));
	}

	@Test
	public void bpssEditorOpensTheBpssMetamodel() {
		// BPSS_Editor.main, without its splash
		Preferences.setLoadCodeButtonEnable(false);
		Preferences.setNewCodeButtonEnable(false);
		MainFrame mainFrame = new MainFrame();
		mainFrame.init();
		// Importing BPSS.M2 registers the metamodel and gives it a class diagram panel, reached
		// below through getCorrespondingMetaModel.
		mainFrame.getPersistent().importXMI("data/BPSS.M2.xmi.xml");

		modx.MOF.Model.Package bpss = Metamodels.getMetaModel("BPSS");
		// The BPSS metamodel holds exactly three classes.
		assertEquals(3, bpss.getAllClasses().length);
		MetaModel panel = MetaModel.getCorrespondingMetaModel(bpss);
		assertNotNull(panel.getClassDiagramPanel().getManager().getEquivalentUmlClass(bpss.getClassByName("BPSS.AuthorizedRole")));
		assertTrue(mainFrame.getActionsMenu().getText().endsWith("BPSS"));
	}

	@Test
	public void modEapcRunsItsScriptOnItsModel() throws Exception {
		// modx.eapc.ModEAPC.main, with the script copied
		Splashadow splash = new Splashadow(ImageIO.read(ClassLoader.getSystemResource("ModEAPC.gif")), 2000);
		// The same preferences as the start class, all set before the frame is built.
		Preferences.setLightModx(true);
		Preferences.setCreateMetamodelButtonEnable(false);
		Preferences.setLoadCodeButtonEnable(true);
		Preferences.setLoadXMIButtonEnable(false);
		Preferences.setNewCodeButtonEnable(true);
		Preferences.setShowCode(true);
		Preferences.setShowMetamodels(true);
		Preferences.setStartImage("ModEAPC.gif");
		Preferences.setEditorName("EAPC");
		MainFrame modex = new MainFrame();
		modex.setExtendedState(JFrame.MAXIMIZED_BOTH);
		modex.init();
		// The script is loaded before the metamodels and the model it works on.
		modex.importCode(copyOfScript("EAPC2wiki.pseudo.java").getPath());
		modex.getPersistent().importXMI("data/EAPC.M2.xmi.xml");
		modex.getPersistent().importXMI("data/WikiMSTv4.M2.xmi.xml");
		// The M1 file is imported last, and its model is the edited object read back below.
		modex.getPersistent().importXMI("data/eapcmodel2.M1.xmi.xml");
		splash.dispose();

		assertEquals("EAPC", modex.getTitle());
		assertNotNull(Metamodels.getMetaModel("WikiMSTv4"));
		Model model = (Model) edited(modex);
		assertEquals("eapcmodel2", model.getName());
		assertEquals(2, model.getAllLinks().length);

		// Navigation > EAPC2wiki, then Code > Execute EAPC2wiki
		Frame[] frames = Frame.getFrames();
		// The code frame of the imported script is taken as the last one in the list.
		Frame code = frames[frames.length - 1];
		assertEquals("EAPC2wiki", code.getName());
		assertNotNull(item(modex.getCodeMenu(), "Save EAPC2wiki in"));
		// Execute is looked up only after the code object is edited, as a user reaches it through
		// Navigation.
		modex.setEditedObject(code.getCodeObject());
		final JMenuItem execute = item(modex.getCodeMenu(), "Execute EAPC2wiki");
		// Execute shows a message and then a file chooser, so it runs on its own thread while both
		// are answered in turn.
		Thread click = start(() -> execute.doClick());
		pressOk();
		File wiki = new File(tmp.getRoot(), "eapcmodel2.wiki");
		Dialogs.answerChooser(wiki);
		click.join(10000);
		String text = new String(Files.readAllBytes(wiki.toPath()));
		// The text is also passed as the failure message, so a mismatch shows the whole output.
		assertTrue(text, text.startsWith("= eapcmodel2 =\n"));
		assertTrue(text, text.contains("== Read the case ==\nEach learner reads the case study\n"));
		assertTrue(text, text.contains("== Roles ==\n* Learner\n* Tutor\n"));
	}

	@Test
	public void mepulcoOpensItsMetamodelsAndModel() throws Exception {
		// modx.mepulco.Mepulco.main
		Splashadow window = new Splashadow(ImageIO.read(ClassLoader.getSystemClassLoader().getResource("logo_mepulco_jaune.jpg")), 2000);
		Preferences.setLightModx(true);
		Preferences.setCreateMetamodelButtonEnable(false);
		Preferences.setLoadCodeButtonEnable(true);
		Preferences.setLoadXMIButtonEnable(false);
		Preferences.setNewCodeButtonEnable(true);
		Preferences.setShowCode(true);
		Preferences.setShowMetamodels(true);
		Preferences.setStartImage("logo_mepulco_jaune.jpg");
		Preferences.setEditorName("MEPULCO");
		MainFrame mainFrame = new MainFrame();
		mainFrame.init();
		// MEPULCO1.M2 defines the metamodel named MEPULCO, whose Scenario class is looked up
		// below.
		mainFrame.getPersistent().importXMI("data/MEPULCO1.M2.xmi.xml");
		mainFrame.getPersistent().importXMI("data/wsmoodle.M2.xmi.xml");
		mainFrame.getPersistent().importXMI("data/mepulcotest1.M1.xmi.xml");
		window.dispose();

		assertEquals("MEPULCO", mainFrame.getTitle());
		assertNotNull(Metamodels.getMetaModel("wsmoodle"));
		Model model = (Model) edited(mainFrame);
		assertEquals("mepulcotest1", model.getName());
		// Takes the first Scenario object of the root space; the index fails if the model holds
		// none.
		modx.MOF.Instance.Object scenario = model.getRootSpace().getObjectFactory(model.getPackage().getClassByName("MEPULCO.Scenario"))
				.getObjects()[0];
		assertEquals(2, model.getAllLinks().length);
		assertEquals("A first test", scenario.getString("title"));
	}

	@Test
	public void appletsRunInTheHostExample() throws Exception {
		// what AppletHost does, for each applet
		ModXApplet modx = new ModXApplet();
		modx.init();
		// ModXApplet is expected to put a MetaModel panel on TestMetaModel as the first component
		// of its content pane.
		Component editor = modx.getContentPane().getComponent(0);
		assertTrue("" + editor, editor instanceof MetaModel);
		assertEquals("TestMetaModel", ((MetaModel) editor).getMetaModel().get_name());
		// The applet sets the static MainFrame.mainFrame, which runs in applet style.
		assertTrue(MainFrame.mainFrame.isAppletStyle());
		assertTrue(MainFrame.mainFrame.getActionsMenu().getText().endsWith("TestMetaModel"));

		TestApplet test = new TestApplet();
		test.init();
		assertEquals("Salut", ((JButton) test.getContentPane().getComponent(0)).getText());
		// TestApplet's init is expected to show a frame titled Proute; the loop ORs a check over
		// every open window.
		boolean proute = false;
		for (Window w : Window.getWindows())
			proute |= w instanceof JFrame && w.isShowing() && "Proute".equals(((JFrame) w).getTitle());
		assertTrue(proute);
	}
}
