package modx.gui.uml.MOF.Instance;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import modx.MOF.Base;
import modx.MOF.Instance.EnumerationInstance;
import modx.MOF.Instance.Link;
import modx.MOF.Instance.Property;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Enumeration;
import modx.core.ModxObject;
import modx.gui.ImageInHTML;
import modx.gui.code.JSFunction;
import modx.gui.uml.Component;
import modx.gui.uml.ComponentSet;
import modx.gui.uml.Coordinate;
import modx.gui.uml.MOF.Instance.element.Constructor;
import modx.gui.uml.MOF.Instance.element.ContextualMenu;
import modx.gui.uml.MOF.Instance.element.Drawer;
import modx.gui.uml.MOF.Instance.element.Listener;
import modx.gui.uml.MOF.Instance.element.Mover;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.UMLObject;
import modx.utils.Node;

import org.mozilla.javascript.Scriptable;

/**
 * A view component corresponding of an element of M1 layer.<br>
 * 
 */
public class UMLM1Element extends UMLMovingObject implements Node {

	private static final long serialVersionUID = 1L;

	/**
	 * the height allocated to the name
	 */
	private int heightName = 32;
	/**
	 * the height allocated to the embedded elements (classifies)
	 */
	private int YAdditionForContainedGraphicalElements = 0;
	/**
	 * the height allocated to the embedded elements (nestedInText)
	 */
	private int YAdditionForContainedTextualElements = 0;
	/**
	 * the counter for building the temporary ID
	 */
	public static int counter = 0;
	/**
	 * name of the gui component
	 */
	public JPanel namePanel;
	/**
	 * properties and contained elements of the gui component
	 */
	public JPanel propertiesPanel;
	/**
	 * label for the name of the gui component
	 */
	private JLabel nameLabel;
	/**
	 * label for the icon of the gui component (maybe replaced by the name)
	 */
	private JLabel icon = null;
	/**
	 * the graphical panel containing this element
	 */
	private ModelViewPanel panel;
	/**
	 * Subsystem : for keeping the graphical state of the element (size of the
	 * frame)
	 */
	private UMLM1Element tempo = null;
	/**
	 * the associated view type
	 */
	private ViewTypeElement_Class viewTypeElement = null;
	/**
	 * the containing element of this Element (e.g. a Package)
	 */
	private UMLM1Element container;
	/**
	 * the containing link of this Element (e.g. an aggregation)
	 */
	private Link containerLink;
	/**
	 * EcoSystem : the copy status (if the Element is a copy or not)
	 */
	private boolean isCopy = false;
	/**
	 * EcoSystem : a technical ID
	 */
	private String ID = "";

	/**
	 * boolean for textual elements
	 */
	private boolean nestedInText = false;
	/**
	 * boolean for juxtaposed elements
	 */
	private boolean juxtaposed = false;
	/**
	 * the component Set containing this element + its decorators
	 */
	private ComponentSet componentSet = new ComponentSet();

	boolean resizing = false;
	private int resizingH;
	private int resizingW;
	boolean fixed = false;
	/**
	 * the component of reference for containment issues
	 */
	private Component masterComponent = null;

	// DELEGATES
	Drawer drawer = new Drawer(this);
	Mover mover = new Mover(this);

	/**
	 * The M1 element represented
	 */
	modx.MOF.Instance.Object m1element;
	/**
	 * Attribute for the visualization of the movement of the element
	 **/
	private double dx;
	/**
	 * Attribute for the visualization of the movement of the element
	 **/
	private double dy;
	/**
	 * the constructor (for initializing gui elements)
	 */
	private Constructor constructor = new Constructor(this);

	/**
	 * The copy runs through the full constructor with isCopy true, so it gets its own ID and
	 * listener. Only the size is carried over, and it replaces the sizing done by the constructor.
	 */
	public UMLM1Element createCopy() {
		UMLM1Element copy = new UMLM1Element(this.m1element, new Coordinate(this
				.getMyCoordinates().getX(), this.getMyCoordinates().getY()), this.panel, true);
		copy.setSize(this.getWidth(), this.getHeight());
		return copy;
	}

	public UMLM1Element(modx.MOF.Instance.Object element, Coordinate place, ModelViewPanel _pane) {
		this(element, place, _pane, false);
	}

	/**
	 * Primary constructor
	 * 
	 * @param element
	 *            the M1 element
	 * @param place
	 *            the place of the UMLElement
	 * @param _pane
	 *            the panel
	 * @param isCopy
	 *            true if the element is a copy of an other one
	 */
	public UMLM1Element(modx.MOF.Instance.Object element, Coordinate place,
			ModelViewPanel _pane, boolean isCopy) {
		dx = 100;
		dy = 50;
		this.setMyCoordinates(place);
		panel = _pane;
		m1element = element;
		this.isCopy = isCopy;
		// The ID is the model name followed by a class-wide counter that is post-incremented.
		// Every element built, copies included, takes the next number: model "M" with counter 7
		// gives "M7" and leaves 8.
		this.setID(m1element.getObjectFactory().getSpace().getModel().getName() + "" + counter++);

		setSource(element);
		this.setViewTypeElement(panel.getViewType()
				.getViewTypeElement_Class(element.get_class()));

		// This is the view-type size. On this first findIcon call the icon is still null, so an
		// image-mode leaf takes the image size instead. nameLabel does not exist yet, so the
		// label-width check there is skipped.
		width = getViewTypeElement().getOriginalWidth();
		height = getViewTypeElement().getOriginalHeight();

		// save the size of the view type
		setTempo(this);

		// find an icon if necessary
		this.findIcon();

		// create the various panels
		createNamePanel();
		// Both panels must exist before refreshName and refreshProperties, which remove and
		// rebuild their contents.
		createPropertiesPanel();

		this.refreshName();
		this.refreshProperties();

		// automatic resizing
		if (!isAContainer()) {
			if (this.imageMode()) {
				// The icon is fitted into 50x50 and 4 px of margin are added. After refreshName,
				// the label height is heightName. For example, a 50x40 fit under a 70 px label
				// gives 74 x (40 + 32 + 4).
				Dimension dim = ((ModelIcon) icon).giveCorrectDimension(50, 50);
				int w = Math.max((int) dim.getWidth(), (int) nameLabel
						.getPreferredSize().getWidth())
						+ 4;
				int h = (int) dim.getHeight() + nameLabel.getHeight() + 4;
				this.setSize(w, h);
			} else if (this.getViewTypeElement().isDisplayName()
					|| this.getViewTypeElement().isDisplayType()) {
				this.setSize(
						Math.max(width, (int) nameLabel.getPreferredSize()
								.getWidth() + 4),
						Math.max(height, (int) nameLabel.getPreferredSize()
								.getHeight() + 2));
			}
		}
		// The listener is registered last, so model notifications only reach a fully built
		// element.
		element.addModxListener(new Listener(this));
	}

	public int getYAdditionForContainedGraphicalElements() {
		return YAdditionForContainedGraphicalElements;
	}

	public void setYAdditionForContainedGraphicalElements(int ya) {
		// The delta is taken against the stored value, so children move only by the change. For
		// example, going from 32 to 52 shifts graphical children down 20, and setting the same
		// value again moves nothing.
		int dy = ya - this.YAdditionForContainedGraphicalElements;
		if (dy != 0) {
			this.moveGraphicalElements(0, dy);
			this.automaticResize();
		}
		this.YAdditionForContainedGraphicalElements = ya;
	}

	public int getYAdditionForContainedTextualElements() {
		return YAdditionForContainedTextualElements;
	}

	public void setYAdditionForContainedTextualElements(int ya) {
		int dy = ya - this.YAdditionForContainedTextualElements;
		// Graphical elements sit below the textual band, so a change here shifts the textual
		// elements and also pushes the graphical band by the same amount.
		if (dy != 0) {
			this.moveTextualElements(0, dy);
			this
					.setYAdditionForContainedGraphicalElements(getYAdditionForContainedGraphicalElements()
							+ dy);
		}
		this.YAdditionForContainedTextualElements = ya;
	}

