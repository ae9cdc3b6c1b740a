package modx.gui.uml.MOF.Model;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Class;
import modx.MOF.Model.Generalizes;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;
import modx.gui.uml.MOF.Model.methodology.Methodologies;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.UMLObject;

/**
 * The logic which is used in ClassDiagram. Some of the state machine logic is
 * here This class is a listener for swing compoenent. It implements mouse
 * listener in order to listen (and react to) the clicks, drags and drops that
 * occur on the canvas.
 */
public class ClassDiagramListener implements MouseListener, MouseInputListener {
	/** Represents the next object to link */
	private UMLMovingObject linkedObject1;

	
/**** Current state actions
	 * Each state value is also used as the cursor type shown to the user ****/

	public final static int NORMAL = 0;
	/**
	 * Each state value is passed straight to Cursor.getPredefinedCursor by changeCursor, so it
	 * must be a valid predefined cursor type. The values must also stay distinct, because
	 * mouseClicked uses them as switch case labels.
	 */
	public final static int LINK = 1;
	public final static int ADD = 12;
	public final static int MOVE = Cursor.MOVE_CURSOR;
	public final static int RESIZE = 6;
	public final static int INHERITS = 8;
	public final static int REALISES = Cursor.W_RESIZE_CURSOR;
	public final static int CREATION = 2;
	protected ClassDiagramPanel diagram;
	public static int associationCounter = 0;

	/**
	 * It is possible to change the state of listener. 
	 * By default it is NORMAL
	 **/
	private int currentState = NORMAL;
	/** This indicates if there are selections or not **/
	private int selectionState = NORMAL;
	/** Position of X when a drag event is started **/
	private int XDragBegin;
	/** Position of Y when a drag event is started **/
	private int YDragBegin;
	/** The type of resize direction **/
	private int resizeType = -1;

	static int counterClass = 0;
	static int counterAssociation = 0;

	/**
	 * The timestamp starts at construction, so a first click within 500 ms of creating the
	 * listener is treated as a double click.
	 */
	Date lastClickDate = new Date();

	private UMLObject selectedObjectWasClicked;
	private Date timeOfSelectedObjectWasClicked;

	/**
	 * Constructor by default
	 */
	public ClassDiagramListener() {
	}

	/**
	 * The constructor with the diagram PAnel
	 * @param diagram the classdiagramPanel
	 */
	public ClassDiagramListener(ClassDiagramPanel diagram) {
		this.diagram = diagram;
	}

	public Date getLastClickDate() {
		return lastClickDate;
	}

	public void setLastClickDate(Date lastClickDate) {
		this.lastClickDate = lastClickDate;
	}

	/** Simple accessor for panel **/
	public ClassDiagramPanel getPanel() {
		return diagram;
	}

	/** Simple accessor for manager **/
	public ClassDiagramManager getManager() {
		return getPanel().getManager();
	}

	/** Simple accessor for linked object **/
	public UMLMovingObject getLinkedObject() {
		return getPanel().getLinkedObject();
	}

	/** Simple mutator for linked object **/
	public void setLinkedObject(UMLMovingObject _linkedObject) {
		getPanel().setLinkedObject(_linkedObject);
	}

	/**
	 * Select a umlobject in the panel
	 * @param e The mouseEvent
	 * @return the found object
	 */
	public UMLObject selectUMLObject(MouseEvent e) {
		return getManager().selectUMLObject(e.getX(), e.getY());
	}

	/**
	 * Find the uml object where the mouse event e is
	 * @param e The mouseEvent
	 * @return The found object
	 */
	UMLObject getUMLObject(MouseEvent e) {
		return getManager().getUMLObject(e.getX(), e.getY());
	}

	/**
	 * Double click on an element
	 */
	public void doubleClicked(MouseEvent e) {
		UMLObject obj = null;
		obj = selectUMLObject(e);
		if (obj instanceof UMLClass) {
			UMLClass umlClass = (UMLClass) obj;
			getPanel().getBrowser().changeItem(umlClass.get_Class());
			((MetaModel) getPanel().getBrowser().getPanelParent()).getMainTab()
					.setSelectedIndex(1);
		} else if (obj instanceof UMLAssociation) {
			UMLAssociation umlAssociation = (UMLAssociation) obj;
			getPanel().getBrowser().changeItem(umlAssociation.getAssociation());
			((MetaModel) getPanel().getBrowser().getPanelParent()).getMainTab()
					.setSelectedIndex(1);
		}
	}

