/*
 * Exercises the IMS-LD side of the editor against the IMS_LD metamodel file under data and a
 * sample manifest copied from the test resources. Each test gets a new MainFrame. The @Before
 * method records the static Preferences values that the tests change, and @After restores them,
 * disposes the frame and unloads every IMS_LD metamodel, so each test starts without one. The
 * tests cover import through parse and ImportIMSLD, export and re-import, zipping, patterns and
 * the pattern-instance dialog. That last test is driven from the test thread by polling windows
 * with shown and answering input dialogs with answer.
 */
package modx.imsld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import modx.MOF.Instance.Link;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Metamodels;
import modx.gui.MainFrame;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.mainFrame.Preferences;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.zip.ToZip;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The IMS-LD jobs of both IMS-LD editors, on the IMS_LD metamodel shipped in data/ and a learning
 * design made for the purpose (roles, activities, an environment with services, a method with a
 * play, acts and role parts, resources).
 */
public class ImsldJobsTest {

	/**
	 * Path relative to the working directory, so the tests must run from the project folder that
	 * contains data.
	 */
	static final String METAMODEL = "data/IMS_LD.M2.xmi.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MainFrame mainFrame;
	/**
	 * Copies of static Preferences values taken before a test changes them, restored in
	 * closeMainFrame.
	 */
	String editorName, prefixActionMenu, startImage;
	boolean showCode;

	@Before
	public void openMainFrame() {
		editorName = Preferences.editorName;
		prefixActionMenu = Preferences.prefixActionMenu;
		startImage = Preferences.startImage;
		showCode = Preferences.showCode;
		mainFrame = new MainFrame();
	}

	@After
	public void closeMainFrame() {
		mainFrame.dispose();
		modx.MOF.Model.Package imsld;
		// Loops until getMetaModel finds none, so a metamodel registered more than once is removed
		// every time.
		while ((imsld = Metamodels.getMetaModel("IMS_LD")) != null)
			Metamodels.removeMetamodel(imsld);
		ModelPanel.setDefaultModelPanelListener(null);
		Preferences.setDedicatedToMetamodel(null);
		Preferences.setEditorName(editorName);
		Preferences.setPrefixActionMenu(prefixActionMenu);
		Preferences.setStartImage(startImage);
		Preferences.setShowCode(showCode);
	}

	/**
	 * init has to come before the import; the returned package is the metamodel the test works on.
	 */
	modx.MOF.Model.Package loadMetamodel() {
		mainFrame.init();
		return mainFrame.getPersistent().importM2_XMI(METAMODEL);
	}

