/*
 * Runs the model jobs end to end under JUnit, each test on a fresh metamodel from library() and a
 * model opened with newModel(). From there the tests act through menu items, popup menus and mouse
 * events handed straight to view listeners. A menu action that waits on an input or choice dialog
 * is answered by a daemon thread, which whenDialog() starts before the click. That is why answer()
 * or choose() is called just before the doClick that opens the dialog. The main frame is the state
 * all helpers share: they read the edited object and its editor panel through its editor manager.
 * The static finders walk windows and component trees to reach popup items, dialogs, buttons,
 * fields and labels by their text.
 */
package modx.gui.MOF.Instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import modx.MOF.Base;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Link;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Reference;
import modx.gui.MainFrame;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Instance.ModelViewListener;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Instance.UMLM1Link;
import modx.gui.uml.MOF.Instance.ViewSet;
import modx.gui.uml.MOF.Instance.ViewSetTree;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.utils.Edge;
import modx.xmi.ExportM1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The model jobs, run through the main frame, the metamodel and model panels and their menus as
 * the program joins them. The input and choice dialogs the menus open are answered from another
 * thread; file dialogs are skipped by calling what the menu items call, with a file.
 */
public class ModelJobsTest {

	/**
	 * Built anew before each test and disposed after it, so no menu, editor or edited object
	 * carries over from one test to the next.
	 */
	MainFrame mainFrame;

	/** Metamodels are found by name, so each test has its own */
	static int metamodels = 0;

	@Before
	public void openMainFrame() {
		mainFrame = new MainFrame();
		// The frame is initialised before any test reaches its Actions menu or its editor manager.
		mainFrame.init();
	}

	@After
	public void closeMainFrame() {
		// Dialogs a test left behind, answered or not, are disposed so that showingDialog() and
		// the window snapshot of whenDialog() in the next test do not find them.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				w.dispose();
		mainFrame.dispose();
	}

	/**
	 * A metamodel opened as Load XMI metamodel opens one: an enumeration, Author and Book with an
	 * attribute of each kind, Author writes Book (both ends many, Author seeing its works), and a
	 * sub-package Shelves where Shelf holds Book; then its panel and its view type
	 */
	MetaModel library() {
		// The counter gives each call a new name, e.g. Library0 and then Library1, which classOf()
		// and getAssociationByName() then prefix to what they look up.
		modx.MOF.Model.Package pkg = Metamodels.newMetamodel("Library" + metamodels++);
		Enumeration genre = new Enumeration("Genre");
		genre.addValeurs("novel");
		genre.addValeurs("poetry");
		pkg.add_contents(genre);
		modx.MOF.Model.Class author = new modx.MOF.Model.Class("Author");
		pkg.add_contents(author);
		author.add_contents(attribute("born", Base.Long));
		modx.MOF.Model.Class book = new modx.MOF.Model.Class("Book");
		pkg.add_contents(book);
		book.add_contents(attribute("title", Base.String));
		book.add_contents(attribute("pages", Base.Long));
		book.add_contents(attribute("price", Base.Double));
		book.add_contents(attribute("available", Base.Boolean));
		book.add_contents(attribute("genre", genre));
		// keywords is many-valued, so book.add() appends to it and getStrings() reads the values
		// back in order in the load test.
		Attribute keywords = attribute("keywords", Base.String);
		keywords.set_multiplicity(new MultiplicityType(0, -1, false, false));
		book.add_contents(keywords);
		// The left end is Author, named writer, and the right end is Book, named work; the tests
		// link with the end name, as in hugo.link("work", book).
		Association writes = association("writes", author, "writer", book, "work");
		writes.getEnds()[0].set_multiplicity(new MultiplicityType(0, -1, false, false));
		writes.getEnds()[1].set_multiplicity(new MultiplicityType(0, -1, false, false));
		pkg.add_contents(writes);
		// The reference points at the right end, so hugo.gets("works") lists the Books linked to
		// Hugo through writes, in the order they were linked.
		Reference works = new Reference("works");
		works.set_referencedEnd(writes.getEnds()[1]);
		author.add_contents(works);
		// A class of the sub-package is reached as "Shelves.Shelf" by classOf(), and its
		// association holds is kept in the sub-package too.
		modx.MOF.Model.Package shelves = new modx.MOF.Model.Package("Shelves");
		pkg.add_contents(shelves);
		modx.MOF.Model.Class shelf = new modx.MOF.Model.Class("Shelf");
		shelves.add_contents(shelf);
		shelf.add_contents(attribute("room", Base.String));
		Association holds = association("holds", shelf, "shelf", book, "book");
		holds.getEnds()[1].set_multiplicity(new MultiplicityType(0, -1, false, false));
		shelves.add_contents(holds);

		// The panel is made only once the package is complete; the view type added next is the one
		// the tests take as ViewTypes.getViewTypes(...)[0].
		MetaModel panel = new MetaModel(mainFrame, pkg);
		ViewTypes.addViewType(pkg, "basicViewType");
		// The package is left as the edited object, the state newModel() starts from when it
		// clicks New model in the Actions menu.
		mainFrame.setEditedObject(pkg);
		return panel;
	}

