/*
 * Drives the view types of a metamodel through the GUI, with each test run on the event thread by
 * the base class. processMetamodel builds a fresh package with Task, Actor and Artifact, two
 * associations and a class diagram, and fills the fields the other helpers and tests read, so it
 * must run first in every test. Tests then act through the view-type menu, the editor dialog, the
 * diagram's mouse listener or operations, with UserActions answering any dialog from another
 * thread. They check the view-type elements, which diagram elements are hidden, or pixels of the
 * view through view, show, inside and toolIcon.
 */
package modx.gui.uml.MOF.Model.viewType;

import static modx.gui.uml.UserActions.answering;
import static modx.gui.uml.UserActions.button;
import static modx.gui.uml.UserActions.enter;
import static modx.gui.uml.UserActions.item;
import static modx.gui.uml.UserActions.messageOf;
import static modx.gui.uml.UserActions.settle;
import static modx.gui.uml.UserActions.showingDialog;
import static modx.gui.uml.UserActions.showingItem;
import static modx.gui.uml.UserActions.typing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import modx.gui.uml.MainFrameJobs;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Class;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.code.JSEngine;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Instance.toolBar.ToolBox;
import modx.gui.uml.MOF.Instance.toolBar.ToolIcon;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.UMLClass;
import modx.gui.utilities.BertinColor;

import org.junit.Test;

/**
 * View types as the class diagram's "View types" menu, their editor and the model views use
 * them, on a metamodel Task, Actor, Artifact with the associations performs and produces.
 */
public class ViewTypeJobsTest extends MainFrameJobs {

	/**
	 * Static and never reset, so every metamodel and model made during the run gets a new name,
	 * e.g. Process0, then m1, then Process2.
	 */
	static int count = 0;

	MetaModel panel;
	modx.MOF.Model.Package pkg;
	Class task, actor, artifact;
	Association performs, produces;

	/** MetaModel > New metamodel, then the classes and associations of the diagram */
	void processMetamodel() {
		// The postfix increment uses the value before raising it: the first call names the
		// metamodel Process0.
		panel = new MetaModel(mainFrame, "Process" + count++);
		pkg = panel.getMetaModel();
		mainFrame.setEditedObject(pkg);
		pkg.add_contents(task = new Class("Task"));
		pkg.add_contents(actor = new Class("Actor"));
		pkg.add_contents(artifact = new Class("Artifact"));
		performs = association("performs", task, actor);
		produces = association("produces", task, artifact);
		// The manager maps each model class to its box on the diagram. Actor placed at 300,50 is
		// the box that the Shift right press at 310,60 in a later test lands on.
		ClassDiagramManager manager = panel.getClassDiagramPanel().getManager();
		manager.getEquivalentUmlClass(task).setLocation(50, 50);
		manager.getEquivalentUmlClass(actor).setLocation(300, 50);
		manager.getEquivalentUmlClass(artifact).setLocation(50, 300);
	}

	/**
	 * End 0 is typed with from and end 1 with to, so performs runs from Task to Actor. The casts
	 * rely on the new association holding two AssociationEnd contents.
	 */
	Association association(String name, Class from, Class to) {
		Association association = new Association(name);
		((AssociationEnd) association.get_contents()[0]).set_type(from);
		((AssociationEnd) association.get_contents()[1]).set_type(to);
		pkg.add_contents(association);
		return association;
	}

	/**
	 * The menu fills itself only when the mouse enters, so enter must come before item. A null
	 * name gives the top menu, and any other name gives that view type's submenu, or null when no
	 * item has that text.
	 */
	JMenu viewTypeMenu(String name) {
		JMenu menu = ViewTypes.getMenuFor(pkg);
		enter(menu);
		return name == null ? menu : (JMenu) item(menu, name);
	}