	public boolean isNestedInText() {
		return nestedInText;
	}

	public void setNestedInText(boolean nestedInText) {
		this.nestedInText = nestedInText;
		this.refreshName();
	}

	public ModelViewPanel getViewPanel() {
		return panel;
	}

	public ClassDiagramPanel getPanel() {
		return panel;
	}

	public modx.MOF.Instance.Object getM1Element() {
		return m1element;
	}

	public ViewTypeElement_Class getViewTypeClass() {
		return getViewTypeElement();
	}

	public UMLM1Element getContainer() {
		return container;
	}

	public void setContainer(UMLM1Element c) {
		container = c;
	}

	public Link getContainerLink() {
		return containerLink;
	}

	public void setContainerLink(Link l) {
		containerLink = l;
	}

	/**
	 * return the contained element of this Element (useful for package graphics
	 * containing classes)
	 * 
	 * @return an array of contained elements
	 */
	public UMLM1Element[] containedElements() {
		// Every entry of getMyObjects must be a UMLM1Element. Anything else makes the typed
		// toArray throw ArrayStoreException.
		return (UMLM1Element[]) this.getMyObjects().toArray(
				new UMLM1Element[0]);
	}

	/**
	 * return the contained element of this Element (useful for package graphics
	 * containing classes) which render textually
	 * 
	 * @return an array of contained elements which behave textually
	 */
	public UMLM1Element[] containedTextualElements() {
		Vector textualElements = new Vector();
		for (int i = 0; i < getMyObjects().size(); i++) {
			if (((UMLM1Element) (getMyObjects().get(i))).isNestedInText())
				textualElements.add(getMyObjects().get(i));
		}
		return (UMLM1Element[]) textualElements.toArray(new UMLM1Element[0]);
	}

	/**
	 * return the contained element of this Element (useful for package graphics
	 * containing classes) which render graphically but juxtaposed
	 * 
	 * @return an array of contained elements which behave juxtaposed
	 */
	public UMLM1Element[] containedJuxtaposedElements() {
		Vector juxtaposedElements = new Vector();
		for (int i = 0; i < getMyObjects().size(); i++) {
			if (((UMLM1Element) (getMyObjects().get(i))).isJuxtaposed())
				juxtaposedElements.add(getMyObjects().get(i));
		}
		return (UMLM1Element[]) juxtaposedElements.toArray(new UMLM1Element[0]);
	}

	/**
	 * return the contained element of this Element (useful for package graphics
	 * containing classes) which render graphically
	 * 
	 * @return an array of contained elements which behave graphically
	 */
	public UMLM1Element[] containedGraphicalElements() {
		Vector graphicalElements = new Vector();
		for (int i = 0; i < getMyObjects().size(); i++) {
			// These three filters split the children. An element flagged both nested in text and
			// juxtaposed appears in the textual and juxtaposed lists, but never among the
			// graphical ones.
			if (!((UMLM1Element) (getMyObjects().get(i))).isNestedInText()
					&& !((UMLM1Element) (getMyObjects().get(i))).isJuxtaposed())
				graphicalElements.add(getMyObjects().get(i));
		}
		return (UMLM1Element[]) graphicalElements.toArray(new UMLM1Element[0]);
	}

	/**
	 * add a contained element of this Element (useful for package graphics
	 * containing classes)
	 * 
	 * @param element
	 *            the element to be added
	 */
	public void addTextualElement(UMLM1Element element) {
		// A textual element is stacked at the current graphical offset, 5 px in. For example, an
		// offset of 32 and an element height of 16 place it at top+32 and raise the offset to 51.
		int maxY = this.getYAdditionForContainedGraphicalElements();
		element.setLocation(getMyCoordinates().getX() + 5, maxY
				+ getMyCoordinates().getY());
		this.setYAdditionForContainedGraphicalElements(maxY
				+ element.getHeight() + 3);
	}

	private void addJuxtaposedElement(UMLM1Element element) {
		Point basicJxtaPointCenter = new Point(-10, -10);
		// The new element is centred on this element's border point in the direction of (-10,-10),
		// measured from the master shape centre.
		Point posJxta = juxtapositionPoint(basicJxtaPointCenter);
		element
				.setLocationForCenterAt(this.getX() + (int) posJxta.getX(),
						this.getY() + (int) posJxta.getY());
	}

	private void setLocationForCenterAt(int xCenter, int yCenter) {
		this.setLocation(xCenter - this.getWidth() / 2, yCenter
				- this.getHeight() / 2);
	}

	public Point juxtapositionPoint(Point jxtaPointCenter) {
		Shape shape = getMasterShape();
		Point mainPointCenter = getMasterShapeCenterPoint();
		int demult = 10;
		// The target point must differ from the shape centre, because the distance is the divisor
		// that turns the offset into a unit step. For example, a centre at (0,0) and a target at
		// (30,40) give a distance of 50 and a step of (0.6, 0.8).
		double distance = mainPointCenter.distance(jxtaPointCenter);
		double Dx = jxtaPointCenter.getX() - mainPointCenter.getX();
		double Dy = jxtaPointCenter.getY() - mainPointCenter.getY();
		double dx = Dx / distance;
		double dy = Dy / distance;
		// walk out of the shape with coarse steps, step back, then refine
		while (shape.contains(mainPointCenter)) {
			mainPointCenter.setLocation(mainPointCenter.getX() + dx * demult,
					mainPointCenter.getY() + dy * demult);
		}
		mainPointCenter.setLocation(mainPointCenter.getX() - dx * demult,
				mainPointCenter.getY() - dy * demult);
		while (shape.contains(mainPointCenter)) {
			// Point keeps int coordinates, so every step is rounded. One component of a unit
			// vector is always at least 0.707, so at least one axis advances on each pass and the
			// loop leaves any bounded shape. The result is the first rounded point just outside
			// the border.
			mainPointCenter.setLocation(mainPointCenter.getX() + dx,
					mainPointCenter.getY() + dy);
		}
		return mainPointCenter;
	}

	/**
	 * given the graphical mode, get the Shape of the master
	 * 
	 * @return the shape
	 */
	public Shape getMasterShape() {
		if (imageMode())
			return new Rectangle2D.Double(icon.getX(), icon.getY(),
					icon.getWidth(), icon.getHeight());
		else if (shapeMode())
			return this.getMasterComponent().getShape();
		else
			return new Rectangle2D.Double(0, 0, getWidth(), getHeight());
	}

	/**
	 * given the graphical mode, get the center Point of the Shape of the master
	 * 
	 * @return the center point
	 */
	public Point getMasterShapeCenterPoint() {
		Shape shape = getMasterShape();
		Rectangle r = shape.getBounds();
		// The centre is truncated to int. For example, bounds x=10 and width=25 give 22.
		return new Point((int) (r.getX() + r.getWidth() / 2.0),
				(int) (r.getY() + r.getHeight() / 2.0));
	}

	/**
	 * add a contained element of this Element (useful for package graphics
	 * containing classes)
	 * 
	 * @param element
	 *            the element to be added
	 */
	public void addGraphicalElement(UMLM1Element element) {
		// The new element goes 10 px right of the rightmost child. maxX starts at left+10, so the
		// first child lands at left+20. For example, left 100 with children ending at 150 gives
		// x=160.
		int maxX = getMyCoordinates().getX() + 10;
		UMLM1Element[] elements = containedElements();
		for (int i = 0; i < elements.length; i++) {
			int currentRightX = (int) elements[i].getPosition().getX()
					+ elements[i].getWidth();
			if (currentRightX > maxX)
				maxX = currentRightX;
		}
		element.setLocation(maxX + 10, getMyCoordinates().getY()
				+ this.getYAdditionForContainedGraphicalElements() + 10);
	}