	/**
	 * Basic mouse machine state management This machine state is called when you click on
	 * canvas
	 * @param e the mouse event
	 */
	public void clickWhenNormalState(MouseEvent e) {
		// Everything is unselected first, so a normal click leaves at most the object under the
		// cursor selected.
		getManager().unSelectAll();
		UMLObject tempo = selectUMLObject(e);
		if (tempo != null) {
			if (tempo instanceof UMLMovingObject) {
				// Any moving object clicked becomes the source for a later link or inherits click.
				getPanel().setLinkedObject((UMLMovingObject) tempo);
				if (e.isMetaDown()) {
					getLinkedObject().contextualMenuInvoked(e);
				}
			} else {
				if (e.isMetaDown()) {
					tempo.contextualMenuInvoked(e);
				}
			}
		} else {
			if (e.isMetaDown()) {
				/*
				 * There is no object
				 */
				metaMenuForSource(e);
			}
		}
	}

	/** Click when link state is active **/
	public void clickWhenLinkState(MouseEvent e) {
		UMLObject obj = null;

		obj = selectUMLObject(e);
		if (obj != null && getLinkedObject() != null) {
			if (obj instanceof UMLClass && getLinkedObject() instanceof UMLClass) {
				/** Classes *******************************************/
				Class leftTarget = ((UMLClass) getLinkedObject()).get_Class();
				Class rightTarget = ((UMLClass) obj).get_Class();
				String associationName = "Asso_" + leftTarget.get_name() + "_"
						+ rightTarget.get_name() + "_"
						+ associationCounter++;
				associationName = JOptionPane.showInputDialog(null,
						"class name", associationName);
				if (associationName == null) {
					return;
				}
				Association association = new Association(associationName);
				// This relies on a new Association holding its two AssociationEnds at content
				// indices 0 and 1.
				AssociationEnd leftEnd = (AssociationEnd) association
						.get_contents()[0];
				leftEnd.set_type(leftTarget);
				leftEnd.set_name(leftTarget.get_name() + "_end");
				AssociationEnd rightEnd = (AssociationEnd) association
						.get_contents()[1];
				rightEnd.set_type(rightTarget);
				rightEnd.set_name(rightTarget.get_name() + "_end");
				getPanel().getPackage().add_contents(association);
			} else {
				return;
			}
		}
	}

	/** Click when inherits state is active **/
	public void clickWhenInheritsState(MouseEvent e) {
		UMLObject obj = null;

		obj = selectUMLObject(e);
		if (obj != null && getLinkedObject() != null) {
			if (obj instanceof UMLClass && getLinkedObject() instanceof UMLClass) {
				/** Classes *******************************************/
				Class subType = ((UMLClass) getLinkedObject()).get_Class();
				Class superType = ((UMLClass) obj).get_Class();
				Generalizes.addLink(superType, subType);
			} else {
				return;
			}
		}
	}

	/** Click when click when realises state is active **/
	public void clickWhenRealisesState(MouseEvent e) {
		UMLObject obj = null;

		obj = selectUMLObject(e);
		if (obj != null && getLinkedObject() != null) {
			if (!(obj instanceof UMLClass) || !(getLinkedObject() instanceof UMLClass)) {
				return;
			}
		}
	}

	/**
	 * When mouse is press on an object
	 * @param obj the umlobject where click occurs
	 * @param e the mouseEvent
	 */
	void pressOnAnObject(UMLObject obj, MouseEvent e) {
		// A click is detected on an object on the screen
		if (e.isShiftDown()) {

			// Shift plus the right button opens the view-type menu and returns before any drag
			// anchor or state is set. A right-button press does not report meta on every platform.
			if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
				shiftMetaMenu(e);
				return;
			}

			if (obj.isSelected()) {
				obj.setUnSelected();
			} else {
				obj.setSelected();
			}
		} else {
			// Pressing an already selected object keeps the whole selection so it can be dragged
			// together. mouseReleased narrows the selection to this object if the button comes up
			// within 300 ms.
			if (obj.isSelected()) {
				selectedObjectWasClicked = obj;
				timeOfSelectedObjectWasClicked = new Date();
			} else {

				getManager().unSelectAll();
				selectUMLObject(e);
			}
		}