	@Test
	public void viewTypesAreAddedShownRenamedCopiedAndRemovedFromTheirMenu() throws Exception {
		processMetamodel();
		// typing answers the input dialog with "planning" from a second thread while the click
		// runs here on the event thread.
		typing("planning", () -> item(viewTypeMenu(null), "Add a view type").doClick());
		ViewType planning = ViewTypes.getViewType(pkg, "planning");
		assertNotNull(showingDialog("View Type planning"));
		// Artifact and produces made not displayable are exactly the two elements that "Show
		// corresponding part of metamodel" must hide below, while Task and performs stay shown.
		planning.getViewTypeElement_Class(artifact).setDisplayable(false);
		planning.getViewTypeElement_Association(produces).setDisplayable(false);
		planning.getViewTypeElement_Class(actor).setBackgroundBertinColor(BertinColor.GREEN);

		item(viewTypeMenu("planning"), "Show corresponding part of metamodel").doClick();
		ClassDiagramManager manager = panel.getClassDiagramPanel().getManager();
		assertTrue(manager.getEquivalentUmlClass(artifact).isHidden());
		assertTrue(manager.getEquivalentUmlAssociation(produces).isHidden());
		assertFalse(manager.getEquivalentUmlClass(task).isHidden());
		assertFalse(manager.getEquivalentUmlAssociation(performs).isHidden());

		// Renaming keeps the same ViewType object, found afterwards under its new name.
		typing("plan", () -> item(viewTypeMenu("planning"), "Rename").doClick());
		assertSame(planning, ViewTypes.getViewType(pkg, "plan"));

		typing("plan2", () -> item(viewTypeMenu("plan"), "Create a copy").doClick());
		ViewType copy = ViewTypes.getViewType(pkg, "plan2");
		assertNotNull(showingDialog("View Type plan2"));
		// The copy carries over the Actor background colour and the hidden Artifact of the view
		// type it was made from.
		assertEquals(BertinColor.GREEN.correspondingColor(), copy.getViewTypeElement_Class(actor).getBackgroundColor());
		assertFalse(copy.getViewTypeElement_Class(artifact).isDisplayable());
		// the copy in scripts: its name and the constants of the view types
		JSEngine.evalReturn("1");
		JSEngine.addVariable("concreteSyntax", copy);
		assertEquals("plan2", JSEngine.evalReturn("concreteSyntax.__name"));
		// The script sees the view type's shape constants as numbers: ELLIPSE reads as 2.
		assertEquals(2, ((Number) JSEngine.evalReturn("concreteSyntax.ELLIPSE")).intValue());

		// No text is typed; the confirmation is answered with its Yes button, and only the copy is
		// removed.
		answering(null, "Yes", () -> item(viewTypeMenu("plan2"), "Remove").doClick());
		assertNull(ViewTypes.getViewType(pkg, "plan2"));
		assertSame(planning, ViewTypes.getViewType(pkg, "plan"));
	}

	@Test
	public void theEditorHasItsTabsAndRazDropsTheImage() throws Exception {
		processMetamodel();
		// A new metamodel already has a view type named basicViewType, so it is read here without
		// being added.
		ViewType viewType = ViewTypes.getViewType(pkg, "basicViewType");
		ViewTypeElement_Class actorElement = viewType.getViewTypeElement_Class(actor);
		// an image chosen with "..." for Actor, the first class of the tab
		actorElement.setAssociatedImageFileName(getClass().getResource("/Metrics.png").getPath());
		actorElement.setImageMode();
		assertTrue(actorElement.isImageMode());

		item(viewTypeMenu("basicViewType"), "Edit").doClick();
		JDialog editor = showingDialog("View Type basicViewType");
		JTabbedPane tabs = modx.gui.uml.UserActions.find(editor, JTabbedPane.class);
		assertEquals("Classes", tabs.getTitleAt(0));
		assertEquals("Associations", tabs.getTitleAt(1));
		assertEquals("Operations", tabs.getTitleAt(2));
		assertEquals("Quality", tabs.getTitleAt(3));

		// button matches by prefix. RAZ clears the image file name and puts Actor back from image
		// mode into shape mode.
		button(editor, "RAZ").doClick();
		assertNull(actorElement.getAssociatedImageFileName());
		assertFalse(actorElement.isImageMode());
		assertTrue(actorElement.isShapeMode());
	}

	ModelPanel modelPanel;

	/** Create a model, then a view of the view type */
	ModelViewPanel view(ViewType viewType) {
		// The model is named with the shared counter and belongs to the package of the current
		// metamodel.
		modx.MOF.Instance.Model model = Models.newModel("m" + count++, pkg);
		modelPanel = new ModelPanel(panel, model);
		mainFrame.setEditedObject(model);
		// Making the view current is what lets the tool box and the cached image used by inside
		// follow this view.
		ModelViewPanel view = modelPanel.getViewsPanel().getViewSet().addView(viewType, "work");
		modelPanel.getViewsPanel().setCurrentModelViewPanel(view);
		return view;
	}

