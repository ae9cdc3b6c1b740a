/*
 * Tests metamodel editing in the main window. Each test gets a new MainFrame that is initialised
 * before it runs and disposed after. A test builds a MOF package through the menu manager, or by
 * adding classes, associations, view types and methodologies to the package directly, then checks
 * that the class diagram manager, the browser, the saved XMI, the zip and the PNG crop follow.
 * Static helpers send synthetic mouse events straight to a diagram's listener and search Swing
 * component trees for labels, text fields, buttons and menu items. Global metamodel lists are
 * checked by counting before and after rather than by absolute sizes.
 */
package modx.gui.mainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Class;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Generalizes;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Reference;
import modx.gui.MainFrame;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Model.ClassDiagramListener;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.UMLAttribute;
import modx.gui.uml.MOF.Model.UMLClass;
import modx.gui.uml.MOF.Model.UMLInheritanceLink;
import modx.gui.uml.MOF.Model.methodology.Methodologies;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.xmi.ExportM2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The metamodel jobs of the main window, run through the main frame and its menus as the program
 * joins them. File dialogs are skipped by calling what the menu items call, with a file.
 */
public class MetaModelJobsTest {

	MainFrame mainFrame;

	@Before
	public void openMainFrame() {
		mainFrame = new MainFrame();
		// The tests use the menu manager, editor manager and persistence of the frame, so init
		// must have run before any of them is reached.
		mainFrame.init();
	}

	@After
	public void closeMainFrame() {
		// Each test's frame is disposed after it runs, so windows do not pile up across the test
		// run.
		mainFrame.dispose();
	}

	/**
	 * The cast holds only because createNewMetamodel has just made the new package the edited
	 * object. The panel returned is the editor registered for that package.
	 */
	MetaModel newMetamodel(String name) {
		mainFrame.getMenuManager().createNewMetamodel(name);
		return (MetaModel) Editor.getEditorPanel(mainFrame.getEditorManager().getEditedObject());
	}