	/** What "Open imsld Model" does with the chosen file */
	Document parse(File file) throws Exception {
		// delAllSpace works on the file itself, and the parse then reads the file from disk, so
		// the DOM sees whatever delAllSpace left in it.
		new DelSpace(file).delAllSpace();
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Copies the class-path resource into the temporary folder, so parse can change the copy and
	 * leave the resource as it is.
	 */
	File manifest() throws Exception {
		File file = new File(tmp.getRoot(), "imsmanifest.xml");
		Files.copy(getClass().getResourceAsStream("imsmanifest.xml"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * Strips HTML tags so a label such as "<html><b>Load model</b></html>" compares as "Load
	 * model"; every entry is cast to AbstractButton.
	 */
	static List<String> menuTexts(Component menu) {
		List<String> texts = new ArrayList<String>();
		for (Component c : ((JMenu) menu).getMenuComponents())
			texts.add(((AbstractButton) c).getText().replaceAll("<[^>]*>", ""));
		return texts;
	}

	/**
	 * Matches the top-level menu title exactly and returns null when absent.
	 */
	static JMenu menu(JMenuBar bar, String text) {
		for (Component c : bar.getComponents())
			if (c instanceof JMenu && ((JMenu) c).getText().equals(text))
				return (JMenu) c;
		return null;
	}

	/** Class name and name of every object, sorted */
	static List<String> objects(Model model) {
		List<String> result = new ArrayList<String>();
		for (modx.MOF.Instance.Object o : model.getAllObjects())
			result.add(o.get_class().get_name() + ":" + o.get_name());
		Collections.sort(result);
		return result;
	}

	/** Association, left and right object names of every link, sorted */
	static List<String> links(Model model) {
		List<String> result = new ArrayList<String>();
		for (Link l : model.getAllLinks())
			result.add(l.getAssociation().get_name() + ":" + l.getLeftEnd().get_name() + "->" + l.getRightEnd().get_name());
		Collections.sort(result);
		return result;
	}

	@Test
	public void dedicatedEditorStartsOnTheImsldMetamodelWithItsMenus() {
		// as ModxForImsld (default package) does, with the shipped metamodel
		Preferences.setShowCode(false);
		Preferences.setPrefixActionMenu("");
		Preferences.setStartImage("LdEditor.jpg");
		mainFrame.init(METAMODEL, "Anema editor");
		new AddsForMainFrame().addInMenu(mainFrame);

		assertEquals("Anema editor", mainFrame.getTitle());
		assertNotNull(Preferences.getDedicatedToMetamodel());
		assertEquals("IMS_LD", Preferences.getDedicatedToMetamodel().get_name());
		JMenuBar bar = mainFrame.getJMenuBar();
		// The File menu of the dedicated editor must hold exactly these three entries, in this
		// order.
		assertEquals(java.util.Arrays.asList("New model", "Load model", "Open imsld Model"), menuTexts(menu(bar, "File")));
		assertEquals(java.util.Arrays.asList("Load a pattern", "Create a pattern"), menuTexts(menu(bar, "Pattern")));
		// No component of the menu bar may be the Actions menu, so the dedicated editor hides it.
		for (Component c : bar.getComponents())
			assertFalse(c == mainFrame.getActionsMenu());
	}

	@Test
	public void lightEditorLoadsTheMetamodelWithItsViewTypes() {
		// as modx.imsld.ModxForImsld does
		mainFrame.init();
		mainFrame.getPersistent().importXMI(METAMODEL);

		modx.MOF.Model.Package imsld = Metamodels.getMetaModel("IMS_LD");
		assertNotNull(imsld);
		List<String> names = new ArrayList<String>();
		for (ViewType viewType : ViewTypes.getViewTypes(imsld))
			names.add(viewType.getName());
		// The six view types must come back in this order, which the list comparison enforces.
		assertEquals(java.util.Arrays.asList("Method", "Activities", "parameters for IMS-LD", "Roles", "Resources", "Environments"), names);
		assertNotNull(imsld.getClassByName("IMS_LD.learner"));
		assertNotNull(imsld.getAssociationByName("IMS_LD.resource path"));
	}

	@Test
	public void openImsldModelShowsTheLearningDesignInItsViews() throws Exception {
		loadMetamodel();
		ImportIMSLD importer = new ImportIMSLD();
		Model model = importer.getModel(parse(manifest()));

		assertEquals("river-study", model.getName());
		List<String> objects = objects(model);
		assertTrue(objects.contains("learner:Pupil"));
		assertTrue(objects.contains("staff:Teacher"));
		assertTrue(objects.contains("learning_activity:Read the text"));
		assertTrue(objects.contains("support_activity:Help the pupils"));
		assertTrue(objects.contains("activity_structure:Lesson"));
		assertTrue(objects.contains("environment:Library"));
		assertTrue(objects.contains("method:method"));
		assertTrue(objects.contains("play:Main play"));
		assertTrue(objects.contains("act:Second act"));
		assertTrue(objects.contains("resource:read.html"));
		List<String> links = links(model);
		assertTrue(links.contains("roleOfPart:Pupils read->Pupil"));
		assertTrue(links.contains("activityOfPart:Pupils read->Read the text"));
		assertTrue(links.contains("actedBy:Main play->First act"));
		assertTrue(links.contains("contient:read.html->river.png"));
		// The sample design refers to nine attached resource files.
		assertEquals(9, ExportIMSLD.SearchFileAttach(model));

		List<String> learnerView = null, views = new ArrayList<String>();
		for (ModelViewPanel view : importer.modelGui.getViewsPanel().getViewSet().getAllModelViewPanels()) {
			views.add(view.getName());
			// learnerView stays null when no view is named learner, and the later contains check
			// then throws.
			if (view.getName().equals("learner")) {
				learnerView = new ArrayList<String>();
				for (modx.MOF.Instance.Object o : view.getViewManager().getAllObjects())
					learnerView.add(o.get_name());
			}
		}
		assertTrue(views.containsAll(java.util.Arrays.asList("method", "Learning activities", "Support activities", "Activity Structure",
				"All activities", "staff", "resources", "All environments", "prerequisits and learning objectives")));
		assertTrue(learnerView.contains("Pupil"));
		assertTrue(learnerView.contains("About pupils"));
	}

	@Test
	public void exportedManifestReadsBackWithTheSameElements() throws Exception {
		loadMetamodel();
		ImportIMSLD importer = new ImportIMSLD();
		Model model = importer.getModel(parse(manifest()));
		File exported = new File(tmp.getRoot(), "exported.xml");
		// Writes the model out together with the panel the importer built, then reads the result
		// back through the same parse path.
		new ExportIMSLD().generateDocumentMain(model, importer.modelGui, exported);

		Document document = parse(exported);
		Element completeAct = (Element) document.getElementsByTagName("imsld:when-role-part-completed").item(0);
		// The act completion condition must point at the role part by its "imsld." prefixed
		// identifier.
		assertEquals("imsld.RP-read", completeAct.getAttribute("ref"));
		Model again = new ImportIMSLD().getModel(document);
		// Round trip: the sorted object and link lists of the re-imported model must equal those
		// of the original.
		assertEquals(objects(model), objects(again));
		assertEquals(links(model), links(again));
	}

	@Test
	public void zippedExportHoldsTheManifestAndTheResourcesFolder() throws Exception {
		// The source manifest has a different file name, so the test also checks that the zip
		// entry is renamed to imsmanifest.xml.
		File manifest = tmp.newFile("_tmp_imsmanifest.xml");
		Files.write(manifest.toPath(), "<manifest/>".getBytes());
		File resources = tmp.newFolder("resources");
		new File(resources, "img").mkdir();
		Files.write(new File(resources, "read.html").toPath(), "<p>read</p>".getBytes());
		Files.write(new File(resources, "img/river.png").toPath(), new byte[] { 1, 2, 3 });

		File alone = new File(tmp.getRoot(), "alone.zip");
		ToZip.ZipFile(manifest, alone);
		File withFiles = new File(tmp.getRoot(), "course.zip");
		ToZip.ZipFileWithFileAttach(manifest, resources, withFiles);
		File cancelled = new File(tmp.getRoot(), "cancelled.zip");
		// Passing null for the folder must still produce an archive holding only the manifest.
		ToZip.ZipFileWithFileAttach(manifest, null, cancelled);

		assertEquals(java.util.Arrays.asList("imsmanifest.xml"), entries(alone));
		// Resource entries are stored relative to the folder, so "img/river.png" and "read.html"
		// appear without a "resources/" prefix.
		assertEquals(java.util.Arrays.asList("img/river.png", "imsmanifest.xml", "read.html"), entries(withFiles));
		assertEquals(java.util.Arrays.asList("imsmanifest.xml"), entries(cancelled));
		ZipFile zip = new ZipFile(withFiles);
		// The manifest's bytes must be stored unchanged.
		assertEquals("<manifest/>", new String(zip.getInputStream(zip.getEntry("imsmanifest.xml")).readAllBytes()));
		zip.close();
	}

	/**
	 * Entry names of an archive, sorted so the expected lists are alphabetical.
	 */
	static List<String> entries(File file) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipFile zip = new ZipFile(file);
		for (ZipEntry entry : Collections.list(zip.entries()))
			names.add(entry.getName());
		zip.close();
		Collections.sort(names);
		return names;
	}

	@Test
	public void loadedPatternIsAnOperationOfEveryViewType() throws Exception {
		modx.MOF.Model.Package imsld = loadMetamodel();
		File file = tmp.newFile("hello.pattern.xml");
		// A minimal pattern: title hello, an empty parameter list and one line of code.
		Files.write(file.toPath(), "<pattern>\n  <title>hello</title>\n  <parameters></parameters>\n  <code>var hello = 1;</code>\n</pattern>\n".getBytes());

		new PatternManager().importPattern(parse(file));

		// The imported pattern must appear in every view type of the metamodel as an operation
		// named "> Pattern: hello", carrying the pattern's code unchanged.
		for (ViewType viewType : ViewTypes.getViewTypes(imsld)) {
			ViewTypeElement_Operation operation = viewType.getOperation("> Pattern: hello");
			assertNotNull(operation);
			assertEquals("var hello = 1;", operation.getCode());
		}
	}

	@Test
	public void patternInstanceAsksTheAttributesOfTheChosenClass() throws Exception {
		loadMetamodel();
		new PatternManager().createPatternFrame("title of pattern", "", "");
		JDialog box = (JDialog) shown(JDialog.class, null);
		final JButton createInstance = (JButton) find(box, JButton.class, "Create an instance");
		// invokeLater rather than invokeAndWait, because the click opens modal input dialogs;
		// waiting on it would block the test thread that has to answer them.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createInstance.dispatchEvent(new MouseEvent(createInstance, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		// The first question picks the class from a list and the second names the instance.
		answer("learning_activity");
		answer("reading");
		// one question per attribute or reference of learning_activity, left empty
		int questions = 0;
		// Passing box as the exception keeps the pattern window from counting as a question; the
		// loop ends when no option pane is found within shown's polling time.
		while (shown(JOptionPane.class, box) != null) {
			answer("");
			questions++;
		}
		final String[] code = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The generated code is read on the event thread, from the text area whose text
				// starts with a newline and "modx".
				code[0] = ((JTextArea) find(box, JTextArea.class, "\nmodx")).getText();
			}
		});
		box.dispose();

		// learning_activity leads to five further questions, one per attribute or reference.
		assertEquals(5, questions);
		assertTrue(code[0].contains("=createInstance (\"IMS_LD.learning_activity\",\"\");"));
		// An attribute answered with an empty string comes out as a commented-out set to null.
		assertTrue(code[0].contains("//reading.set(\"parameters\",null);"));
		assertTrue(code[0].contains("//reading.set(\"environment\",null);"));
	}