	UMLM1Element show(ModelViewPanel view, Class clazz, String name, int x, int y) {
		// The object comes from the root space's factory for the class, is named, and only then is
		// placed in the view as an element.
		modx.MOF.Instance.Object object = view.getModel().getRootSpace().getObjectFactory(clazz).addObject();
		object.set_name(name);
		UMLM1Element element = view.getViewManager().addExistingM1Element(object);
		element.setLocation(x, y);
		return element;
	}

	@Test
	public void anOperationIsValidatedThenRunFromAModelView() throws Exception {
		processMetamodel();
		ViewType viewType = ViewTypes.getViewType(pkg, "basicViewType");
		// Operations tab: Add Operation, its fields, Validate
		ViewTypeElement_Operation operation = new ViewTypeElement_Operation("n,How many tasks,Long;", "Shell.showMessage('after : ' + (n + 1));", "count");
		viewType.addOperation(operation);
		assertTrue(operation.validate());
		// from the model view's menu, with 3 typed in the prompt for n
		ModelViewPanel view = view(viewType);
		// Two threads answer here. The inner typing waits for a pane that wants input, and the
		// outer messageOf waits for one that does not, so neither thread takes the other's dialog.
		String shown = messageOf(() -> typing("3", () -> operation.execute(null, view)));
		assertEquals("after : 4", shown);
	}

	@Test
	public void shiftAndRightButtonOnSelectedClassesMakeAViewTypeOfThemOrHideThem() throws Exception {
		processMetamodel();
		ClassDiagramPanel diagram = panel.getClassDiagramPanel();
		ClassDiagramManager manager = diagram.getManager();
		UMLClass umlTask = manager.getEquivalentUmlClass(task);
		umlTask.setSelected();
		manager.getEquivalentUmlClass(actor).setSelected();
		// With Task and Actor selected, the press falls inside the Actor box, so the pop-up offers
		// actions on the selection.
		pressShiftRight(diagram, 310, 60);
		typing("pair", () -> showingItem("Create viewType with Selected Elements").doClick());
		ViewType pair = ViewTypes.getViewType(pkg, "pair");
		assertTrue(pair.getViewTypeElement_Class(task).isDisplayable());
		assertTrue(pair.getViewTypeElement_Class(actor).isDisplayable());
		// Only the selected classes and the association linking them, performs, are displayable in
		// the new view type.
		assertFalse(pair.getViewTypeElement_Class(artifact).isDisplayable());
		assertTrue(pair.getViewTypeElement_Association(performs).isDisplayable());
		assertFalse(pair.getViewTypeElement_Association(produces).isDisplayable());

		// The selection is unchanged, so hiding takes Task and Actor, while the unselected
		// Artifact stays shown.
		pressShiftRight(diagram, 310, 60);
		showingItem("Hide selected elements").doClick();
		assertTrue(umlTask.isHidden());
		assertFalse(manager.getEquivalentUmlClass(artifact).isHidden());
	}