	@Test
	public void newMetamodelOpensItsClassDiagramAndBrowser() {
		MetaModel panel = newMetamodel("Library");

		assertEquals("Library", panel.getMetaModel().get_name());
		assertSame(panel, mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
		assertEquals("Graphic views", panel.getMainTab().getTitleAt(0));
		assertEquals("Browser", panel.getMainTab().getTitleAt(1));
		assertTrue(mainFrame.getActionsMenu().getText().endsWith("Library"));
	}

	static void mouse(ClassDiagramPanel panel, int id, int x, int y, int modifiers) {
		// Click count 1 and button 1, with the current time as timestamp. The event is given to
		// the panel's listener directly, not posted to the event queue, so the handler has
		// finished when this returns.
		MouseEvent e = new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
		ClassDiagramListener listener = panel.getListener();
		// Any id other than pressed or dragged is handled as a release.
		if (id == MouseEvent.MOUSE_PRESSED)
			listener.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			listener.mouseDragged(e);
		else
			listener.mouseReleased(e);
	}

	/**
	 * Texts of the labels the browser shows for its current item
	 */
	static String browserTexts(java.awt.Container c) {
		// Depth first, each JLabel adds its text followed by "|". For example, labels Order and
		// date give "Order|date|", so a check for "Command|" matches a label whose text ends with
		// Command. A JLabel is itself a Container, so the walk also descends into labels.
		String texts = "";
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel)
				texts += ((javax.swing.JLabel) child).getText() + "|";
			if (child instanceof java.awt.Container)
				texts += browserTexts((java.awt.Container) child);
		}
		return texts;
	}

	/**
	 * Returns the first JTextField, depth first, whose text equals the given text exactly, or null
	 * when none matches.
	 */
	static javax.swing.JTextField textField(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JTextField && text.equals(((javax.swing.JTextField) child).getText()))
				return (javax.swing.JTextField) child;
			if (child instanceof java.awt.Container) {
				javax.swing.JTextField found = textField((java.awt.Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void clearingTheValuesOfAnEnumerationInTheBrowserLeavesNone() throws Exception {
		MetaModel panel = newMetamodel("Tickets");
		Enumeration status = new Enumeration("Status");
		status.addValeurs("open");
		panel.getMetaModel().add_contents(status);
		panel.getBrowserFrame().changeItem(status);
		// The values field is found by the text it shows for the enumeration's single value,
		// "open;".
		final javax.swing.JTextField values = textField(panel.getBrowserFrame(), "open;");
		// The edit runs on the event dispatch thread and invokeAndWait blocks until it ends, so
		// the field's change handling has finished before the value count is read.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				values.setText("");
			}
		});
		assertEquals(0, status.getValeurs().size());
	}

	@Test
	public void anAttributeLineKeepsOneRenameAndOneDeleteButton() {
		MetaModel panel = newMetamodel("Kennel");
		Class dog = new Class("Dog");
		panel.getMetaModel().add_contents(dog);
		Attribute name = new Attribute("name");
		dog.add_contents(name);
		panel.getBrowserFrame().changeItem(dog);
		// Two renames after the browser shows the class. Neither may add another line of buttons
		// for the attribute, so each button text is counted once below.
		name.set_name("nick");
		name.set_name("alias");
		assertEquals(1, buttons(panel.getBrowserFrame(), "Rename"));
		assertEquals(1, buttons(panel.getBrowserFrame(), "Delete"));
	}

	/**
	 * Counts, across the whole tree, the JButtons whose text equals the given text exactly.
	 */
	static int buttons(java.awt.Container c, String text) {
		int n = 0;
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) child).getText()))
				n++;
			if (child instanceof java.awt.Container)
				n += buttons((java.awt.Container) child, text);
		}
		return n;
	}

	@Test
	public void classDiagramAndBrowserFollowTheEdition() {
		MetaModel panel = newMetamodel("Shop");
		modx.MOF.Model.Package pkg = panel.getMetaModel();
		ClassDiagramPanel diagram = panel.getClassDiagramPanel();
		ClassDiagramManager manager = diagram.getManager();

		// canvas menu "Add a class", twice
		Class order = new Class("Order");
		pkg.add_contents(order);
		// Adding the class to the package is enough for the manager to hold a node for it, which
		// is fetched here and placed.
		UMLClass umlOrder = manager.getEquivalentUmlClass(order);
		umlOrder.setLocation(50, 50);
		// the first attribute added to the class node takes the first place
		UMLAttribute dateLabel = new UMLAttribute("date");
		umlOrder.addAttribute(dateLabel);
		assertEquals(0, dateLabel.getPosition());
		Class item = new Class("Item");
		pkg.add_contents(item);
		manager.getEquivalentUmlClass(item).setLocation(300, 50);

		// Browser buttons Attribute, Reference (of a class) and Enumeration (of the package)
		order.add_contents(new Attribute("date"));
		pkg.add_contents(new Enumeration("Status"));
		// link click between the two classes, then Inherits from
		Association asso = new Association("contains");
		((AssociationEnd) asso.get_contents()[0]).set_type(order);
		((AssociationEnd) asso.get_contents()[1]).set_type(item);
		pkg.add_contents(asso);
		Reference reference = new Reference("items");
		reference.set_referencedEnd((AssociationEnd) asso.get_contents()[1]);
		order.add_contents(reference);
		// Order is linked to Item by inheritance. After refresh the manager's objects are scanned
		// for at least one inheritance link, with |= keeping any hit.
		Generalizes.addLink(order, item);
		diagram.refresh();
		assertNotNull(manager.getEquivalentUmlAssociation(asso));
		boolean inheritance = false;
		for (Object o : manager.umlObjects)
			inheritance |= o instanceof UMLInheritanceLink;
		assertTrue(inheritance);

		panel.getBrowserFrame().changeItem(order);
		String shown = browserTexts(panel.getBrowserFrame());
		assertTrue(shown, shown.contains("date") && shown.contains("items"));

		// rename in the Browser
		order.set_name("Command");
		shown = browserTexts(panel.getBrowserFrame());
		assertTrue(shown, shown.contains("Command|"));

		// move: press on the class and drag it
		mouse(diagram, MouseEvent.MOUSE_PRESSED, 100, 100, 0);
		mouse(diagram, MouseEvent.MOUSE_DRAGGED, 130, 120, 0);
		mouse(diagram, MouseEvent.MOUSE_RELEASED, 130, 120, 0);
		assertEquals(80, umlOrder.getPosition().getX());
		assertEquals(70, umlOrder.getPosition().getY());
		// resize: drag its bottom right handle
		int width = umlOrder.getWidth();
		// The point 3 px inside the node's bottom right corner is taken as the resize handle.
		// Dragging it 40 px right and 10 px down must widen the node by exactly 40.
		int x = 80 + width - 3, y = 70 + umlOrder.getHeight() - 3;
		mouse(diagram, MouseEvent.MOUSE_PRESSED, x, y, 0);
		mouse(diagram, MouseEvent.MOUSE_DRAGGED, x + 40, y + 10, 0);
		mouse(diagram, MouseEvent.MOUSE_RELEASED, x + 40, y + 10, 0);
		assertEquals(width + 40, umlOrder.getWidth());

		// Hide, then Show all
		umlOrder.setHidden(true);
		assertTrue(umlOrder.isHidden());
		// showAll clears the hidden flag that setHidden(true) set on the node.
		manager.showAll();
		assertFalse(umlOrder.isHidden());

		// Remove
		pkg.remove_contents(item);
		// Removing the class from the package drops its node, so no UML class is found for it any
		// more.
		assertNull(manager.getEquivalentUmlClass(item));
	}

	/**
	 * A metamodel with two classes, an association, a moved class, a second view type and a
	 * methodology
	 */
	MetaModel bankMetamodel() {
		// Account is placed at (300,140). The x="300" check in the saved file and the x of 300
		// after reloading come from this placement.
		MetaModel panel = newMetamodel("Bank");
		modx.MOF.Model.Package pkg = panel.getMetaModel();
		ClassDiagramManager manager = panel.getClassDiagramPanel().getManager();
		Class account = new Class("Account");
		pkg.add_contents(account);
		account.add_contents(new Attribute("balance"));
		Class client = new Class("Client");
		pkg.add_contents(client);
		Association asso = new Association("owns");
		((AssociationEnd) asso.get_contents()[0]).set_type(client);
		((AssociationEnd) asso.get_contents()[1]).set_type(account);
		pkg.add_contents(asso);
		manager.getEquivalentUmlClass(account).setLocation(300, 140);
		ViewTypes.addViewType(pkg, "accounts");
		Methodologies.addMethodology(pkg, "audit");
		return panel;
	}

	/**
	 * Returns the first item whose text contains the given text, or null. "Save metamodel<" cannot
	 * match "Save metamodel to", which lacks the "<".
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (java.awt.Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text))
				return (JMenuItem) c;
		return null;
	}

	@Test
	public void saveZipAndPngOfAMetamodel() throws Exception {
		MetaModel panel = bankMetamodel();
		modx.MOF.Model.Package pkg = panel.getMetaModel();
		ClassDiagramManager manager = panel.getClassDiagramPanel().getManager();
		File dir = Files.createTempDirectory("modx").toFile();

		// Save metamodel to, then Save metamodel (to the same file, without a dialog)
		File file = new File(dir, "Bank.M2.xmi.xml");
		// The export records the file in the manager. The file is then deleted, so the file read
		// below can only exist if the menu item wrote it again to the remembered file.
		assertTrue(new ExportM2().generateDocument(file, pkg, manager));
		assertEquals(file, manager.getFile());
		file.delete();
		item(mainFrame.getActionsMenu(), "Save metamodel<").doClick();
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved.contains("xmi.name=\"MOF\""));
		assertTrue(saved.contains("name=\"Account\""));
		assertTrue(saved.contains("<ViewType name=\"accounts\""));
		assertTrue(saved.contains("x=\"300\""));
		assertTrue(saved.contains("name=\"audit\""));

		// Zip metamodel
		File zip = new File(dir, "Bank.zip");
		File tempFile = new File(dir, "__metamodel.M2.XMI.xml");
		ExportM2 e2 = new ExportM2();
		// Zip mode is set before this export. The zip built from that temp file must hold an entry
		// named metamodel.M2.xmi.xml.
		e2.setZipMode(true);
		e2.generateDocument(tempFile, pkg, manager);
		modx.zip.Metamodel.createZipForMetaModel(zip, pkg, tempFile);
		java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zip);
		assertNotNull(zipFile.getEntry("metamodel.M2.xmi.xml"));
		zipFile.close();

		// Create png image file
		panel.getClassDiagramPanel().paintImmediately(0, 0, 500, 500);
		java.awt.Rectangle dr = manager.getDrawedRectangle();
		java.awt.Image img = panel.getClassDiagramPanel().getCachedImage();
		// The cached image is a java.awt.Image, which has no getSubimage, so it is copied into an
		// RGB BufferedImage first. The written PNG must be as wide as the drawn rectangle.
		BufferedImage bim = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		bim.getGraphics().drawImage(img, 0, 0, null);
		bim = bim.getSubimage(dr.x, dr.y, dr.width, dr.height);
		File png = new File(dir, "Bank.png");
		ImageIO.write(bim, "png", png);
		assertEquals(dr.width, ImageIO.read(png).getWidth());
	}

	@Test
	public void loadXmiAndDeployZippedBringTheMetamodelBack() throws Exception {
		MetaModel panel = bankMetamodel();
		ClassDiagramManager manager = panel.getClassDiagramPanel().getManager();
		File dir = Files.createTempDirectory("modx").toFile();
		File file = new File(dir, "Bank.M2.xmi.xml");
		new ExportM2().generateDocument(file, panel.getMetaModel(), manager);
		File tempFile = new File(dir, "__metamodel.M2.XMI.xml");
		ExportM2 e2 = new ExportM2();
		e2.setZipMode(true);
		e2.generateDocument(tempFile, panel.getMetaModel(), manager);
		File zip = new File(dir, "Bank.zip");
		modx.zip.Metamodel.createZipForMetaModel(zip, panel.getMetaModel(), tempFile);

		// Load XMI metamodel
		modx.MOF.Model.Package loaded = mainFrame.getPersistent().importM2_XMI(file.getPath());
		// Making the loaded package the edited object puts its editor panel in the bottom of the
		// object editor, with a diagram rebuilt from the file.
		mainFrame.setEditedObject(loaded);
		MetaModel loadedPanel = (MetaModel) Editor.getEditorPanel(loaded);
		assertSame(loadedPanel, mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
		ClassDiagramManager loadedManager = loadedPanel.getClassDiagramPanel().getManager();
		Class account = (Class) Metamodels.findInNamespace(loaded, "Account");
		// Account holds only the balance attribute, and its node comes back at x 300 with the owns
		// association drawn.
		assertEquals(1, account.get_contents().length);
		assertEquals(300, loadedManager.getEquivalentUmlClass(account).getPosition().getX());
		Association owns = (Association) Metamodels.findInNamespace(loaded, "owns");
		assertNotNull(loadedManager.getEquivalentUmlAssociation(owns));
		assertNotNull(ViewTypes.getViewType(loaded, "accounts"));
		assertNotNull(Methodologies.getMethodology(loaded, "audit"));
		assertEquals(file, loadedManager.getFile());

		// Deploy zipped metamodel
		int metamodels = Metamodels.allMetamodels().length;
		File deployed = modx.zip.Metamodel.deployedZippedMetaModel(zip, dir);
		mainFrame.getPersistent().importXMI(deployed);
		modx.MOF.Model.Package[] all = Metamodels.allMetamodels();
		assertEquals(metamodels + 1, all.length);
		modx.MOF.Model.Package unzipped = all[all.length - 1];
		ClassDiagramManager unzippedManager = ((MetaModel) Editor.getEditorPanel(unzipped)).getClassDiagramPanel().getManager();
		Class unzippedAccount = (Class) Metamodels.findInNamespace(unzipped, "Account");
		assertEquals(300, unzippedManager.getEquivalentUmlClass(unzippedAccount).getPosition().getX());
		assertNotNull(ViewTypes.getViewType(unzipped, "accounts"));
	}

	@Test
	public void onlyMetamodelFilesAreReadAsMetamodels() throws Exception {
		File dir = Files.createTempDirectory("modx").toFile();
		int metamodels = Metamodels.allMetamodels().length;
		// a file that cannot be read gives no package, as MainFrame.init(file, name) expects
		assertNull(mainFrame.getPersistent().importM2_XMI(new File(dir, "missing.M2.xmi.xml").getPath()));
		// a model file names its metamodel in the header, not MOF
		File model = new File(dir, "garage.M1.xmi.xml");
		// The header names the metamodel Cars and not MOF. Importing the file must leave the
		// number of metamodels unchanged.
		Files.write(model.toPath(), ("<XMI xmi.version=\"1.2\"><XMI.header><XMI.model href=\"garage.M1.xmi.xml\" xmi.name=\"garage\"/>"
			+ "<XMI.metamodel href=\"Cars.M2.xmi.xml\" xmi.name=\"Cars\"/></XMI.header><XMI.content/></XMI>").getBytes());
		mainFrame.getPersistent().importXMI(model);
		assertEquals(metamodels, Metamodels.allMetamodels().length);
	}

	@Test
	public void focusingAgainDoesNotNestTheMargins() {
		MetaModel panel = newMetamodel("Port");
		javax.swing.border.Border border = panel.getBorder();
		mainFrame.setEditedObject(panel.getMetaModel());
		// Focusing the same package again must keep the very same border object on the panel.
		assertSame(border, panel.getBorder());
	}

	@Test
	public void aClassResizedPastTheOppositeEdgeKeepsAPositiveSize() {
		MetaModel panel = newMetamodel("Crate");
		ClassDiagramPanel diagram = panel.getClassDiagramPanel();
		Class box = new Class("Box");
		panel.getMetaModel().add_contents(box);
		UMLClass umlBox = diagram.getManager().getEquivalentUmlClass(box);
		umlBox.setLocation(50, 50);
		mouse(diagram, MouseEvent.MOUSE_PRESSED, 60, 60, 0);
		mouse(diagram, MouseEvent.MOUSE_RELEASED, 60, 60, 0);
		int x = 50 + umlBox.getWidth() - 3, y = 50 + umlBox.getHeight() - 3;
		mouse(diagram, MouseEvent.MOUSE_PRESSED, x, y, 0);
		// The handle is dragged to (20,20), above and left of the box's top left corner at
		// (50,50), past the opposite edge. Width and height must stay positive.
		mouse(diagram, MouseEvent.MOUSE_DRAGGED, 20, 20, 0);
		mouse(diagram, MouseEvent.MOUSE_RELEASED, 20, 20, 0);
		assertTrue(umlBox.getWidth() + "x" + umlBox.getHeight(), umlBox.getWidth() > 0 && umlBox.getHeight() > 0);
	}

	@Test
	public void inheritanceIsReadOnceWhateverTheNumberOfViewTypes() throws Exception {
		MetaModel panel = bankMetamodel();
		modx.MOF.Model.Package pkg = panel.getMetaModel();
		// Client gets an inheritance link to Account, and a second view type is added besides
		// "accounts". After the save and reload, the manager must hold exactly one inheritance
		// link.
		Generalizes.addLink((Class) Metamodels.findInNamespace(pkg, "Client"), (Class) Metamodels.findInNamespace(pkg, "Account"));
		ViewTypes.addViewType(pkg, "second");
		File file = new File(Files.createTempDirectory("modx").toFile(), "Bank.M2.xmi.xml");
		assertTrue(new ExportM2().generateDocument(file, pkg, panel.getClassDiagramPanel().getManager()));
		modx.MOF.Model.Package loaded = mainFrame.getPersistent().importM2_XMI(file.getPath());
		ClassDiagramManager manager = ((MetaModel) Editor.getEditorPanel(loaded)).getClassDiagramPanel().getManager();
		int links = 0;
		for (Object o : manager.umlObjects)
			if (o instanceof UMLInheritanceLink) links++;
		assertEquals(1, links);
	}

	@Test
	public void eachDiagramShowsItsOwnClassesAndItsImageGrowsWithIt() {
		MetaModel first = newMetamodel("Left");
		MetaModel second = newMetamodel("Right");
		Class a = new Class("A");
		first.getMetaModel().add_contents(a);
		first.getClassDiagramPanel().getManager().getEquivalentUmlClass(a).setLocation(50, 50);
		Class b = new Class("B");
		second.getMetaModel().add_contents(b);
		second.getClassDiagramPanel().getManager().getEquivalentUmlClass(b).setLocation(300, 300);
		// Both diagrams paint into the same 500x500 image. (60,75) lies inside A's node at (50,50)
		// and (310,325) inside B's node at (300,300).
		BufferedImage screen = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		first.getClassDiagramPanel().paintComponent(screen.getGraphics());
		assertEquals(modx.gui.uml.UMLObject.lightYellowBack.getRGB(), screen.getRGB(60, 75));
		second.getClassDiagramPanel().paintComponent(screen.getGraphics());
		assertEquals(modx.gui.uml.UMLObject.lightYellowBack.getRGB(), screen.getRGB(310, 325));
		// After the second diagram paints, the point where A was drawn is white, so the second
		// diagram draws its background over it but not A.
		assertEquals(java.awt.Color.WHITE.getRGB(), screen.getRGB(60, 75));

		ClassDiagramPanel diagram = second.getClassDiagramPanel();
		Class far = new Class("Far");
		second.getMetaModel().add_contents(far);
		diagram.getManager().getEquivalentUmlClass(far).setLocation(3000, 100);
		diagram.paintComponent(screen.getGraphics());
		// The second paint runs with the static changes flag raised. Afterwards max_width must
		// exceed the far class's x of 3000, and the cached image, read through the class, must be
		// at least that wide.
		ClassDiagramPanel.setChangesOccured(true);
		diagram.paintComponent(screen.getGraphics());
		assertTrue(diagram.max_width > 3000);
		assertTrue(ClassDiagramPanel.getCachedImage().getWidth(null) >= diagram.max_width);
	}

	@Test
	public void deployedZipMadeOnWindowsPointsAtTheExtractedImage() throws Exception {
		File dir = Files.createTempDirectory("modx").toFile();
		File zip = new File(dir, "Bank.zip");
		java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
		zos.putNextEntry(new java.util.zip.ZipEntry("a.png"));
		zos.write(new byte[] { 1, 2, 3 });
		zos.putNextEntry(new java.util.zip.ZipEntry("metamodel.M2.xmi.xml"));
		// The image attribute uses a backslash path, images\a.png. Deploying extracts into
		// dir/Bank and must rewrite it as the absolute path of the extracted file with this
		// platform's separators. That file must exist.
		zos.write("<XMI><UmlElements><UmlElement image=\"images\\a.png\"/></UmlElements></XMI>".getBytes());
		zos.close();

		File deployed = modx.zip.Metamodel.deployedZippedMetaModel(zip, dir);

		org.w3c.dom.Document document = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(deployed);
		String image = ((org.w3c.dom.Element) document.getElementsByTagName("UmlElement").item(0)).getAttribute("image");
		assertEquals(new File(dir, "Bank" + File.separator + "images" + File.separator + "a.png").getAbsolutePath(), image);
		assertTrue(new File(image).exists());
	}
}