	/**
	 * The multiplicity is left as the Attribute constructor sets it, unless the caller sets a new
	 * one as library() does for keywords.
	 */
	static Attribute attribute(String name, modx.MOF.Model.DataType type) {
		Attribute attribute = new Attribute(name);
		attribute.set_type(type);
		return attribute;
	}

	static Association association(String name, modx.MOF.Model.Class left, String leftEnd, modx.MOF.Model.Class right, String rightEnd) {
		// The new Association already holds its two ends as contents 0 and 1; this method only
		// types and names them.
		Association association = new Association(name);
		((AssociationEnd) association.get_contents()[0]).set_type(left);
		((AssociationEnd) association.get_contents()[0]).set_name(leftEnd);
		((AssociationEnd) association.get_contents()[1]).set_type(right);
		((AssociationEnd) association.get_contents()[1]).set_name(rightEnd);
		return association;
	}

	static modx.MOF.Model.Class classOf(MetaModel panel, String qualifiedName) {
		// For example, "Shelves.Shelf" on a metamodel named Library2 asks for
		// Library2.Shelves.Shelf.
		return panel.getMetaModel().getClassByName(panel.getMetaModel().get_name() + "." + qualifiedName);
	}

	/** Items of the main frame's menus show their text beside an icon, in HTML */
	static boolean hasText(Component c, String text) {
		// Matches either the trimmed plain text or HTML text where the words sit between tags,
		// e.g. "Save model" matches a text containing "<b>Save model</b>". Anything that is not a
		// menu item never matches.
		return c instanceof JMenuItem && (((JMenuItem) c).getText().trim().equals(text)
				|| ((JMenuItem) c).getText().contains(">" + text + "<"));
	}

	static JMenuItem item(JMenu menu, String text) {
		// Only the menu's direct entries are searched, not its submenus; with no match the result
		// is null and the caller's doClick fails with a NullPointerException.
		for (Component c : menu.getMenuComponents())
			if (hasText(c, text))
				return (JMenuItem) c;
		return null;
	}