		if (obj.isSelected()) {

			// This is MOVE mode (or resize mode).
			XDragBegin = e.getX();
			YDragBegin = e.getY();

			// -1 means the press is not on a resize handle. Otherwise the value is the handle
			// index, 0 to 7, that dragToResize switches on.
			resizeType = obj.isInRectangleResize(e.getX(), e.getY());
			if (resizeType != -1) {
				// This is RESIZE mode
				getPanel().setCurrentState(RESIZE);
			} else {
				// This is MOVE mode
				getPanel().setCurrentState(MOVE);
			}
			changeCursor();
			getPanel().repaint();
		}
	}

	/** View associated to special items */
	public void shiftMetaMenu(MouseEvent e) {
		// The selection and the class list are captured when the menu opens. The menu actions work
		// on this snapshot, not on the selection at the time of the action.
		UMLObject objects[] = getManager().getSelection();
		Vector<Class> classes = new Vector();

		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof UMLClass) {
				classes.add(((UMLClass) objects[i]).get_Class());
			}
		}
		final MouseEvent event = e;

		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Create viewType with Selected Elements");
		popup.add(menuItem);
		ActionListener b = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getPanel().setNextPosition(event.getX(), event.getY());
				String viewTypeName = JOptionPane
						.showInputDialog(null, "ViewType name", "view"
								+ counterClass++);
				if (viewTypeName != null) {
					ViewType viewType = ViewTypes.addViewType(
							getManager().getPackage(), viewTypeName);
					ViewTypeElement_Class[] classesVT = viewType
							.getViewTypeElement_Classes();
					ViewTypeElement_Association[] associationsVT = viewType
							.getViewTypeElement_Associations();
					for (int i = 0; i < classesVT.length; i++) {
						if (classes.contains(classesVT[i].get_Class())) {
							classesVT[i].setDisplayable(true);
						} else {
							classesVT[i].setDisplayable(false);
						}
					}
					for (int i = 0; i < associationsVT.length; i++) {
						AssociationEnd ends[] = associationsVT[i]
								.getAssociation().getEnds();
						// An association is shown only when the types of both of its ends are
						// among the selected classes.
						if (classes.contains(ends[0].get_type())
								&& classes.contains(ends[1].get_type())) {
							associationsVT[i].setDisplayable(true);
						} else {
							associationsVT[i].setDisplayable(false);
						}
					}
					viewType.associateImage(null);
				}
			}
		};
		menuItem.addActionListener(b);

		menuItem = new JMenuItem("Hide selected elements");
		popup.add(menuItem);
		b = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getPanel().setNextPosition(event.getX(), event.getY());
				for (int i = 0; i < objects.length; i++) {
					if (objects[i] instanceof UMLClass) {
						((UMLClass) objects[i]).setHidden(true);
					}
				}
				getPanel().setChangesOccured(true);
				getPanel().refresh();
				getPanel().repaint();
			}
		};
		menuItem.addActionListener(b);
		popup.show(e.getComponent(), e.getX(), e.getY());

	}

	/**
	 * When a drag event is detected, move should be activated here
	 * @param e Mouse Event
	 */
	void dragToMove(MouseEvent e) {
		// The anchor is moved to the current point after each step, so every event moves by the
		// distance since the previous event. An anchor at (100,50) and an event at (104,47) move
		// the selection by (4,-3).
		getManager().moveSelection(e.getX() - XDragBegin,
				e.getY() - YDragBegin);
		getPanel().repaint();
		XDragBegin = e.getX();
		YDragBegin = e.getY();
	}

	/**
	 * When a drag event is detected, resize should be activated here
	 * @param e Mouse Event
	 */
	void dragToResize(MouseEvent e) {

		switch (resizeType) {
		// On top and left handles the origin moves by the delta and the size changes by the
		// negated delta, so the opposite edge stays fixed. Dragging the left edge from x=100 to 90
		// moves by -10 and widens by 10.
		case 0: // up-left
			getManager().moveSelection(e.getX() - XDragBegin,
					e.getY() - YDragBegin);
			getManager().resizeSelection((e.getX() - XDragBegin) * -1,
					(e.getY() - YDragBegin) * -1);
			break;
		case 1: // up
			getManager().moveSelection(0, e.getY() - YDragBegin);
			getManager().resizeSelection(0, (e.getY() - YDragBegin) * -1);
			break;
		case 2: // up-right
			getManager().moveSelection(0, e.getY() - YDragBegin);
			getManager().resizeSelection(e.getX() - XDragBegin,
					(e.getY() - YDragBegin) * -1);
			break;
		case 3: // left
			getManager().moveSelection(e.getX() - XDragBegin, 0);
			getManager()
					.resizeSelection((e.getX() - XDragBegin) * -1, 0);
			break;
		case 4: // right
			getManager().moveSelection(0, 0);
			getManager().resizeSelection(e.getX() - XDragBegin, 0);
			break;
		case 5: // down-left
			getManager().moveSelection(e.getX() - XDragBegin, 0);
			getManager().resizeSelection((e.getX() - XDragBegin) * -1,
					(e.getY() - YDragBegin));
			break;
		case 6: // down
			getManager().moveSelection(0, 0);
			getManager().resizeSelection(0, (e.getY() - YDragBegin));
			break;
		case 7: // down-right
			getManager().resizeSelection(e.getX() - XDragBegin,
					(e.getY() - YDragBegin));
			break;
		}

		getPanel().repaint();
		XDragBegin = e.getX();
		YDragBegin = e.getY();
	}

	/**
	 * 
	 * @return return true if there is no selection area on screen
	 */
	boolean noSelectionAreaStarted() {
		// -1 in both panel begin fields is the marker for no active selection area.
		// resetSelectionArea restores it.
		if (getPanel().XSelectionAreaBegin == -1
				&& getPanel().YSelectionAreaBegin == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 *  start a selection area with the coordinates contained in the MouseEvent
	 *  @param e The mouseevent with start details
	 */
	void startSelectionArea(MouseEvent e) {
		getPanel().XSelectionAreaBegin = e.getX();
		getPanel().YSelectionAreaBegin = e.getY();

		getPanel().XSelectionAreaEnd = e.getX();
		getPanel().YSelectionAreaEnd = e.getY();
	}

	/**
	 * Change the end of selection area
	 * @param e MouseEvent with end details
	 */
	void setSelectionAreaEnd(MouseEvent e) {
		getPanel().XSelectionAreaEnd = e.getX();
		getPanel().YSelectionAreaEnd = e.getY();
	}

	/** Perform selection on umlobject from selectionArea */
	void selectObjectsFromSelectionArea() {
		getManager().selectFromArea(getPanel().XSelectionAreaBegin,
				getPanel().YSelectionAreaBegin, getPanel().XSelectionAreaEnd,
				getPanel().YSelectionAreaEnd);
	}

	/** Remove the selectionArea from screen */
	void resetSelectionArea() {
		getPanel().XSelectionAreaBegin = -1;
		getPanel().YSelectionAreaBegin = -1;
		getPanel().XSelectionAreaEnd = -1;
		getPanel().YSelectionAreaEnd = -1;
	}

	/**
	 * Set an object as object to be linked
	 * @param e the mouse event with object details
	 */
	void setObjectAsObjectToLink(MouseEvent e) {
		UMLObject obj = getUMLObject(e);
		if (obj instanceof UMLMovingObject) {
			setLinkedObject((UMLMovingObject) obj);
		}
	}

	/** Top of state machine management This is called when mouse is clicked with
	 * mouse button pressed
	 */
	public void mouseClicked(MouseEvent e) {
		if (!e.isMetaDown()) {
			// This verification is not done for meta events
			// When you click on canvas
			// You've two clicks that were performed on the same time!
			// This is not valid for the model we're using
			// So I need to verify by myself.
			// I assume if 2 events are performed with 500 ms, they're the same
			// event (DOUBLE CLICK)
			Date date = new Date();
			// A click less than 500 ms after the last non-meta click counts as a double click, and
			// the state switch below is skipped. Meta clicks never update the timestamp.
			if (date.getTime() - getLastClickDate().getTime() < 500) {
				doubleClicked(e);
				return;
			} else {
				setLastClickDate(date);
			}
		}

		// Shift is tested after Alt, so Shift wins when both are held. ADD has no case below, so
		// that click only ends in the reset to NORMAL.
		if (e.isAltDown()) {
			getPanel().setCurrentState(LINK);
		}
		if (e.isShiftDown()) {
			getPanel().setCurrentState(ADD);
		}
		switch (getPanel().getCurrentState()) {
		case NORMAL:
			clickWhenNormalState(e);
			break;
		case LINK:
			clickWhenLinkState(e);
			break;
		case CREATION:
			clickWhenCreationState(e);
			break;
		case INHERITS:
			clickWhenInheritsState(e);
			break;
		case REALISES:
			clickWhenRealisesState(e);
			break;
		}
		// Go back to normal mode
		getPanel().setCurrentState(NORMAL);
		getPanel().refresh();
		getPanel().repaint();
	}

	public void clickWhenCreationState(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (getPanel().getCurrentState() == NORMAL) {
			UMLObject obj = getUMLObject(e);

			if (obj != null) {
				// Pressing a non-movable object clears the selection before the press is handled.
				if (!obj.isMovable()) {
					getManager().unSelectAll();
				}
			}
			if (obj == null) {
				if (noSelectionAreaStarted()) {
					startSelectionArea(e);
				}
			} else {
				pressOnAnObject(obj, e);
			}
		} else if (getPanel().getCurrentState() == CREATION) {
			clickWhenCreationState(e);
		}

	}

	public void mouseReleased(MouseEvent e) {
		if (selectedObjectWasClicked != null) {
			// User press on an object which is already selected.
			Date date = new Date();
			// Only a release under 300 ms after the press collapses the selection. Both fields are
			// cleared either way, so the next release starts fresh.
			if (date.getTime() - timeOfSelectedObjectWasClicked.getTime() < 300) {
				// User just released the mouse button (no drag)
				// We can consider it's a normal click.
				getManager().unSelectAll();
				selectedObjectWasClicked.setSelected();
			}
			selectedObjectWasClicked = null;
			timeOfSelectedObjectWasClicked = null;
		}

		if (!noSelectionAreaStarted()) {
			selectObjectsFromSelectionArea();
			resetSelectionArea();
			getPanel().repaint();
		}
		// The event order is press, release, click. Skipping the reset here lets mouseClicked
		// still see LINK, INHERITS or REALISES, and mouseClicked always resets to NORMAL
		// afterwards, so these modes last for one click.
		if (getPanel().getCurrentState() != INHERITS
				&& getPanel().getCurrentState() != REALISES
				&& getPanel().getCurrentState() != LINK
				&& getPanel().getCurrentState() != ADD) {
			// The mode is not reset for inherits, realises, link and add
			getPanel().setCurrentState(NORMAL);
			changeCursor();
			// A plain release makes the object under the cursor the link source. An Alt release
			// keeps the previous source, so the Alt click that follows links that source to the
			// clicked class.
			if (!e.isAltDown()) {
				setObjectAsObjectToLink(e);
			}
		}
		getPanel().refresh();
		getPanel().repaint();
	}

	/**
	 * @param e mouseEvent
	 */
	public void mouseDragged(MouseEvent e) {
		// Series of tests
		// If a selection area is started, then we want to change its end.
		// Otherwise the drag resizes or moves the selection, depending on
		// the current state.

		if (!noSelectionAreaStarted()) {
			setSelectionAreaEnd(e);
			getPanel().repaint();
			return;
		}

		// Else
		switch (getPanel().getCurrentState()) {
		case RESIZE:
			dragToResize(e);
			break;
		case MOVE:
			dragToMove(e);
			break;

		}
	}

	public void mouseMoved(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/** Change cursor in diagram Panel Be sure to change state prior calling this
	 * methode
	 */
	public void changeCursor() {
		// This reads the panel's current state, so the state must be set before this is called.
		getPanel().setCursor(Cursor.getPredefinedCursor(getPanel().getCurrentState()));
	}

	/**
	 * Contextual menu for Source which is the general menu
	 * @param e The menu mouse event
	 */
	public void metaMenuForSource(MouseEvent e) {

		final MouseEvent event = e;
		JPopupMenu popup = new MxPopupMenu();
		JMenuItem menuItem = new MxMenuItem("Add a class");
		popup.add(menuItem);
		ActionListener b = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				getPanel().setNextPosition(event.getX(), event.getY());
				String className = JOptionPane.showInputDialog(MainFrame.mainFrame,
						"class name", "class" + counterClass++);
				if (className != null) {
					int i = 0;
					Class newClass = new Class(className);
					// After each re-prompt the scan restarts at 0, so the new name is checked
					// against every class again.
					while (i < getPanel().getPackage().getAllClasses().length) {
						if (getPanel().getPackage().getAllClasses()[i]
								.get_name().equals(className)) {
							className = JOptionPane
									.showInputDialog(
											MainFrame.mainFrame,
											"this class name already exists, choose another name");
							if (className == null) {
								return;
							}
							newClass = new Class(className);
							i = 0;
						} else {
							i++;
						}

					}
					getPanel().getPackage().add_contents(newClass);
					// The UMLClass is looked up only after the class is added to the package. It
					// is then placed at the point where the menu was opened.
					UMLClass umlClass = getPanel().getManager()
							.getEquivalentUmlClass(newClass);
					umlClass.setLocation(event.getX(), event.getY());
					// Force building of the class
					getPanel().refresh();
					getPanel().repaint();
				}
			}
		};
		menuItem.addActionListener(b);

		popup.addSeparator();
		JMenu umlMenu = new MxMenu("Selection");
		popup.add(umlMenu);
		menuItem = new MxMenuItem("Inverse Selection");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().inverseSelection();
			}

		});
		menuItem = new MxMenuItem("Select all");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().selectAll();
			}

		});
		menuItem = new MxMenuItem("Unselect all");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().unSelectAll();
			}

		});

		umlMenu = new MxMenu("Show/hide");
		popup.add(umlMenu);
		menuItem = new MxMenuItem("Show all");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().showAll();
				getPanel().refresh();
				getPanel().repaint();
			}

		});
		// The label reflects the view flag when the menu is built. The action toggles whatever the
		// flag is when it runs.
		menuItem = new MxMenuItem(getPanel().getManager().isInheritanceView() ? "Hide Inheritance links"
				: "Show Inheritance links");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().setInheritanceView(
						!getPanel().getManager().isInheritanceView());
				getPanel().setChangesOccured(true);
				getPanel().refresh();
				getPanel().repaint();
			}

		});
		menuItem = new MxMenuItem(getPanel().getManager()
				.isAssociationView() ? "Hide Associations" : "Show Association");
		umlMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().getManager().setAssociationView(
						!getPanel().getManager().isAssociationView());
				getPanel().setChangesOccured(true);
				getPanel().refresh();
				getPanel().repaint();
			}

		});

		popup.add(ViewTypes.getMenuFor(getPanel().getPackage()));
		popup.add(Methodologies.getMenuFor(getPanel().getPackage()));

		menuItem = new MxMenuItem("Refresh diagram");
		popup.add(menuItem);
		popup.addSeparator();
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getPanel().setChangesOccured(true);
				getPanel().getManager().refresh();
			}

		});

		menuItem = new MxMenuItem("Create a "
				+ getPanel().getPackage().get_name() + " model");
		popup.add(menuItem);
		// The panel is resolved when the menu is built, with the same MetaModel cast as in
		// doubleClicked.
		final MetaModel metaModelPanel = ((MetaModel) getPanel()
				.getBrowser().getPanelParent());
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String newName = JOptionPane.showInputDialog(MainFrame.mainFrame,
						"Name of new "
								+ getPanel().getPackage().get_name()
								+ " model", getPanel().getPackage().get_name()
								+ "Model");
				if (newName != null) {
					Model model = Models.newModel(newName, getPanel().getPackage());
					new ModelPanel(metaModelPanel, model);
					MainFrame.mainFrame.setEditedObject(model);
				}
			}

		});

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

}