	/**
	 * add a contained element of this Element (useful for package graphics
	 * containing classes)
	 * 
	 * @param element
	 *            the element to be added
	 * @param containingLink
	 *            the link containing the element
	 */
	public void addElement(UMLM1Element element, Link containingLink) {
		// Placement happens before the element joins getMyObjects, so addGraphicalElement scans
		// only the earlier children and does not measure the new one against itself.
		if (element.isNestedInText())
			this.addTextualElement(element);
		else if (element.isJuxtaposed())
			this.addJuxtaposedElement(element);
		else
			this.addGraphicalElement(element);
		getMyObjects().add(element);
		// The container is set only after placement. Otherwise the juxtaposed branch of
		// setLocation would project the element a second time onto this element's border.
		element.setContainer(this);
		element.setContainerLink(containingLink);
		this.refreshName();
		this.refreshProperties();
		// deal with containment
		if (!element.isJuxtaposed()) {
			// Layout mode 0 leaves children where they were added, while other modes place them
			// again. Juxtaposed elements sit on the border, so they trigger no resizing.
			if (getViewTypeElement().getLayoutMode() != 0) {
				this.adaptedResize(false);
			}
			this.automaticResize();
		}
	}

	/**
	 * resize this element and all containing elements to get the minimal size
	 * to contain them
	 **/
	public void automaticResize() {
		// The bounds start at this element's own right and bottom edges, so this method only grows
		// the element and never shrinks it. When it does grow, 5 px of margin are added. For
		// example, a right edge at 200 and a child reaching 230 widen the element by 35.
		int maxX = getMyCoordinates().getX() + getWidth(), maxX2 = maxX;
		int maxY = getMyCoordinates().getY() + getHeight(), maxY2 = maxY;

		UMLM1Element[] elements = containedElements();

		// get the max x and max y
		for (int i = 0; i < elements.length; i++) {
			if ((elements[i].getMyCoordinates().getX() + elements[i].getWidth()
				> maxX)) {
				maxX = elements[i].getMyCoordinates().getX()
						+ elements[i].getWidth();
			}
			if (elements[i].getMyCoordinates().getY()
					+ elements[i].getHeight() > maxY)
				maxY = elements[i].getMyCoordinates().getY()
						+ elements[i].getHeight();
		}

		// special case for textual elements
		UMLM1Element[] textualElements = this.containedTextualElements();
		for (int i = 0; i < textualElements.length; i++) {
			maxX = Math.max(maxX, (getMyCoordinates().getX() + 10 + (int) textualElements[i].nameLabel
					.getPreferredSize().getWidth()));
		}

		// compute the deltas
		int dW = 0, dH = 0;
		if (maxX != maxX2)
			dW = maxX - maxX2;
		if (maxY != maxY2)
			dH = maxY - maxY2;
		// compute new shape of the class (UMLM1 element)
		if ((dW != 0) || (dH != 0))
			setSize(this.getWidth() + dW + 5, this.getHeight() + dH + 5);

		// auto resize the containing element
		if (this.getContainer() != null)
			getContainer().automaticResize();

		// reconstruct component
		constructor.constructComponent();
	}

	public void adaptedResize(boolean inDeep) {
		UMLM1Element[] elements = containedGraphicalElements();
		UMLM1Element[] textualElements = containedTextualElements();
		// Layout mode 1 is column, 2 is line and 3 is grid. Any other mode places nothing and only
		// lets the container adapt.
		if (this.getViewTypeElement().getLayoutMode() == 3) {
			layoutInGrid(inDeep, elements, textualElements);
		} else if (this.getViewTypeElement().getLayoutMode() == 2) {
			layoutInLine(inDeep, elements, textualElements);
		} else if (this.getViewTypeElement().getLayoutMode() == 1) {
			layoutInColumn(inDeep, elements, textualElements);
		}
		if (this.getContainer() != null)
			getContainer().automaticResize();
	}

	public void layoutInColumn(boolean inDeep, UMLM1Element[] elements,
			UMLM1Element[] textualElements) {
		// initialize with first element
		int x = getMyCoordinates().getX() + 10;
		int y = getMyCoordinates().getY()
				+ this.getYAdditionForContainedGraphicalElements() + 10;
		int maxWidth = 0;
		// _setLocation moves only the element itself. Its own children are placed again only
		// through the inDeep recursion, which uses the new coordinates.
		for (int i = 0; i < elements.length; i++) {
			// replace elements
			elements[i]._setLocation(x, y);
			// element[i] is a container?
			if (inDeep && (elements[i].containedElements().length > 0)) {
				elements[i].adaptedResize(true);
			}
			// compute maxWidth
			maxWidth = Math.max(maxWidth, elements[i].getWidth());
			// next line = down
			y = elements[i].getY() + elements[i].getHeight() + 10;
		}
		// replace the textual elements
		this.replaceTextualElements();

		// max Width is also affected by the textual elements
		for (int i = 0; i < textualElements.length; i++) {
			maxWidth = Math.max(maxWidth, (10 + (int) textualElements[i].nameLabel
					.getPreferredSize().getWidth()));
		}
		// The height runs from the top down to the next free y, so it includes the trailing 10 px
		// gap.
		setSize(maxWidth, y - getMyCoordinates().getY());
	}

	public void layoutInLine(boolean inDeep, UMLM1Element[] elements,
			UMLM1Element[] textualElements) {
		// initialize with first element
		int x = getMyCoordinates().getX() + 10;
		int y = getMyCoordinates().getY()
				+ this.getYAdditionForContainedGraphicalElements() + 10;
		int maxHeight = y;
		for (int i = 0; i < elements.length; i++) {
			// replace elements
			elements[i]._setLocation(x, y);
			// element[i] is a container?
			if (inDeep && (elements[i].containedElements().length > 0)) {
				elements[i].adaptedResize(true);
			}
			// maxHeight
			maxHeight = Math.max(maxHeight, y + elements[i].getHeight());
			// next column = right
			x = elements[i].getX() + elements[i].getWidth() + 10;
		}
		// replace the textual elements
		this.replaceTextualElements();
		// max Width is also affected by the textual elements
		int maxWidth = x;
		for (int i = 0; i < textualElements.length; i++) {
			maxWidth = Math.max(maxWidth, (getMyCoordinates().getX() + 10 + (int) textualElements[i].nameLabel.
					getPreferredSize().getWidth()));
		}
		setSize(maxWidth - getMyCoordinates().getX(), maxHeight
				- getMyCoordinates().getY());
	}

	/**
	 * layout the elements of the UMLM1 element in GRID layout Mode
	 */
	public void layoutInGrid(boolean inDeep, UMLM1Element[] elements,
			UMLM1Element[] textualElements) {
		// The grid has floor(sqrt(n)) + 1 columns. For example, 4 elements give 3 columns and 9
		// give 4. With no elements there is one column and only the top margin is used.
		int sq = (int) Math.sqrt(elements.length) + 1;
		int x = getMyCoordinates().getX() + 10;
		int y = getMyCoordinates().getY()
				+ this.getYAdditionForContainedGraphicalElements() + 10;
		int heightMax = 0;
		int xMax = 0;
		for (int i = 0; i < elements.length; i++) {
			elements[i]._setLocation(x, y);
			if (inDeep && (elements[i].containedElements().length > 0)) {
				elements[i].adaptedResize(true);
			}
			// A column is as wide as the wider of the element and its name label, plus a 10 px
			// gap.
			x = x + Math.max((int) elements[i].nameLabel.getPreferredSize()
					.getWidth(), elements[i].getWidth()) + 10;
			heightMax = Math.max(heightMax, elements[i].getHeight());
			xMax = Math.max(xMax, x);
			if (((i + 1) % sq) == 0) {
				x = getMyCoordinates().getX() + 10;
				y = y + heightMax + 10;
				heightMax = 0;
			}
		}
		// replace the textual elements
		this.replaceTextualElements();
		// max Width is also affected by the textual elements
		for (int i = 0; i < textualElements.length; i++) {
			xMax = Math.max(xMax, (getMyCoordinates().getX() + 10 + (int) textualElements[i].nameLabel
					.getPreferredSize().getWidth()));

		}
		// This adds the last row when it is only partly filled. A full last row has already been
		// added inside the loop.
		if (heightMax != 0)
			y = y + heightMax + 10;
		setSize((int) Math.max(xMax - getMyCoordinates().getX(), nameLabel
				.getPreferredSize().getWidth()), y - getMyCoordinates().getY());
	}