	/** A press of the right button with Shift held, as the window system reports it */
	static void pressShiftRight(ClassDiagramPanel diagram, int x, int y) throws Exception {
		// Shift and the right button are both held, and the popup-trigger flag is true with one
		// click, as a right press reports it.
		MouseEvent e = new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3);
		// The listener is called directly instead of posting the event, and settle then runs
		// whatever the press queued.
		diagram.getListener().mousePressed(e);
		settle();
	}

	@Test
	public void openViewsRedrawWhenTheViewTypeEditorIsLeft() throws Exception {
		processMetamodel();
		ViewType viewType = ViewTypes.getViewType(pkg, "basicViewType");
		// the editor opened before any view of its type
		item(viewTypeMenu("basicViewType"), "Edit").doClick();
		JDialog editor = showingDialog("View Type basicViewType");
		ModelViewPanel view = view(viewType);
		show(view, actor, "Alice", 50, 50);
		view.repaint();
		// Before any change, the inside of Alice's element reads white, 0xFFFFFF.
		assertEquals(0xFFFFFF, inside(view));
		ToolBox toolBox = modelPanel.getViewsPanel().getToolBox();
		assertNotNull(toolIcon(toolBox, "Artifact"));

		// the Background Color of Actor picked, Artifact made not displayable, then back to the
		// main window
		viewType.getViewTypeElement_Class(actor).setBackgroundBertinColor(BertinColor.GREEN);
		viewType.getViewTypeElement_Class(artifact).setDisplayable(false);
		// Each of the editor's window listeners is sent a deactivation, as when the user goes back
		// to the main window. This is what triggers the redraw and the tool box rebuild checked
		// next.
		for (WindowListener l : editor.getWindowListeners())
			l.windowDeactivated(new WindowEvent(editor, WindowEvent.WINDOW_DEACTIVATED));
		// getRGB carries an alpha byte, so it is masked to 24 bits to compare with what inside
		// returns.
		assertEquals(BertinColor.GREEN.correspondingColor().getRGB() & 0xFFFFFF, inside(view));
		assertNull(toolIcon(toolBox, "Artifact"));
		assertFalse(toolIcon(toolBox, "Actor").getVisibleRect().isEmpty());
		// rebuilt, it still listens to Actor once
		assertEquals(1, java.util.Collections.frequency(actor.listeners, toolBox));
		// a change to a listed class rebuilds the shown tool box, laid out again
		actor.add_contents(new modx.MOF.Model.Attribute("role"));
		settle();
		assertFalse(toolIcon(toolBox, "Actor").getVisibleRect().isEmpty());
		// a tool box made for the model panel lists the classes of its current view
		assertNotNull(toolIcon(new ToolBox(modelPanel), "Actor"));
	}

	/** The colour the view shows inside the element placed at 50,50, above its name */
	static int inside(ModelViewPanel view) throws Exception {
		// Settling first lets the pending repaint refresh the cached image before it is read.
		settle();
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Copying the cached image into a 300x300 RGB image drops any alpha. A part of the cache
		// beyond 300 pixels is cut off, but point 100,65 always lies within the copy.
		image.getGraphics().drawImage(ModelPanel.getCachedImage(), 0, 0, null);
		return image.getRGB(100, 65) & 0xFFFFFF;
	}

	/** The icon of a class in the tool box, if it lists it */
	static ToolIcon toolIcon(Container toolBox, String className) {
		// Depth-first over nested containers, returning the first icon in component order. The
		// text is trimmed before it is compared with the class name.
		for (Component c : toolBox.getComponents()) {
			if (c instanceof ToolIcon && ((ToolIcon) c).getText().trim().equals(className))
				return (ToolIcon) c;
			ToolIcon found = c instanceof Container ? toolIcon((Container) c, className) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aCopyKeepsTheLineColourOfAnAssociation() throws Exception {
		processMetamodel();
		ViewType viewType = ViewTypes.getViewType(pkg, "basicViewType");
		viewType.getViewTypeElement_Association(performs).setBertinColorLineForInstances(BertinColor.RED);
		// giveACopy is called directly, without the menu or a name dialog.
		ViewType copy = viewType.giveACopy("copied");
		assertEquals(BertinColor.RED.correspondingColor(), copy.getViewTypeElement_Association(performs).getColorLineForInstances());
	}

	@Test
	public void aModeWrittenAfterASpaceIsRead() throws Exception {
		processMetamodel();
		ViewType viewType = ViewTypes.getViewType(pkg, "basicViewType");
		// The parameter's type is the class qualified by the package name, and its mode " view"
		// follows a space that the parser must get past.
		ViewTypeElement_Operation operation = new ViewTypeElement_Operation(
				"t,Which task," + pkg.get_name() + ".Task, view;", "Shell.showMessage('picked');", "pick");
		viewType.addOperation(operation);
		assertTrue(operation.validate());
		ModelViewPanel view = view(viewType);
		// no task in the view: the selection gives null and the operation ends without a word
		operation.execute(null, view);
		settle();
		for (java.awt.Window w : java.awt.Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing()
					&& "Error during parsing/executing Javascript code".equals(((JDialog) w).getTitle()));
	}

	@Test
	public void choosingAmongNoModelsOrNoObjectsGivesNull() throws Exception {
		processMetamodel();
		// Both choices return null when there is nothing to choose from: no model of the package,
		// then a new model with no Task objects.
		RunOperation operation = new RunOperation();
		assertNull(operation.chooseModel(pkg));
		modx.MOF.Instance.Model model = Models.newModel("m" + count++, pkg);
		assertNull(operation.chooseObject(task, model));
	}
}