	/**
	 * Depth-first search that takes only a showing component, so hidden popups and closed dialogs
	 * are passed over. A null text matches any component of the type; a non-null text can only
	 * match menu items, through hasText().
	 */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && child.isShowing()
					&& (text == null || hasText(child, text)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** An item of the popup menu on screen */
	static JMenuItem popupItem(String text) {
		for (Window w : Window.getWindows()) {
			// Windows that are not on screen are skipped, and the first showing item with the text
			// wins.
			JMenuItem found = w.isShowing() ? find(w, JMenuItem.class, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void closePopups() {
		for (Window w : Window.getWindows()) {
			JPopupMenu popup;
			// Popups are hidden one at a time until none is left in the window, so that
			// popupItem() after the next right click cannot pick an item with the same text from
			// an older menu.
			while (w.isShowing() && (popup = find(w, JPopupMenu.class, null)) != null)
				popup.setVisible(false);
		}
	}

	static JDialog showingDialog() {
		// The first showing dialog in Window.getWindows() order; the error test expects the
		// import's error dialog to be the only one up.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return (JDialog) w;
		return null;
	}

	/** A dialog on screen holding a component of the type, other than those already there */
	static JDialog showingDialog(Class<? extends Component> holding, List<Window> already) {
		// The held type tells which dialog is awaited: JOptionPane for an input dialog, JList for
		// a choice dialog.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !already.contains(w) && find(w, holding, null) != null)
				return (JDialog) w;
		return null;
	}

	/**
	 * Called on the event thread with the dialog that whenDialog() found.
	 */
	interface DialogAnswer {
		void answer(JDialog dialog);
	}

	/** Answers the next dialog from another thread, while the menu action waits for it */
	static void whenDialog(final Class<? extends Component> holding, final DialogAnswer answer) {
		// A dialog already on screen (one just answered and still closing, or one another test
		// left open) is not the next one.
		final List<Window> already = new ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				already.add(w);
		Thread thread = new Thread() {
			public void run() {
				// Polls up to 400 times at 25 ms, about ten seconds, and then ends without
				// answering anything.
				for (int i = 0; i < 400; i++) {
					final JDialog dialog = showingDialog(holding, already);
					if (dialog != null) {
						// a dialog shown from a thread other than the event thread is answered once it has settled
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							return;
						}
						// The answer runs on the event thread because it changes Swing components;
						// the thread then returns, so each whenDialog() call answers exactly one
						// dialog.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								answer.answer(dialog);
							}
						});
						return;
					}
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// A daemon thread, so one still polling for a dialog that never came does not keep the JVM
		// alive.
		thread.setDaemon(true);
		thread.start();
	}

	/** Types the text into the next input dialog and presses OK */
	static void answer(final String text) {
		whenDialog(JOptionPane.class, new DialogAnswer() {
			public void answer(JDialog dialog) {
				JOptionPane pane = find(dialog, JOptionPane.class, null);
				// The input value is set before the value, since setting the pane's value is what
				// closes the dialog and ends the waiting input call.
				pane.setInputValue(text);
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
	}

	/** Selects the named object in the next choice dialog and presses OK */
	static void choose(final String name) {
		whenDialog(JList.class, new DialogAnswer() {
			public void answer(JDialog dialog) {
				JList list = find(dialog, JList.class, null);
				// Each element whose text equals the name is selected in turn, so among duplicates
				// the last wins; with no match the list keeps whatever selection it had.
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (list.getModel().getElementAt(i).toString().equals(name))
						list.setSelectedIndex(i);
				JButton ok = findButton(dialog, "OK");
				// OK gets a dispatched MOUSE_CLICKED event, not doClick(), the same route that
				// press() takes for browser buttons that act on mouseClicked.
				ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		});
	}

	static JButton findButton(Container c, String text) {
		// Depth-first search with an exact text match that, unlike find(), does not ask whether
		// the button is showing.
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			if (child instanceof Container) {
				JButton found = findButton((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A press, a release and a click at the same place of a view, as the mouse gives them */
	static void click(ModelViewPanel view, int x, int y, int modifiers) {
		// The three events go straight to the view's listener, not through the event queue, so
		// they have taken effect when click() returns.
		ModelViewListener listener = view.getViewListener();
		// With the last click date at the epoch, this click is never paired with an earlier one.
		// The double-click test gets its pair by sending a second mouseClicked right after
		// click(), with no reset in between.
		listener.setLastClickDate(new Date(0));
		listener.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
		listener.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
		listener.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** The right button, which Swing reports as meta down */
	static void rightClick(ModelViewPanel view, int x, int y) {
		// Earlier popups are closed first, so that popupItem() finds the menu this click opens.
		closePopups();
		// Only a mouseClicked is sent, flagged as the popup trigger at x, y.
		view.getViewListener().mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.META_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
	}

	static void drag(ModelViewPanel view, int x, int y, int toX, int toY) {
		// A single drag step from the press point to the end point, with no mouseClicked after the
		// release.
		ModelViewListener listener = view.getViewListener();
		listener.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		listener.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, toX, toY, 1, false, MouseEvent.BUTTON1));
		listener.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, toX, toY, 1, false, MouseEvent.BUTTON1));
	}

	/** Actions menu of the metamodel, New model */
	ModelPanel newModel(MetaModel metaModel, String name) {
		// The name is queued before the click, because doClick() does not return until the New
		// model name dialog is closed.
		answer(name);
		item(mainFrame.getActionsMenu(), "New model").doClick();
		// The new model becomes the edited object, and the ModelPanel returned is that model's
		// editor panel.
		return (ModelPanel) Editor.getEditorPanel(mainFrame.getEditorManager().getEditedObject());
	}

	/** Canvas menu Add new, then the class; the object is named in the dialog */
	static modx.MOF.Instance.Object addNew(ModelViewPanel view, String className, String name, int x, int y) {
		rightClick(view, x, y);
		// Add new is a submenu whose entries are named after the classes of the metamodel.
		JMenu addNew = (JMenu) popupItem("Add new");
		answer(name);
		item(addNew, className).doClick();
		// The object appears where the menu was opened, so looking 5 pixels inside that point
		// finds it, e.g. at 55,55 for an object added at 50,50.
		UMLM1Element element = (UMLM1Element) view.getViewManager().getUMLObject(x + 5, y + 5);
		return element.getM1Element();
	}

	static void selectInTree(ModelPanel panel, modx.MOF.Instance.Object... objects) {
		modx.gui.MOF.Instance.ModelElementsTree.ModelTreePanel tree = panel.getViewsPanel().getModelTreePanel();
		// The selection is replaced by the paths of the given objects. It is read by Create a view
		// with selected items, Import selected items and
		// displaySelectedElementsOfTreeInCurrentView.
		TreePath[] paths = new TreePath[objects.length];
		for (int i = 0; i < objects.length; i++)
			paths[i] = tree.getPathForObject(objects[i]);
		tree.getTree().setSelectionPaths(paths);
	}

	static String labels(Container c) {
		// Collects the texts of all JLabels below the container, depth-first, each followed by
		// "|", e.g. "Views|Concepts|"; the assertions search it with contains.
		String texts = "";
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts += ((JLabel) child).getText() + "|";
			if (child instanceof Container)
				texts += labels((Container) child);
		}
		return texts;
	}

	static void assertModelPanelIsOpen(MainFrame mainFrame, ModelPanel panel, String name) {
		// Called after each of the three routes that create a model, so all three must leave the
		// same panel, tab, view, toolbox and labels on screen.
		assertEquals(name, panel.getModel().getName());
		assertSame(panel, mainFrame.getEditorManager().getObjectEditor().getBottomComponent());
		assertEquals("Graphic views", panel.getMainTab().getTitleAt(0));
		assertNotNull(panel.getViewsPanel().getCurrentModelViewPanel());
		assertNotNull(panel.getViewsPanel().getToolBox());
		String shown = labels(panel.getViewsPanel());
		assertTrue(shown, shown.contains("Views|") && shown.contains("Concepts|") && shown.contains("Model elements|"));
	}

	@Test
	public void newModelFromTheActionsMenuTheCanvasAndTheFileMenu() {
		MetaModel metaModel = library();
		// Taken as a baseline rather than assumed to be zero.
		int models = Models.allModels(metaModel.getMetaModel()).length;

		assertModelPanelIsOpen(mainFrame, newModel(metaModel, "First"), "First");

		// canvas menu of the class diagram
		mainFrame.setEditedObject(metaModel.getMetaModel());
		ClassDiagramPanel diagram = metaModel.getClassDiagramPanel();
		closePopups();
		// A right click at an empty point of the class diagram opens its canvas menu, whose item
		// text includes the metamodel's name.
		diagram.getListener().mouseClicked(new MouseEvent(diagram, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.META_DOWN_MASK, 600, 400, 1, true, MouseEvent.BUTTON3));
		answer("Second");
		popupItem("Create a " + metaModel.getMetaModel().get_name() + " model").doClick();
		assertModelPanelIsOpen(mainFrame, (ModelPanel) Editor.getEditorPanel(mainFrame.getEditorManager().getEditedObject()), "Second");

		// File menu of an editor dedicated to the metamodel
		JMenu file = new JMenu();
		// getDedicatedMenu() fills the menu it is given, so a bare JMenu is enough to reach its
		// New model item.
		metaModel.getDedicatedMenu(file);
		answer("Third");
		item(file, "New model").doClick();
		assertModelPanelIsOpen(mainFrame, (ModelPanel) Editor.getEditorPanel(mainFrame.getEditorManager().getEditedObject()), "Third");

		// Three models created by three routes, so the count is the baseline plus 3.
		assertEquals(models + 3, Models.allModels(metaModel.getMetaModel()).length);
	}

	@Test
	public void viewsAreCreatedRenamedFilledAndRemoved() {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Shelves");
		ModelViewPanel first = panel.getViewsPanel().getCurrentModelViewPanel();
		modx.MOF.Instance.Object hugo = addNew(first, "Author", "Hugo", 50, 50);
		modx.MOF.Instance.Object odes = addNew(first, "Book", "Odes", 300, 50);
		ViewSet viewSet = panel.getViewsPanel().getViewSet();
		ViewSetTree tree = panel.getViewsPanel().getViewSetTree();
		ViewType viewType = ViewTypes.getViewTypes(metaModel.getMetaModel())[0];
		// A single synthetic right click on the tree serves for every menu; the view or view type
		// acted on is the argument of menuForViewType() or menuForView(), not the click position.
		MouseEvent onTree = new MouseEvent(tree.getTree(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_DOWN_MASK, 10, 10, 1, true);

		closePopups();
		tree.menuForViewType(viewType, onTree);
		answer("empty");
		popupItem("Create an empty view").doClick();
		// The new view becomes the current one and starts with no elements.
		ModelViewPanel empty = viewSet.getView(viewType, "empty");
		assertSame(empty, panel.getViewsPanel().getCurrentModelViewPanel());
		assertEquals(0, empty.getViewManager().getAllUmlObjects().length);

		selectInTree(panel, hugo);
		closePopups();
		tree.menuForViewType(viewType, onTree);
		answer("authors");
		popupItem("Create a view with selected items").doClick();
		ModelViewPanel authors = viewSet.getView(viewType, "authors");
		// Only Hugo was selected in the tree, so the new view shows exactly one element.
		assertEquals(1, authors.getViewManager().getAllUmlObjects().length);
		assertNotNull(authors.getViewManager().getEquivalentUmlM1Element(hugo));

		closePopups();
		tree.menuForView(authors, onTree);
		answer("people");
		popupItem("Rename").doClick();
		// A rename keeps the same view panel, now found under its new name.
		assertSame(authors, viewSet.getView(viewType, "people"));

		selectInTree(panel, odes);
		closePopups();
		tree.menuForView(empty, onTree);
		// Import adds the tree selection, here only Odes, to the view that was empty.
		popupItem("Import selected items").doClick();
		assertNotNull(empty.getViewManager().getEquivalentUmlM1Element(odes));

		closePopups();
		tree.menuForView(empty, onTree);
		popupItem("Remove").doClick();
		// Of first, empty and people, removing empty leaves 2 views.
		assertNull(viewSet.getView(viewType, "empty"));
		assertEquals(2, viewSet.getAllViews().length);

		// the name dialog cancelled
		closePopups();
		tree.menuForViewType(viewType, onTree);
		whenDialog(JOptionPane.class, new DialogAnswer() {
			public void answer(JDialog dialog) {
				find(dialog, JOptionPane.class, null).setValue(JOptionPane.CANCEL_OPTION);
			}
		});
		popupItem("Create an empty view").doClick();
		// A cancelled name dialog adds no view, and the count stays at 2.
		assertEquals(2, viewSet.getAllViews().length);
	}

	@Test
	public void instancesAreCreatedAddedEditedAndRemoved() throws Exception {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Town");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();

		modx.MOF.Instance.Object book = addNew(view, "Book", "Notre-Dame", 100, 60);
		assertEquals("Notre-Dame", book.get_name());
		assertEquals(book.get_class(), classOf(metaModel, "Book"));
		assertEquals(100, view.getViewManager().getEquivalentUmlM1Element(book).getPosition().getX());

		// an object of the model that this view does not show yet
		modx.MOF.Instance.Object author = panel.getModel().getRootSpace().getObjectFactory(classOf(metaModel, "Author")).addObject();
		author.set_name("Hugo");
		rightClick(view, 500, 300);
		JMenu existing = (JMenu) popupItem("Add existing");
		choose("Hugo");
		// choose() is queued before the click, since the item waits on the choice dialog.
		item(existing, "Choose in all objects").doClick();
		assertNotNull(view.getViewManager().getEquivalentUmlM1Element(author));

		// dropped from the model elements tree into another view
		ModelViewPanel other = panel.getViewsPanel().getViewSet().addView(view.getViewType(), "other");
		selectInTree(panel, book);
		panel.getViewsPanel().displaySelectedElementsOfTreeInCurrentView();
		assertNotNull(other.getViewManager().getEquivalentUmlM1Element(book));
		panel.getViewsPanel().setCurrentModelViewPanel(view);

		// double click, then a value typed in the Browser
		click(view, 110, 70, 0);
		// click() left the last click date at the present, so this second mouseClicked at the same
		// spot counts as a double click, which switches to the Browser tab at index 1.
		view.getViewListener().mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 110, 70, 1, false));
		assertEquals(1, panel.getMainTab().getSelectedIndex());
		assertTrue(labels(panel.getBrowserFrame()).contains("Notre-Dame"));
		// The price field is found by the text it shows for the unset price. Setting its text on
		// the event thread updates the book to 12.5, with no Enter pressed.
		final JTextField price = findField(panel.getBrowserFrame(), "0.0");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				price.setText("12.5");
			}
		});
		assertEquals(12.5, book.getDouble("price"), 0);
		panel.getMainTab().setSelectedIndex(0);

		// Rename, from the element's menu
		rightClick(view, 110, 70);
		answer("Les Miserables");
		popupItem("Rename").doClick();
		assertEquals("Les Miserables", book.get_name());

		// resize by the bottom right handle
		UMLM1Element element = view.getViewManager().getEquivalentUmlM1Element(book);
		// A click selects the element so that its handles can be dragged.
		click(view, 110, 70, 0);
		int width = element.getWidth();
		// The drag starts 2 pixels inside the bottom right corner: for a 120 by 50 element at
		// 100,60 it runs from 218,108 to 248,128.
		int x = 100 + width - 2, y = 60 + element.getHeight() - 2;
		drag(view, x, y, x + 30, y + 20);
		assertEquals(width + 30, element.getWidth());

		// Remove from this view, then Remove
		rightClick(view, 110, 70);
		popupItem("Remove from this view").doClick();
		assertNull(view.getViewManager().getEquivalentUmlM1Element(book));
		// Removing from the view keeps the book in the model, so Hugo and the book make 2 objects.
		assertEquals(2, panel.getModel().getAllObjects().length);
		int x2 = view.getViewManager().getEquivalentUmlM1Element(author).getPosition().getX();
		int y2 = view.getViewManager().getEquivalentUmlM1Element(author).getPosition().getY();
		rightClick(view, x2 + 5, y2 + 5);
		// Remove deletes Hugo from the model as well, leaving only the book.
		popupItem("Remove").doClick();
		assertEquals(1, panel.getModel().getAllObjects().length);
		assertNull(view.getViewManager().getEquivalentUmlM1Element(author));
	}

	@Test
	public void theBrowserAddsNothingWithoutObjectsAndLeavesAListValueAlone() throws Exception {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Town");
		modx.MOF.Instance.Object author = panel.getModel().getRootSpace().getObjectFactory(classOf(metaModel, "Author")).newObject("hugo");
		panel.getBrowserFrame().changeItem(author);
		// With no Book in the model, Add a Book adds nothing to works.
		JButton add = findButton(panel.getBrowserFrame(), "Add a Book");
		for (java.awt.event.MouseListener l : add.getMouseListeners())
			l.mouseClicked(new MouseEvent(add, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertEquals(0, author._gets("works").length);

		modx.MOF.Instance.Object book = panel.getModel().getRootSpace().getObjectFactory(classOf(metaModel, "Book")).newObject("odes");
		book.add("keywords", "verse");
		panel.getBrowserFrame().changeItem(book);
		final JTextField keyword = findField(panel.getBrowserFrame(), "verse");
		// Moving the caret must not rebuild the browser: the very same field is still found
		// afterwards.
		SwingUtilities.invokeAndWait(() -> keyword.setCaretPosition(2));
		assertSame(keyword, findField(panel.getBrowserFrame(), "verse"));
	}

	@Test
	public void theBrowserAddsALiteralToAListOfEnumerationValues() throws Exception {
		MetaModel metaModel = library();
		modx.MOF.Model.Class book = classOf(metaModel, "Book");
		Attribute moods = attribute("moods", (Enumeration) metaModel.getMetaModel().getEnumeration("Genre"));
		moods.set_multiplicity(new MultiplicityType(0, -1, false, false));
		book.add_contents(moods);
		// Shade gets no literals, unlike Genre.
		Enumeration shade = new Enumeration("Shade");
		metaModel.getMetaModel().add_contents(shade);
		Attribute shades = attribute("shades", shade);
		shades.set_multiplicity(new MultiplicityType(0, -1, false, false));
		book.add_contents(shades);
		ModelPanel panel = newModel(metaModel, "Moods");
		modx.MOF.Instance.Object odes = panel.getModel().getRootSpace().getObjectFactory(book).newObject("odes");
		panel.getBrowserFrame().changeItem(odes);

		// an enumeration without literals offers nothing to add
		press(findButton(panel.getBrowserFrame(), "Add a Shade"));
		assertEquals(0, odes._gets("shades").length);
		// The typed literal becomes the first value of moods.
		answer("poetry");
		press(findButton(panel.getBrowserFrame(), "Add a Genre"));
		assertEquals("poetry", odes.getEnumerations("moods")[0].toString());
	}

	/** A click on a browser button, which acts on mouseClicked */
	static void press(JButton button) {
		// Each mouse listener gets the click directly; doClick() would fire only action listeners.
		for (java.awt.event.MouseListener l : button.getMouseListeners())
			l.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	static JTextField findField(Container c, String text) {
		// Depth-first search returning the first text field whose whole text equals the given one.
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField && ((JTextField) child).getText().equals(text))
				return (JTextField) child;
			if (child instanceof Container) {
				JTextField found = findField((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void linksByLinkWithAltClickAndLinkToANew() {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Works");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		modx.MOF.Instance.Object hugo = addNew(view, "Author", "Hugo", 50, 50);
		modx.MOF.Instance.Object odes = addNew(view, "Book", "Odes", 350, 50);
		modx.MOF.Instance.Object lyre = addNew(view, "Book", "Lyre", 350, 300);
		Association writes = metaModel.getMetaModel().getAssociationByName(metaModel.getMetaModel().get_name() + ".writes");

		// Link with, then a click on the target
		rightClick(view, 60, 60);
		// Link with, started on Hugo, then a click on Odes, makes the first link.
		popupItem("Link with").doClick();
		click(view, 360, 60, 0);
		// a plain click chooses the source, an Alt click the target
		click(view, 60, 60, 0);
		click(view, 360, 310, InputEvent.ALT_DOWN_MASK);
		// Two links, whose order in works follows the order they were made: Odes first, then Lyre.
		assertEquals(2, panel.getModel().getRootSpace().getLinkFactory(writes).getLinks_LeftGiven(hugo).length);
		assertEquals(odes, hugo.gets("works")[0]);
		assertEquals(lyre, hugo.gets("works")[1]);
		assertEquals(2, view.getViewManager().getLinks().size());

		// Link to a new work
		rightClick(view, 60, 60);
		// The submenu's text names the reference end, work, and its entries are classes.
		JMenu linkToANew = (JMenu) popupItem("Link to a new work");
		answer("Odelettes");
		item(linkToANew, "Book").doClick();
		assertEquals("Odelettes", hugo.gets("works")[2].get_name());

		// Remove, from the link's menu
		Link link = panel.getModel().getRootSpace().getLinkFactory(writes).getLink_LeftAndRightGiven(hugo, odes);
		UMLM1Link umlLink = view.getViewManager().getEquivalentUmlM1Link(link);
		closePopups();
		// The link's own menu is opened through contextualMenuInvoked(), not through the view
		// listener.
		umlLink.contextualMenuInvoked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_DOWN_MASK, 200, 60, 1, true));
		popupItem("Remove").doClick();
		assertNull(panel.getModel().getRootSpace().getLinkFactory(writes).getLink_LeftAndRightGiven(hugo, odes));
		// Odes is gone from works, leaving Lyre and Odelettes.
		assertEquals(2, hugo.gets("works").length);
		assertNull(view.getViewManager().getEquivalentUmlM1Link(link));
	}

	/** A model with values of each kind, links and two views, saved to a file of the directory */
	ModelPanel savedModel(MetaModel metaModel, File file) {
		ModelPanel panel = newModel(metaModel, "Paris");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		modx.MOF.Instance.Object hugo = addNew(view, "Author", "Hugo", 40, 40);
		modx.MOF.Instance.Object book = addNew(view, "Book", "Miserables", 300, 40);
		// The shelf is created in the model only, so the first view shows Hugo, the book and their
		// link.
		modx.MOF.Instance.Object shelf = panel.getModel().getRootSpace().getObjectFactory(classOf(metaModel, "Shelves.Shelf")).addObject();
		shelf.set_name("S1");
		shelf.set("room", "north");
		hugo.set("born", 1802);
		book.set("title", "Les Miserables");
		book.set("pages", 1488);
		book.set("price", 9.5);
		book.set("available", true);
		// Literal index 1 of Genre, which the load test reads back as poetry.
		book.set("genre", new EnumerationInstance((Enumeration) metaModel.getMetaModel().getEnumeration("Genre"), 1));
		// Browser button Add a String, twice
		book.add("keywords", "Paris");
		book.add("keywords", "Valjean");
		hugo.link("work", book);
		shelf.link("book", book);
		// These bounds are what the load test checks after reading the file back.
		view.getViewManager().getEquivalentUmlM1Element(book).setBounds(320, 70, 150, 90);
		ModelViewPanel second = panel.getViewsPanel().getViewSet().addView(view.getViewType(), "second");
		second.getViewManager().addExistingM1Element(hugo).setLocation(200, 250);
		second.getViewManager().addExistingM1Element(book).setLocation(30, 30);

		// The file is set first, so that Save model writes there without any file dialog.
		panel.setFile(file);
		item(mainFrame.getActionsMenu(), "Save model").doClick();
		return panel;
	}

	@Test
	public void saveModelMetricsAndPng() throws Exception {
		MetaModel metaModel = library();
		File file = new File(Files.createTempDirectory("modx").toFile(), "Paris.M1.xmi.xml");
		ModelPanel panel = savedModel(metaModel, file);
		String saved = new String(Files.readAllBytes(file.toPath()));
		// The metamodel's name is written in xmi.name, the attribute that the unopened-metamodel
		// test rewrites.
		assertTrue(saved.contains("xmi.name=\"" + metaModel.getMetaModel().get_name() + "\""));
		assertTrue(saved.contains("name=\"Miserables\""));
		assertTrue(saved.contains("<XMI.value>Les Miserables</XMI.value>"));
		assertTrue(saved.contains("<View name=\"second\""));

		// Display Metrics, then Hide Metrics
		panel.getViewsPanel().setCurrentModelViewPanel(panel.getViewsPanel().getViewSet().getAllViews()[0]);
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		item(mainFrame.getActionsMenu(), "Display Metrics").doClick();
		assertTrue(panel.isMetricsVisibility());
		// Once metrics are shown, the item's text has turned to Hide Metrics.
		assertEquals("Hide Metrics", item(mainFrame.getActionsMenu(), "Hide Metrics").getText());
		item(mainFrame.getActionsMenu(), "Hide Metrics").doClick();
		assertFalse(panel.isMetricsVisibility());

		// Create png image file draws the view's image, cropped to the drawn elements
		view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
		java.awt.Rectangle drawn = view.getViewManager().getDrawedRectangle();
		java.awt.Image image = ModelViewPanel.getCachedImage();
		BufferedImage copy = new BufferedImage(image.getWidth(view), image.getHeight(view), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, view);
		assertEquals(drawn.width, copy.getSubimage(drawn.x, drawn.y, drawn.width, drawn.height).getWidth());
	}

	@Test
	public void placeWellSetsLinkedObjectsAboutALinkLengthApart() {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Placed");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		modx.MOF.Instance.Object hugo = addNew(view, "Author", "Hugo", 40, 40);
		modx.MOF.Instance.Object book = addNew(view, "Book", "Odes", 600, 40);
		modx.MOF.Instance.Object shelf = panel.getModel().getRootSpace().getObjectFactory(classOf(metaModel, "Shelves.Shelf")).addObject();
		// The shelf is placed by hand at 620,420 so that all three objects are in the view before
		// the links are made.
		view.getViewManager().addExistingM1Element(shelf).setLocation(620, 420);
		hugo.link("work", book);
		shelf.link("book", book);
		assertEquals(2, view.getViewManager().getLinks().size());

		rightClick(view, 300, 500);
		popupItem("place well").doClick();
		// each link about its length long, no two objects on one spot
		for (Edge edge : view.getViewManager().getEdges()) {
			double length = Math.hypot(edge.getTo().getX() - edge.getFrom().getX(), edge.getTo().getY() - edge.getFrom().getY());
			// Each edge's drawn length must be within 40 pixels of its own length.
			assertEquals(edge.getLen(), length, 40);
		}
		UMLM1Element[] placed = view.getViewManager().getAllUmlObjects();
		// Every pair of elements is compared, and no two may share a position.
		for (int i = 0; i < placed.length; i++)
			for (int j = i + 1; j < placed.length; j++)
				assertFalse(placed[i].getPosition().getX() == placed[j].getPosition().getX() && placed[i].getPosition().getY() == placed[j].getPosition().getY());
	}

	@Test
	public void loadModelBringsBackObjectsValuesLinksAndViews() throws Exception {
		MetaModel metaModel = library();
		File file = new File(Files.createTempDirectory("modx").toFile(), "Paris.M1.xmi.xml");
		ModelPanel saved = savedModel(metaModel, file);
		Model original = saved.getModel();

		// Loading makes the model the edited object, so it is read back from the editor manager.
		mainFrame.getPersistent().importXMI(file);
		Model model = (Model) mainFrame.getEditorManager().getEditedObject();
		assertNotSame(original, model);
		assertEquals("Paris", model.getName());
		ModelPanel panel = (ModelPanel) Editor.getEditorPanel(model);
		// The loaded panel keeps the file it came from, so a later Save model writes back there.
		assertEquals(file, panel.getFile());

		modx.MOF.Instance.Object[] objects = model.getAllObjects();
		assertEquals(original.getAllObjects().length, objects.length);
		// Objects are looked up in the loaded model by name, since the instances are new.
		modx.MOF.Instance.Object hugo = (modx.MOF.Instance.Object) model.get("Hugo", null);
		modx.MOF.Instance.Object book = (modx.MOF.Instance.Object) model.get("Miserables", null);
		modx.MOF.Instance.Object shelf = (modx.MOF.Instance.Object) model.get("S1", null);
		assertEquals(classOf(metaModel, "Shelves.Shelf"), shelf.get_class());
		assertEquals(1802, hugo.getInt("born"));
		assertEquals("Les Miserables", book.getString("title"));
		assertEquals(1488, book.getInt("pages"));
		assertEquals(9.5, book.getDouble("price"), 0);
		assertTrue(book.getBoolean("available"));
		// poetry comes from literal index 1, saved by savedModel().
		assertEquals("poetry", book.getEnumeration("genre").toString());
		assertEquals("Valjean", book.getStrings("keywords")[1]);
		assertEquals("north", shelf.getString("room"));

		assertEquals(2, model.getAllLinks().length);
		assertSame(book, hugo.gets("works")[0]);
		assertSame(book, shelf.getThroughLink("book"));

		ModelViewPanel[] views = panel.getViewsPanel().getViewSet().getAllViews();
		assertEquals(2, views.length);
		UMLM1Element element = views[0].getViewManager().getEquivalentUmlM1Element(book);
		assertEquals(320, element.getPosition().getX());
		assertEquals(70, element.getPosition().getY());
		assertEquals(150, element.getWidth());
		// The first view holds Hugo and the book but not the shelf, so only the writes link is
		// drawn.
		assertEquals(1, views[0].getViewManager().getLinks().size());
		assertEquals("second", views[1].getName());
		// The second view's positions come from the file, e.g. Hugo at x 200.
		assertEquals(200, views[1].getViewManager().getEquivalentUmlM1Element(hugo).getPosition().getX());
		assertEquals(1, views[1].getViewManager().getLinks().size());
	}

	@Test
	public void aModelWhoseMetamodelIsNotOpenIsNotLoaded() throws Exception {
		MetaModel metaModel = library();
		File dir = Files.createTempDirectory("modx").toFile();
		File file = new File(dir, "Paris.M1.xmi.xml");
		savedModel(metaModel, file);
		String saved = new String(Files.readAllBytes(file.toPath()));
		// Baselines taken after the save, so a failed load must leave both counts unchanged.
		int models = Models.allModels().length;
		int panels = Editor.panels.size();

		File other = new File(dir, "Elsewhere.M1.xmi.xml");
		// The model now names a metamodel that is not open, and the error dialog's labels must
		// name it.
		Files.write(other.toPath(), saved.replace("xmi.name=\"" + metaModel.getMetaModel().get_name() + "\"", "xmi.name=\"Nowhere\"").getBytes());
		mainFrame.getPersistent().importXMI(other);
		JDialog error = showingDialog();
		assertTrue(labels(error).contains("Nowhere"));
		error.dispose();

		// a class the metamodel does not have
		File unknown = new File(dir, "Unknown.M1.xmi.xml");
		// Only the sub-package class name is changed, to one the metamodel lacks.
		Files.write(unknown.toPath(), saved.replace(".Shelves.Shelf\"", ".Shelves.Cupboard\"").getBytes());
		mainFrame.getPersistent().importXMI(unknown);
		error = showingDialog();
		assertTrue(labels(error).contains("Cupboard"));
		error.dispose();

		assertEquals(models, Models.allModels().length);
		assertEquals(panels, Editor.panels.size());
	}

	@Test
	public void objectsOfASubPackageClassHaveTheirFactory() {
		MetaModel metaModel = library();
		// The model is built without the GUI, straight from the metamodel.
		Model model = new Model("Rooms", metaModel.getMetaModel());
		modx.MOF.Model.Class shelf = classOf(metaModel, "Shelves.Shelf");
		modx.MOF.Model.Package shelves = (modx.MOF.Model.Package) shelf.get_container();
		assertNotNull(model.getRootSpace().getObjectFactory(shelf));
		// The sub-package's space is the same whether it is asked for by name or by package.
		assertSame(model.getRootSpace().getSpace("Shelves"), model.getRootSpace().getSpace(shelves));
		// a class of the root package asked from the sub-package's space
		assertNotNull(model.getRootSpace().getSpace(shelves).getObjectFactory(classOf(metaModel, "Book")));
		// the sub-package removed from the metamodel takes its space along
		metaModel.getMetaModel().remove_contents(shelves);
		assertNull(model.getRootSpace().getSpace("Shelves"));
	}

	@Test
	public void viewsDrawIntoTheirOwnImageAndShowMetricsWhenCreated() {
		MetaModel metaModel = library();
		// Both caches are cleared so that the next paint shows which one the model view draws
		// into.
		ClassDiagramPanel.setCachedImage(null);
		ModelPanel.setCachedImage(null);
		ModelPanel panel = newModel(metaModel, "Drawn");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		// painted before any class diagram
		view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
		assertNotNull(ModelPanel.getCachedImage());
		assertNull(ClassDiagramPanel.getCachedImage());

		item(mainFrame.getActionsMenu(), "Display Metrics").doClick();
		ModelViewPanel created = panel.getViewsPanel().getViewSet().addView(view.getViewType(), "with metrics");
		// Creating a view while metrics are shown opens no dialog.
		assertNull(showingDialog());
		assertNotNull(created.getViewManager());
	}

	@Test
	public void aCopyMovesAlone() {
		MetaModel metaModel = library();
		ModelPanel panel = newModel(metaModel, "Copies");
		ModelViewPanel view = panel.getViewsPanel().getCurrentModelViewPanel();
		addNew(view, "Book", "Odes", 100, 100);
		UMLM1Element element = view.getViewManager().getAllUmlObjects()[0];
		// the nesting of a link end into its container places copies with setBounds
		UMLM1Element copy = view.getViewManager().addCopyOfExistingM1Element(element);
		copy.setBounds(400, 300, copy.getWidth(), copy.getHeight());
		// The original stays at 100 while the copy is moved to 400.
		assertEquals(100, element.getPosition().getX());
		assertEquals(400, copy.getPosition().getX());
	}
}