	public void setLocation(int x, int y) {
		// locate a juxtaposed element in the container (regarding the
		// juxtaposition point)
		if (this.isJuxtaposed() && (this.getContainer() != null)) {
			// A juxtaposed element is pinned to its container's border. Its centre is made
			// relative to the container, pushed out to the border point in that direction, and
			// turned back into a top-left corner.
			Point p = new Point(x + this.getWidth() / 2
					- ((UMLM1Element) this.getContainer()).getX(), y
					+ this.getHeight() / 2
					- ((UMLM1Element) this.getContainer()).getY());
			Point result = this.getContainer().juxtapositionPoint(p);
			x = (int) (((UMLM1Element) this.getContainer()).getX()
					+ (int) (result.getX()) - this.getWidth() / 2);
			y = (int) (((UMLM1Element) this.getContainer()).getY()
					+ (int) (result.getY()) - this.getHeight() / 2);
		}
		// The move is expressed as a delta from the current coordinates and handed to the mover.
		int dx = x - getMyCoordinates().getX();
		int dy = y - getMyCoordinates().getY();
		move(dx, dy);
	}

	/**
	 * change the location without moving the contained elements
	 * 
	 * @param x
	 *            x of the location
	 * @param y
	 *            y of the location
	 */
	public void _setLocation(int x, int y) {
		getMyCoordinates().setX(x);
		getMyCoordinates().setY(y);
	}

	/**
	 * remove an element from the container (i.e. this)
	 * 
	 * @param element
	 *            the element to be removed
	 */
	public void removeElement(UMLM1Element element) {
		// The element leaves the list and loses its container before it is moved. Its setLocation
		// then skips the juxtaposition projection, and replaceTextualElements no longer stacks it.
		getMyObjects().remove(element);
		element.setContainer(null);
		element.setContainerLink(null);
		// add the element below
		element.setLocation(getMyCoordinates().getX(), getMyCoordinates()
				.getY()
				+ this.getHeight() + 10);
		if (element.isCopy())
			this.getViewPanel().getViewManager().removeM1Element(element);
		this.replaceTextualElements();
		if (this.getViewTypeElement().getLayoutMode() != 0)
			this.adaptedResize(false);
	}

	/**
	 * replace the textual elements after a resize
	 */
	public void replaceTextualElements() {
		// put again the textual elements
		UMLM1Element[] elements = containedTextualElements();
		// The graphical band is reset to the end of the name and properties area, and each textual
		// element is stacked again from there. Every add pushes the band down by the element
		// height plus 3. Because the setter moves graphical children by each change, they follow
		// the band.
		this.setYAdditionForContainedGraphicalElements(this
				.getYAdditionForContainedTextualElements());
		for (int i = 0; i < elements.length; i++) {
			this.addTextualElement(elements[i]);
		}
	}

	/**
	 * method called to refresh the gui
	 */
	public void refresh() {
		refreshAll();
	}

	/**
	 * refresh all
	 */
	public void refreshAll() {
		findIcon();
		refreshName();
		refreshProperties();
	}

	/**
	 * find the image icon in the folder associated
	 **/
	public void findIcon() {
		// update if necessary the icon
		JLabel icon2 = icon;
		// Each qualifying call builds a new ModelIcon. Only the very first one, while icon is
		// still null, resets the size to the image.
		if (getViewTypeElement().isImageMode()
				&& (getViewTypeElement().getAssociatedImage() != null)
				&& !isAContainer()) {
			icon = new ModelIcon(getViewTypeElement()
					.getAssociatedImageFileName());
			if (icon2 == null) { // not a recursive call : adapt automatically
				// the size for the image
				// (if it is the first time)
				Dimension dim = icon.getPreferredSize();
				width = (int) dim.getWidth();
				if ((nameLabel != null)
						&& (nameLabel.getPreferredSize().getWidth() > width))
					width = (int) nameLabel.getPreferredSize().getWidth();
				// The 26 px leave room for the name row above the image.
				height = (int) dim.getHeight() + 26;
			}
		}
	}

	/**
	 * get the border color for this element
	 * 
	 * @return the border color
	 */
	public Color findBorderColor() {
		return getViewTypeElement().getBorderColor();
	}

	/**
	 * get the background color for this element
	 * 
	 * @return the background color
	 */
	public Color findBackgroundColor() {
		return getViewTypeElement().getBackgroundColor();

	}

	/**
	 * get the text color for this element
	 * 
	 * @return the text color
	 */
	public Color findTextColor() {
		return getViewTypeElement().getTextColor();
	}

	/**
	 * return true if the element is in Image Mode which means that it has an
	 * icon and a zero width line around the name panel
	 * 
	 * @return true if it is in image mode
	 */
	public boolean imageMode() {
		if (icon == null) { // if the icon has not been found...
			this.findIcon(); // yes an other time
		}
		if (icon == null)
			return false; // for sure, no icon available
		// Image mode needs an icon, plus image mode enabled both in the view type and in the view
		// manager.
		if ((this.getViewTypeClass().isImageMode())
			&& this.getViewPanel().getViewManager().imageMode())
			return true;
		else
			return false;
	}
	

	public boolean shapeMode(){
		// When the view manager is in image mode, an element that cannot show its icon falls back
		// to shape mode.
		if((this.getViewPanel().getViewManager().imageMode())
				&&(this.getViewTypeClass().isShapeMode()||!this.imageMode())){
			return true;
		}else 
			return false;
	}

	/**
	 * create the panel associated to the name
	 **/
	public void createNamePanel() {
		namePanel = new JPanel();
		createNameLabel();
		namePanel.setBackground(UMLObject.lightYellowBack);
		namePanel.add(nameLabel);
		namePanel.setOpaque(false);
	}