	/** First showing component of that kind in a window other than the main frame and except */
	static Component shown(Class<?> kind, Window except) throws Exception {
		for (int t = 0; t < 30; t++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != MainFrame.mainFrame && w != except) {
					Component c = kind.isInstance(w) ? w : find(w, kind, null);
					if (c != null) {
						// a dialog shown from a thread other than the event thread is answered once it has settled
						Thread.sleep(200);
						return c;
					}
				}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Depth-first search. A null textStart matches any component of the kind; otherwise the text
	 * must start with it, read as button text or else as JTextArea text, so only those two kinds
	 * can be matched by text.
	 */
	static Component find(Container container, Class<?> kind, String textStart) {
		for (Component c : container.getComponents()) {
			if (kind.isInstance(c) && (textStart == null || (c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: ((JTextArea) c).getText()).startsWith(textStart)))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, kind, textStart);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Answers the input dialog shown, choosing the entry of that name when it offers a list */
	static void answer(final String value) throws Exception {
		final JOptionPane pane = (JOptionPane) shown(JOptionPane.class, null);
		assertNotNull("no question asked", pane);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Object input = value;
				// When the pane offers a list, the matching list entry is used instead of the
				// string, because the pane's input must be one of its own entries.
				if (pane.getSelectionValues() != null)
					for (Object o : pane.getSelectionValues())
						if (o.toString().equals(value))
							input = o;
				pane.setInputValue(input);
				// Setting the value to OK closes the dialog as if OK were pressed; the pause
				// afterwards gives the next question time to appear.
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
		Thread.sleep(300);
	}

	@Test
	public void modelMadeInTheEditorExports() throws Exception {
		modx.MOF.Model.Package imsld = loadMetamodel();
		// as New model, then objects added to a view and linked there
		Model model = Models.newModel("my-course", imsld);
		ModelPanel panel = new ModelPanel(MetaModel.getCorrespondingMetaModel(imsld), model);
		modx.MOF.Instance.Object method = add(model, "method", "Method");
		modx.MOF.Instance.Object play = add(model, "play", "Main play");
		modx.MOF.Instance.Object act = add(model, "act", "First act");
		modx.MOF.Instance.Object part = add(model, "role_part", "Pupils read");
		modx.MOF.Instance.Object pupil = add(model, "learner", "Pupil");
		link(model, "playedBy", method, play);
		link(model, "actedBy", play, act);
		link(model, "roleParts", act, part);
		link(model, "roleOfPart", part, pupil);
		// an index search with no index type, and a conference entry with no role
		modx.MOF.Instance.Object library = add(model, "environment", "Library");
		// The index search has no index type, and the export must then leave out the
		// index-type-of-element element.
		link(model, "serviceComposition", library, add(model, "IndexSearch", "Find a book"));
		modx.MOF.Instance.Object conference = add(model, "Conference", "Chat");
		modx.MOF.Instance.Object entry = add(model, "roles-for-conference", "everyone");
		// The conference entry is marked as participant and linked to the conference, yet the
		// export must contain no imsld:participant element.
		entry.set("participant", true);
		link(model, "serviceComposition", library, conference);
		link(model, "roles", entry, conference);
		File exported = new File(tmp.getRoot(), "my-course.xml");

		// The panel is built from the metamodel's corresponding MetaModel panel, as the New model
		// action would.
		new ExportIMSLD().generateDocumentMain(model, panel, exported);

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exported);
		Element rolePart = (Element) document.getElementsByTagName("imsld:role-part").item(0);
		// Identifiers and references are "imsld." followed by the object id, so the reference from
		// the role part to its role can be checked.
		assertEquals("imsld." + part.getId(), rolePart.getAttribute("identifier"));
		assertEquals("imsld." + pupil.getId(), ((Element) rolePart.getElementsByTagName("imsld:role-ref").item(0)).getAttribute("ref"));
		// The play element's first child holds the title text "Main play".
		assertEquals("Main play", document.getElementsByTagName("imsld:play").item(0).getFirstChild().getTextContent());
		assertEquals(1, document.getElementsByTagName("imsld:learner").getLength());
		assertEquals(1, document.getElementsByTagName("imsld:index-search").getLength());
		assertEquals(0, document.getElementsByTagName("imsld:index-type-of-element").getLength());
		assertEquals(1, document.getElementsByTagName("imsld:conference").getLength());
		assertEquals(0, document.getElementsByTagName("imsld:participant").getLength());
	}

	/**
	 * Class names are qualified with "IMS_LD.", so "method" looks up "IMS_LD.method"; a misspelt
	 * name gives a null class to getObjectFactory.
	 */
	static modx.MOF.Instance.Object add(Model model, String className, String name) {
		modx.MOF.Instance.Object object = model.getRootSpace().getObjectFactory(model.getPackage().getClassByName("IMS_LD." + className)).addObject();
		object.set_name(name);
		return object;
	}

	/**
	 * The association is looked up as "IMS_LD." + association, and the link runs from left to
	 * right.
	 */
	static void link(Model model, String association, modx.MOF.Instance.Object left, modx.MOF.Instance.Object right) {
		model.getRootSpace().getLinkFactory(model.getPackage().getAssociationByName("IMS_LD." + association)).addLink(left, right);
	}

	@Test
	public void openImsldModelKeepsTheCharactersOfTheFile() throws Exception {
		// The file declares ISO-8859-1 and holds é as a single byte, which must come back as é
		// after parse.
		File file = tmp.newFile("notes.xml");
		Files.write(file.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<notes>\n  <note>caf\u00e9</note>\n</notes>\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("caf\u00e9", parse(file).getDocumentElement().getTextContent());
	}

	@Test
	public void fileWithoutLearningDesignGivesNoModel() throws Exception {
		loadMetamodel();
		File file = tmp.newFile("notes.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write("<?xml version=\"1.0\"?>\n<notes>\n  <note>hello</note>\n</notes>\n".getBytes());
		out.close();

		// A document with no learning design must give null and not an empty model.
		assertNull(new ImportIMSLD().getModel(parse(file)));
	}
}