	/**
	 * create the label associated to the name
	 **/
	public void createNameLabel() {
		// The underlined label is used only in the plain rectangle style. The label is rebuilt on
		// every refresh because the mode can change its class.
		if (this.imageMode() || this.shapeMode())
			nameLabel = new JLabel("");
		else
			nameLabel = new UnderlinedLabel("");
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		nameLabel.setBackground(UMLObject.lightYellowBack);
		nameLabel.setOpaque(false);
		nameLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Swing sets the meta flag for the right mouse button, so a right click opens the
				// contextual menu.
				if (e.isMetaDown())
					contextualMenuInvoked(e);
			}
		});
		return;
	}

	/**
	 * create the panel associated to the list of properties
	 **/
	public void createPropertiesPanel() {
		propertiesPanel = new JPanel();
		propertiesPanel.setLayout(null);
		propertiesPanel.setBackground(UMLObject.lightYellowBack);
	}

	/**
	 * return true if the UMLM1Element is selected; an element nested in text
	 * is never selected
	 *
	 * @return the selection status of this UMLM1Element
	 */
	public boolean isSelected() {
		if (isNestedInText())
			return false;
		else
			return super.isSelected();
	}

	public void setSelected() {
		System.out.println("object name:" + getM1Element().get_name());
		System.out.println("nameLabel:" + nameLabel.getX() + "," + nameLabel.getY());
		System.out.println("nameLabel text=" + nameLabel.getText());
		System.out.println("namePanel:" + namePanel.getX() + "," + namePanel.getY());
		System.out.println("imageMode:" + this.imageMode());
		if (!isNestedInText())
			super.setSelected();
	}

	/**
	 * refresh the name of this element
	 **/
	public void refreshName() {
		// remove the name label; this may change if the image mode is used
		namePanel.remove(nameLabel);
		createNameLabel(); // reinitialize the name label
		namePanel.add(nameLabel);
		nameLabel.setForeground(this.getViewTypeClass().getTextColor()); // set
		// in any
		// case
		// the
		// color

		// special treatment if the element is textual
		if (this.isNestedInText()) {
			// An element nested in text shows only its sized label. It returns before the tooltip
			// and the heightName bounds are applied.
			String _name = "";
			if (shapeMode()&&(this.getViewTypeClass().getAssociatedImageFileName() != null)) {
				_name = constructImagedLabel(24);
			} else {
				_name = this.computeNameLabel();
			}
			nameLabel.setText(_name);
			nameLabel.setBounds(0, 0, (int) nameLabel.getPreferredSize()
					.getWidth(), (int) nameLabel.getPreferredSize().getHeight());
			constructor.constructComponent();
			return; // nothing else to do here
		}

		// normally, if the object is a container...
		if (isAContainer()) {
			if (this.getViewTypeElement().isDisplayName()
					|| this.getViewTypeElement().isDisplayType()) {
				String _name = computeNameLabel();
				// heightName is reset here on every refresh for containers.
				heightName = 32;
				if (this.getViewTypeClass().getAssociatedImageFileName() != null) {
					_name = constructImagedLabel(30);
				}
				nameLabel.setText(_name);
				namePanel.setBackground(Color.white);
				nameLabel.setBackground(Color.white);

				// The textual band starts below the name and 20 px per property line. For example,
				// 3 properties and no display-property object give 4 lines, so the band starts at
				// 32 + 80 = 112.
				if (this.getViewTypeClass().isDisplayProperties())
					this
							.setYAdditionForContainedTextualElements(heightName
									+ this.getNumberOfLines() * 20);
				else
					this.setYAdditionForContainedTextualElements(heightName);
			}
		} else {
			// this class may have an image that we want to display
			if ((this.imageMode()||this.shapeMode())) {
				String _name = null ;
				if(this.shapeMode() && (this.getViewTypeClass()
						.getAssociatedImageFileName() != null)){
					_name = constructImagedLabel(24);
				} else {
					_name = this.computeNameLabel();
				}
				nameLabel.setText(_name);
				namePanel.setBackground(Color.white);
				nameLabel.setBackground(Color.white);
				if(this.getViewTypeElement().getResizableMode() == 3){
					// In resizable mode 3 the width follows the label and the element is moved so
					// its centre stays put. For example, a width of 100 and a 60 px label give 65
					// and shift the element 17 px right.
					int _width = this.getWidth();
					this.setSize((int)nameLabel.getPreferredSize().getWidth()+5, this.getHeight());
					// center it so that the center remains the same
					int diffX = (_width-this.getWidth())/2;
					this._move(diffX, 0) ;
					constructor.constructComponent();
				}
			} else {
				// else, simple case: usual name display
				String _name = this.getM1Element() + ":"
						+ this.getM1Element().get_class();
				nameLabel.setText(_name);
				namePanel.setBackground(UMLObject.lightYellowBack);
				nameLabel.setBackground(UMLObject.lightYellowBack);
			}
		}
		// TOOLTIP
		modx.MOF.Instance.Object object = (modx.MOF.Instance.Object) getSource();
		namePanel.setToolTipText(object.get_class() + " "
				+ object.get_name());
		nameLabel.setBounds(0, 0, getWidth(), heightName);
		constructor.constructComponent();
		return;
	}

	private String constructImagedLabel(int size){
		String _name = "<html><table><tr><td align=center>"
			+ ImageInHTML.imageTagForHTML_absolute(this
					.getViewTypeClass().getAssociatedImageFileName(),size,size)
			+ "</td><td>" + this.computeNameLabel() + "</td></tr></table></HTML>";
		return _name;
	}

	private String computeNameLabel(){
		String _name = "";
		JSFunction labelFunction = this.getViewTypeElement().getLabelFunction();
		if(labelFunction == null ){
			_name = ((this.getViewTypeElement().isDisplayName() ? this
					.getM1Element().getName() : ""))
					+ ((this.getViewTypeElement().isDisplayType() ? this
							.getTypeSuffix() : ""));
		} else {
			try{
				// A failing label script is shown as error text instead of stopping the refresh.
				// Its code and stack trace go to the console.
				_name = labelFunction.execute(this.getSource()) + "" ;
			}catch(Exception ex){
				_name = "!Label Error!";
				System.out.println(labelFunction.constructionCompleteCode());
				ex.printStackTrace();
			}
		}
		return _name;
	}

	/**
	 * refresh the properties of this element
	 **/
	public void refreshProperties() {
		// Image and shape modes show no property panel, so it is left as it is.
		if ((this.imageMode() || this.shapeMode()))
			return;
		propertiesPanel.removeAll();
		propertiesPanel.setLayout(null);
		// properties are in real displayed in the constructor of the component
		modx.MOF.Instance.Object object = (modx.MOF.Instance.Object) getSource();
		propertiesPanel.setToolTipText(object.get_class() + " "
				+ object.get_name());
		return;
	}

	/**
	 * get the properties of this element not centered (versus center method
	 * available)
	 **/
	public String getCenteredProperties_Default() {
		modx.MOF.Instance.Object element = getM1Element();
		// get the property values
		Property[] properties = element.getProperties();
		String content = "";
		for (int i = 0; i < properties.length; i++) {
			// first part concerns the name of the property
			content = content + properties[i].get_name() + " : ";
			// determine now the type in order to display the values
			ModxObject typ = properties[i].getValueType(); // get
			// the
			// type
			int upper = properties[i]
					.getMultiplicity().upper;
			// if it is a 'basic' type ('Basic' package model)

			if (typ.equals(Base.Boolean) || typ.equals(Base.String)
					|| typ.equals(Base.Long) || typ.equals(Base.Double)) {
				// Any upper bound other than 1 is listed as comma-separated values. An empty list
				// leaves only "name : ".
				if (upper != 1) {
					// more than one value...
					// traverse the value (depending on the type)
					Object[] values = properties[i]._getValues();
					for (int j = 0; j < values.length; j++) {
						content = content
								+ ((j != 0) ? ", " : "") // add separator if
								// not the first
								+ values[j];
					}
				} else
					content = content + properties[i]._getValue();
			}
			// if it is an enumeration
			else if (typ instanceof Enumeration) {
				if (upper != 1) {
					// more than one value...
					// get values
					EnumerationInstance[] values = properties[i]
							.getEnumerationValues();
					for (int j = 0; j < values.length; j++) {
						content = content + ((j != 0) ? ", " : "")
								+ values[j].getValueEnumeration();
					}
				} else
					content = content
							+ properties[i].getEnumerationValue()
									.getValueEnumeration();
			}
			// if it is a reference to a class ...
			else if (typ instanceof modx.MOF.Model.Class) {
				// Class references show "not defined" when the single value is null or the list is
				// empty. Other value types print only the property name.
				if (upper == 1) {
					if (properties[i].getValue() == null)
						content = content + "not defined";
					else {
						modx.MOF.Instance.Object valueO = properties[i].getValue();
						content = content + " <I>" + valueO.get_name() + " ("
								+ valueO.get_class().get_name() + ")</I>"; // type
						// name
					}
				} else if (properties[i].getValues().length != 0) {
					modx.MOF.Instance.Object[] values = properties[i].getValues();
					for (int j = 0; j < values.length; j++) {
						content = content
								+ ((j != 0) ? ", "
										: "") // get the values
								+ " <I>" + values[j].get_name() + " ("
								+ values[j].get_class().get_name() + ")</I>";
					}
				} else
					content = content + "not defined";
			}
			// next line...
			content = content + "<BR>";
		}
		return "<HTML><table><tr><td nowrap>" + content
				+ "</td></tr></table></HTML>";
	}

	/**
	 * compute the number of displayed lines for the properties
	 *
	 * @return the number of displayed lines
	 */
	public int getNumberOfLines() {
		// Without a display-property object, the count is one more than the number of properties.
		if (this.getViewTypeClass().getDisplayPropertyObject() == null)
			return this.getM1Element().getProperties().length + 1;
		else
			return this.getViewTypeClass().getNumberOfLines();
	}

	/**
	 * compute the height of the label for the name
	 *
	 * @return the height of the title label
	 */
	public int getTitleLabelHeight() {
		if ((!this.getViewTypeElement().isDisplayName())
				&& (!this.getViewTypeElement().isDisplayType()))
			return 0;
		else
			return heightName;
	}

	/**
	 * get the width that should be used by associations connecting to this UML
	 * element
	 *
	 * @return an Integer which is the width by default, the real width of the
	 *         image for a simple class (if it exists!)
	 */
	public int getWidthForAsso() {
		// Associations attach to the icon in image mode. In resizable mode 3 they attach to the
		// view-type size, centred inside the element.
		if (imageMode() && !isAContainer() && !isNestedInText())
			return icon.getWidth();
		else if (getViewTypeElement().getResizableMode() == 3
				&& !isAContainer())
			return getViewTypeElement().getOriginalWidth();
		else
			return getWidth();
	}

	/**
	 * get the position that should be used by associations connecting to this
	 * UML element
	 *
	 * @return a Coordinate which is the position by default, the real position
	 *         of the image for a simple class (if it exists!)
	 */
	public Coordinate getPositionForAsso() {
		if (imageMode() && !isAContainer())
			return new Coordinate(getPosition().getX() + (int) icon.getX(),
					getPosition().getY() + (int) icon.getY());
		else if (getViewTypeElement().getResizableMode() == 3
				&& !isAContainer()) {
			// For example, a width of 120 and an original width of 80 put the attachment box 20 px
			// in from the left.
			int x = getX() + (getWidth() - getWidthForAsso()) / 2;
			int y = getY() + (getHeight() - getHeightForAsso()) / 2;
			return new Coordinate(x, y);
		} else
			return getPosition();
	}

	/**
	 * get the height that should be used by associations connecting to this
	 * UML element
	 *
	 * @return an Integer which is the height by default, the real height of the
	 *         image for a simple class (if it exists!)
	 */
	public int getHeightForAsso() {
		if (imageMode() && !isAContainer() && !isNestedInText())
			return icon.getHeight();
		else if (getViewTypeElement().getResizableMode() == 3
				&& !isAContainer())
			return getViewTypeElement().getOriginalHeight();
		else
			return getHeight();
	}

	// DRAWING PART
	/**
	 * draw the associated title label (name of the gui component to draw) in a
	 * gui component
	 *
	 * @param pen
	 *            the graphical pen, displaying elements
	 * @param panel
	 *            the graphical component
	 */
	public void draw_over(Graphics2D pen, JPanel panel) {
		getDrawer().draw_over(pen, panel);
	}

	/**
	 * draw this UMLElement in a gui component
	 *
	 * @param pen
	 *            the graphical pen, displaying elements
	 * @param pane
	 *            the graphical component
	 */
	public void draw(Graphics2D pen, JPanel pane) {
		getDrawer().draw(pen, pane);
	}

	/**
	 * return true if the Coordinate given is in the little rectangle of the
	 * diagram
	 * 
	 * @param c
	 *            the coordinates to verify
	 * @return true if the coordinate is inside
	 */
	public boolean isInSmallRectanglesAround(Coordinate c) {
		return getDrawer().isInSmallRectanglesAround(c);
	}

	/**
	 * return the position inside the little rectangle : 0 if not inside, 1 if
	 * upperleft, 2 if upperright, 3 if lowerleft, 4 if lowerright
	 * 
	 * @param X
	 *            x of coordinates
	 * @param Y
	 *            y of coordinates
	 * @return the position of the right border
	 */
	public int isInRectangleResize(double X, double Y) {
		return getDrawer().isInRectangleResize(X, Y);
	}

	/**
	 * erase the gui components of this element
	 */
	public void erase() {
		Container p = namePanel.getParent();
		if (p != null)
			p.remove(namePanel);
		p = propertiesPanel.getParent();
		if (p != null)
			p.remove(propertiesPanel);
		if (icon != null) {
			p = icon.getParent();
			if (p != null)
				p.remove(icon);
		}
		this.refresh();
	}

	/**
	 * return the rectangle for containing other elements ; this includes
	 * graphical rendering of the contained elements if any There is a hack here
	 * (+1) which is under the top border to deal with area under hight/mouse of
	 * the UMLM1 element with elements under
	 *
	 * @return the rectangle to contain other elements
	 */
	public Rectangle getContainerRectangle() {
		// The area starts below the graphical band and is inset by 1 px, so a point on the top,
		// bottom or right border is not taken as inside.
		return new Rectangle(getMyCoordinates().getX(),
				getMyCoordinates().getY() + getYAdditionForContainedGraphicalElements()
				+ 1,
				// 1 is to avoid overlapping errors when mouse on bottom/right
				// border
				getWidth() - 1, getHeight()
						- getYAdditionForContainedGraphicalElements() - 1);
	}

	/**
	 * return the full rectangle covered by this element
	 *
	 * @return the rectangle of this element
	 */
	public Rectangle getFullRectangle() {
		return new Rectangle(getMyCoordinates().getX(),
				getMyCoordinates().getY(), getWidth(), getHeight());
	}

	/**
	 * return true if the coordinates are in the area of the invoker
	 *
	 * @param c
	 *            the coordinates to verify
	 * @return true if the coordinates are in the area
	 */
	public boolean contains(Coordinate c) {
		return this.contains(c, false);
	}

	/**
	 * Bounds are inclusive. When a container asks, only this element's area counts. When the GUI
	 * asks, a point that falls inside a child is refused here, so the innermost element gets the
	 * click.
	 */
	public boolean contains(Coordinate c, boolean askedByContainer) {
		// if it is inside us
		if ((c.getX() >= getMyCoordinates().getX())
				&& (c.getX() <= getMyCoordinates().getX() + getWidth())
				&& (c.getY() >= getMyCoordinates().getY())
				&& (c.getY() <= getMyCoordinates().getY() + getHeight())) {
			// just tell to the container that we are inside!
			if (askedByContainer)
				return true;
			// if we are asked by the GUI, all the contained elements should be
			// tested
			UMLM1Element[] elements = containedElements();
			for (int i = 0; i < elements.length; i++) {
				// the element is contained by one of us
				if ((elements[i].contains(c, true)))
					return false;
			}
			// yes !! we are surely near the element
			return true;
		}
		return false;
	}

	/**
	 * resize with the deltas
	 *
	 * @param deltaX
	 *            the X move (difference of coordinates, they are not absolute)
	 * @param deltaY
	 *            the Y move (difference of coordinates, they are not absolute)
	 */
	public void resize(int deltaX, int deltaY) {
		int newW = getWidth() + deltaX;
		int newH = getHeight() + deltaY;
		// During a drag, the size builds up in resizingW/H and the real size stays untouched until
		// endResizing. Each delta is added to the pending size, not to the drawn size.
		if (resizing) {
			newW = getResizingW() + deltaX;
			newH = getResizingH() + deltaY;
		}
		// if the new width is too small, not accepted
		if ((newW < (nameLabel.getPreferredSize().getWidth() + 4))
				&& (deltaX < 0))
			return;
		// if the new height if too small, not accepted
		if (this.imageMode()
				&& (!this.isAContainer())
				&& (newH < (nameLabel.getPreferredSize().getHeight() + 35))
				&& (deltaY < 0))
			return;
		// Shrinking is refused below the label's preferred size plus 4. Image-mode leaf elements
		// need 35 px of height beyond the label. Growing never hits these limits because each test
		// also requires a negative delta.
		if ((newH < (nameLabel.getPreferredSize().getHeight() + 4))
				&& (deltaY < 0))
			return;
		// The new rectangle must stay inside the container's inner area, and below it every child
		// must still fit inside this element.
		Rectangle r = new Rectangle(getMyCoordinates().getX(),
				getMyCoordinates().getY(), newW, newH);
		// if the element is not completely in the container element, not
		// accepted
		if ((this.getContainer() != null)
				&& !container.getContainerRectangle().contains(r)) {
			return;
		}
		// if the resizing is still in process, do not do anything ! just
		// replace the location
		if (resizing) {
			this.setResizingW(newW);
			this.setResizingH(newH);
			return;
		}
		UMLM1Element[] elements = containedElements();
		for (int i = 0; i < elements.length; i++) {
			// if the element is not completely in me, not accepted (sorry)
			if (!r.contains(elements[i].getFullRectangle()))
				return;
		}
		// Each dimension changes only if the result stays positive, so a delta can be applied to
		// one axis and not the other.
		if ((width + deltaX) > 0)
			width = width + deltaX;
		if ((height + deltaY) > 0)
			height = height + deltaY;
		nameLabel.setBounds(0, 2, width, heightName); // change the size of the
		// name label

		// compute new shape of the class (UMLM1 element)
		constructor.constructComponent();
	}

	public void setSize(int w, int h) {
		int oldW = this.getWidth();
		int oldH = this.getHeight();
		// In resizable mode 3 the element never gets smaller than its view-type size. The name
		// height is added to that minimum only in image mode with the name or type displayed.
		if (this.getViewTypeElement().getResizableMode() == 3) {
			this.setSize_NoResize(w, h);
		} else
			super.setSize(w, h);
		constructor.constructComponent();
		this.setSize_JuxtaposedElements(oldW, oldH);
	}

	private void setSize_NoResize(int w, int h) {
		int nameHeight = nameLabel.getHeight();
		if (!(this.getViewTypeElement().isDisplayName() || this
				.getViewTypeElement().isDisplayType())
				|| !this.imageMode())
			nameHeight = 0;
		// set the size of the graphics element
		w = Math.max(w, this.getViewTypeElement().getOriginalWidth());
		h = Math.max(h, nameHeight
				+ this.getViewTypeElement().getOriginalHeight());
		super.setSize(w, h);
	}

	private void setSize_JuxtaposedElements(int oldW, int oldH) {
		UMLM1Element[] jxtaElmts = this.containedJuxtaposedElements();
		// for each contained juxtaposed element : replace it versus the new
		// size
		for (int i = 0; i < jxtaElmts.length; i++) {
			// Hack about x and y
			UMLM1Element current = jxtaElmts[i];
			System.out.println("old x,y : " + current.getX() + "," + current.getY());
			// Juxtaposed elements keep their relative place by scaling their coordinates with new
			// size / old size in integer division.
			int newX = current.getX() * this.getWidth() / oldW;
			int newY = current.getY() * this.getHeight() / oldH;
			current.setLocation(newX, newY);
			System.out.println("new x,y : " + newX + "," + newY);
		}
	}

	/**
	 * set the bounds of this element and reconstruct its component
	 **/
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		constructor.constructComponent();
	}

	/**
	 * initialize the dragging of the object
	 **/
	public void beginMoving() {
		getMover().beginMoving();
	}

	/**
	 * end the dragging of the object
	 **/
	public void endMoving() {
		getMover().endMoving();
	}

	/**
	 * move with the deltas and without recomputing the root object
	 *
	 * @param deltaX
	 *            the X move (difference of coordinates, they are not absolute)
	 * @param deltaY
	 *            the Y move (difference of coordinates, they are not absolute)
	 */
	public void _move(int deltaX, int deltaY) {
		getMover()._move(deltaX, deltaY);
	}

	/**
	 * move with the deltas
	 *
	 * @param deltaX
	 *            the X move (difference of coordinates, they are not absolute)
	 * @param deltaY
	 *            the Y move (difference of coordinates, they are not absolute)
	 */
	public void move(int deltaX, int deltaY) {
		getMover().move(deltaX, deltaY);
	}

	/**
	 * move all the visual graphical elements with the deltas without affecting
	 * the location
	 **/
	public void moveGraphicalElements(int dx, int dy) {
		getMover().moveGraphicalElements(dx, dy);
	}

	/**
	 * move all the visual textual elements with the deltas applied only in the
	 * Y Axis, without affecting the location
	 **/
	public void moveTextualElements(int dx, int dy) {
		getMover().moveTextualElements(dx, dy);
	}

	/**
	 * initialize the resizing of the object
	 **/
	public void beginResizing() {
		resizing = true;
		this.setResizingW(getWidth());
		this.setResizingH(getHeight());
	}

	/**
	 * end the resizing of the object
	 **/
	public void endResizing() {
		resizing = false;
		// In image mode the icon takes the pending size below the name row. Proportional mode may
		// reduce that to the image's aspect ratio before the size is applied.
		if (this.imageMode() && this.isAContainer() == false) {

			int nameHeight = nameLabel.getHeight();
			if (!(this.getViewTypeElement().isDisplayName() || this
					.getViewTypeElement().isDisplayType()))
				nameHeight = 0;
			// adaptation of the icon size
			icon.setBounds(0, nameHeight, this.getResizingW(), this
					.getResizingH()
					- nameHeight);
			Dimension dim = null;
			if (this.getViewTypeElement().isProportionalSizeForImage()) {
				((ModelIcon) icon).setProportionalDimension(true);
				dim = ((ModelIcon) icon).giveCorrectDimension(
						this.getResizingW(), this.getResizingH()
								- nameHeight);
			} else {
				dim = new Dimension(this.getResizingW(), this
						.getResizingH() - nameHeight);
				((ModelIcon) icon).setProportionalDimension(false);
			}
			// If the fitted size is smaller than the name label, the resize is dropped. The panel
			// is still refreshed so the drag outline disappears.
			this.setResizingW((int) dim.getWidth());
			this.setResizingH((int) dim.getHeight() + nameHeight);

			// if the resizing has not grown to a correct size, cancel it
			if ((this.getResizingW() < nameLabel.getPreferredSize().getWidth())
					|| (this.getResizingH() < nameLabel.getPreferredSize()
							.getHeight())) {
				this.getPanel().refresh();
				this.getPanel().repaint();
				return;
			}
		}
		// set the size of the element
		this.setSize(this.getResizingW(), this.getResizingH());
		this.getPanel().refresh();
		this.getPanel().repaint();
	}

	/**
	 * return a specific identifier for an operation on resize. The return mean
	 * :<br>
	 * 1 : resize rectangleUpLeft_POSITION (resize top & left border)<br>
	 * 2 : resize rectangleUpRight_POSITION (resize top & right border)<br>
	 * 3 : resize rectangleDownLeft_POSITION (resize low & left border)<br>
	 * 4 : resize rectangleDownRight_POSITION (resize low & right border)<br>
	 * 5 : resize top border<br>
	 * 6 : resize right border<br>
	 * 7 : resize low border<br>
	 * 8 : resize left border<br>
	 * 0 : no resize action. Here, when the point given is not on a
	 * resize representation<br>
	 * Only the lower right corner is handled here.
	 *
	 * @param x
	 *            x of the resize point
	 * @param y
	 *            y of the resize point
	 * @return the value according to the position of the point
	 */
	public int inResize(int x, int y) {
		// Only a 3 px box around the lower right corner counts here. It returns 6; everything else
		// returns 0.
		Coordinate c = new Coordinate(x, y);
		// if in the lower right corner
		if ((c.getX() >= getMyCoordinates().getX() + width - 3)
				&& (c.getX() <= getMyCoordinates().getX() + width + 3)
				&& (c.getY() >= getMyCoordinates().getY() + height - 3)
				&& (c.getY() <= getMyCoordinates().getY() + height + 3)) {
			// DownRight box, good code for containment
			return 6;
		}
		// not in a border
		return 0;
	}

	/**
	 * get the width of the UML element (the width of the name label for an
	 * element nested in text)
	 **/
	public int getWidth() {
		// An element nested in text measures as its name label, not as the stored width and
		// height.
		if (isNestedInText())
			return nameLabel.getWidth();
		else
			return width;
	}

	/**
	 * get the height of the UML element (the height of the name label for an
	 * element nested in text)
	 **/
	public int getHeight() {
		if (isNestedInText())
			return nameLabel.getHeight();
		else
			return height;
	}

	/**
	 * get the status isCopy of this element (if the element is a copy of an
	 * other one)
	 * 
	 * @return the status (true if the element is a copy of an other one)
	 */
	public boolean isCopy() {
		return isCopy;
	}

	/**
	 * set the status isCopy of this element (true if the element is a copy of
	 * an other one)
	 * 
	 * @param isCopy
	 *            the status
	 */
	public void setCopy(boolean isCopy) {
		this.isCopy = isCopy;
	}

	/**
	 * compute and return the possible association with the element
	 * 
	 * @return the associations with this element
	 */
	public Association[] getPossibleAssociationsWithMe() {
		modx.MOF.Model.Package rootPackage = this.getViewPanel().getModel().getPackage();
		Vector possibleAssos = new Vector();
		// The search climbs to the outermost package, so associations are looked up across the
		// whole model.
		while (rootPackage.get_container() != null)
			rootPackage = (modx.MOF.Model.Package) rootPackage.get_container();
		Association[] assos = rootPackage.getAllAssociations(); // the
		// association
		for (int i = 0; i < assos.length; i++) {
			AssociationEnd[] assoEnds = assos[i].getEnds();
			// Only ends 0 and 1 are checked. The association must also be displayable and
			// creatable in the current view type.
			if ((this.getM1Element().isOfType(
					(modx.MOF.Model.Class) assoEnds[0].get_type()) || (this.getM1Element()
					.isOfType((modx.MOF.Model.Class) assoEnds[1].get_type())))
					&& this.getViewPanel().getViewType()
							.getViewTypeElement_Association(assos[i])
							.isDisplayable()
					&& this.getViewPanel().getViewType()
							.getViewTypeElement_Association(assos[i])
							.isCreateRight())
				possibleAssos.add(assos[i]);
		}
		return (Association[]) possibleAssos.toArray(new Association[0]);
	}

	/**
	 * contextual menu activation (called by the element)
	 * 
	 * @param e
	 *            the mouse event
	 */
	public void contextualMenuInvoked(MouseEvent e) {
		ContextualMenu cm = new ContextualMenu(this);
		cm.metaMenuInvoked(e);
	}

	/**
	 * get the identifier ID of the object
	 * 
	 * @return the ID
	 */
	public String getID() {
		return ID;
	}

	/**
	 * set the identifier ID of the element; take care, this method may erase
	 * the existing ID
	 * 
	 * @param ID
	 *            the new ID
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	/** get the suffix for the name */
	public String getTypeSuffix() {
		if (this.getViewPanel().isShowTypeName())
			return " [" + this.getM1Element().get_class() + "]";
		else
			return "";
	}

	/** on the viewType & the number of embedded elements 
	 * states whether the UMLM1Element should be represented with embedded elements if any */
	public boolean isAContainer() {
		// Being a container needs the view type's container ability, plus either children or
		// displayed properties.
		if ((getViewTypeClass().isContainerAbility() && (getMyObjects().size()
				> 0
				|| this.getViewTypeElement().isDisplayProperties())))
			return true;
		else
			return false;
	}

	public boolean isResizing() {
		return resizing;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixe) {
		fixed = fixe;
	}

	public int getX() {
		return getPosition().getX();
	}

	public void addX(double _x) {
		setX(getX() + _x);
	}

	public void addY(double _y) {
		setY(getY() + _y);
	}

	public void addDx(double _dx) {
		setDx(getDx() + _dx);
	}

	public void addDy(double _dy) {
		setDy(getDy() + _dy);

	}

	public void setX(double x) {
		setLocation((int) x, getY());
	}

	public int getY() {
		return getPosition().getY();
	}

	public void setY(double y) {
		setLocation(getX(), (int) y);
	}

	public modx.MOF.Instance.Object getUe() {
		return getM1Element();
	}

	public double getDx() {
		return dx;
	}

	public void setDx(double _dx) {
		dx = _dx;
	}

	public double getDy() {
		return dy;
	}

	public void setDy(double _dy) {
		dy = _dy;
	}

	public UMLM1Element getUml() {
		return this;
	}

	public boolean isJuxtaposed() {
		return juxtaposed;
	}

	public void setJuxtaposed(boolean juxtaposed) {
		this.juxtaposed = juxtaposed;
	}

	public Component getMasterComponent() {
		return masterComponent;
	}

	public void setMasterComponent(Component masterComponent) {
		this.masterComponent = masterComponent;
	}

	/**
	 * Script reads of source, x, y, width and height are answered here. Any other name goes to the
	 * superclass.
	 */
	public Object get(String name, Scriptable start) {
		try {
			if (name.equals("source"))
				return this.getM1Element();
			if (name.equals("x"))
				return this.getX();
			if (name.equals("y"))
				return this.getY();
			if (name.equals("width"))
				return this.getWidth();
			if (name.equals("height"))
				return this.getHeight();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.get(name, start);
	}

	public void put(String name, Scriptable start, Object value) {
		// Script writes expect Integer values. Anything else throws ClassCastException, which is
		// printed and ignored. Unknown names are dropped and never reach the superclass.
		System.out.println(value != null ? value.getClass() : null);
		try {
			if (name.equals("x"))
				this.setX(((java.lang.Integer) value).doubleValue());
			if (name.equals("y"))
				this.setY(((java.lang.Integer) value).doubleValue());
			// Width and height are written directly, so the component is not rebuilt and
			// juxtaposed elements are not placed again.
			if (name.equals("width"))
				width = ((java.lang.Integer) value).intValue();
			if (name.equals("height"))
				height = ((java.lang.Integer) value).intValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getClassName() {
		return "UMLM1Element";
	}

	public Object jsGetContents() {
		return null;
	}

	public String jsGetDescription() {
		String description = "<HTML>UML Element for <B>" + this.getM1Element().get_name() + "</B> </HTML>";
		return description;
	}

	public Object jsGetName() {
		return "Uml Element for " + this.getM1Element().get_name();
	}

	public Object jsGetType() {
		return UMLM1Element.class;
	}

	public void setResizingW(int resizingW) {
		this.resizingW = resizingW;
	}

	public int getResizingW() {
		return resizingW;
	}

	public void setResizingH(int resizingH) {
		this.resizingH = resizingH;
	}

	public int getResizingH() {
		return resizingH;
	}

	public void setComponentSet(ComponentSet componentSet) {
		this.componentSet = componentSet;
	}

	public ComponentSet getComponentSet() {
		return componentSet;
	}

	public void setViewTypeElement(ViewTypeElement_Class viewTypeElement) {
		this.viewTypeElement = viewTypeElement;
	}

	public ViewTypeElement_Class getViewTypeElement() {
		return viewTypeElement;
	}

	public Drawer getDrawer() {
		return drawer;
	}

	public void setDrawer(Drawer drawer) {
		this.drawer = drawer;
	}

	public Mover getMover() {
		return mover;
	}

	public void setMover(Mover mover) {
		this.mover = mover;
	}

	public void setTempo(UMLM1Element tempo) {
		this.tempo = tempo;
	}

	public UMLM1Element getTempo() {
		return tempo;
	}

	
	public int getHeightName() {
		return heightName;
	}

	
	public JLabel getNameLabel() {
		return nameLabel;
	}

	
	public JLabel getIcon() {
		return icon;
	}
}
