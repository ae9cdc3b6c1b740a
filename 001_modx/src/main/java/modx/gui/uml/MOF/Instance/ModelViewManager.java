/*
 * Holds the drawable figures of one model view. Boxes for model instances and a metrics display go
 * in the inherited umlObjects list, and link figures go in a separate links vector. Adding an
 * instance reuses its non-copy box if one exists. Otherwise it creates a box at (30,30) and adds
 * every link found through the association link factories of the root package, but a link figure
 * is made only when both end boxes are present. Drawing, hit testing, selection and bounds walk
 * both lists, and getNodes/getEdges expose top-level boxes and links as layout nodes and edges.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import modx.MOF.Instance.Link;
import modx.MOF.Instance.Model;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.gui.uml.Coordinate;
import modx.gui.uml.MOF.Model.ClassDiagramListener;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.UMLObject;
import modx.gui.uml.quality.MetricForModel;
import modx.utils.Edge;
import modx.utils.Node;

public class ModelViewManager extends ClassDiagramManager {
	boolean imageMode = true;
	/**
	 * Link figures, kept apart from umlObjects. getEdges, links() and getUMLM1LinksWith cast every
	 * entry to UMLM1Link, so only such figures may be stored here, including through setLinks.
	 */
	private Vector links = new Vector();
	ModelViewPanel viewPanel;
	private MetricsDisplay metricsDisplay;

	MetricForModel metrics;

	public ModelViewManager(ModelViewPanel viewPanel) {
		this.viewPanel = viewPanel;
		this.metrics = MetricForModel.getDefaultMetric_2();
		// The metrics display reads the panel's view manager when it is built.
		viewPanel.viewManager = this;
		this.metricsDisplay = new MetricsDisplay(viewPanel);
		// The metrics display becomes an ordinary entry of umlObjects, so it is drawn, refreshed
		// and hit-tested with the boxes but skipped by every UMLM1Element filter below.
		this.addUMLObject(this.metricsDisplay);
	}

	public Vector getLinks() {
		return links;
	}

	public Model getModel() {
		return getViewPanel().getModel();
	}

	public ViewType getViewType() {
		return getViewPanel().getViewType();
	}

	public ModelViewPanel getViewPanel() {
		return viewPanel;
	}

	public ClassDiagramPanel getPanel() {
		return viewPanel;
	}

	public ModelViewListener getViewListener() {
		return getViewPanel().getViewListener();
	}

	public ClassDiagramListener getListener() {
		return getViewPanel().getViewListener();
	}

	public void setImageMode(boolean mode) {
		imageMode = mode;
		refreshAll();
	}

	public boolean imageMode() {
		return imageMode;
	}

	/**
	 * Scans umlObjects before links, so selected boxes come before selected links in the result;
	 * returns an empty array when nothing is selected.
	 */
	public UMLObject[] getSelection() {
		System.out.println("getSelection");
		Vector selection = new Vector();
		Enumeration objs = umlObjects.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (obj.isSelected()) {
				selection.add(obj);
			}
		}
		objs = getLinks().elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (obj.isSelected()) {
				selection.add(obj);
			}
		}
		return (UMLObject[]) selection.toArray(new UMLObject[0]);
	} // end of getSelection()

	/**
	 * Keeps only figures whose source is an instance object; the metrics display and any other
	 * source type are skipped. The object's own isOfType test decides membership in the given
	 * class.
	 */
	public modx.MOF.Instance.Object[] getContainedObjects(
			modx.MOF.Model.Class _class) {
		Vector result = new Vector();
		Enumeration objs = umlObjects.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (obj.getSource() instanceof modx.MOF.Instance.Object) // TODO could
																														// replace
																														// by
				// generic method in
				// UMLObject? Model
				// needed to reach
				// MOF.
				// obj.isOfType(UMLObject)
				{
				modx.MOF.Instance.Object current = (modx.MOF.Instance.Object) obj
						.getSource();
				if (current.isOfType(_class)) {
					result.add((modx.MOF.Instance.Object) obj.getSource());
				}
			}
		}
		return (modx.MOF.Instance.Object[]) result
				.toArray(new modx.MOF.Instance.Object[0]);
	} // end of getContainedObjects()

	/**
	 * Only boxes with no container become layout nodes. Each one's dx/dy is set to its current
	 * width/height first, so the layout works with the sizes the boxes have now.
	 */
	public Node[] getNodes() {
		Vector notNestedElements = new Vector();
		UMLM1Element[] umlObjects = getAllUmlObjects();
		for (int i = 0; i < umlObjects.length; i++) {
			if (umlObjects[i].getContainer() == null) {
				notNestedElements.add(umlObjects[i]);
				umlObjects[i].setDx(umlObjects[i].getWidth());
				umlObjects[i].setDy(umlObjects[i].getHeight());
			}
		}
		return (Node[]) notNestedElements.toArray(new Node[0]);
	} // end of getNodes()

	/**
	 * Calls updateLen on every link before handing the array out, so the edges reflect the current
	 * box positions.
	 */
	public Edge[] getEdges() {
		Edge[] edges = (Edge[]) getLinks().toArray(new Edge[0]);
		for (int i = 0; i < edges.length; i++)
			((UMLM1Link) edges[i]).updateLen();
		return edges;
	}

	/**
	 * Passes the same x,y to move on every selected box and every selected link.
	 */
	public void moveSelection(int x, int y) {
		Enumeration objs = umlObjects.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (obj.isSelected()) {
				obj.move(x, y);
			}
		}
		objs = links.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (obj.isSelected()) {
				obj.move(x, y);
			}
		}
	} // end of moveSelection()

	/**
	 * Overlay pass. A link is skipped when the general hiding rule applies, when it is hidden, or
	 * when it is a real association and this is not an association view.
	 */
	public void drawAll_Over(Graphics2D g2, JPanel panel) {
		Enumeration objs = umlObjects.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (!obj.isHidden())
				obj.draw_over(g2, panel);
		}

		objs = links.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (!isItALinkHiddingByAGeneralRule(obj)) {
				if (!obj.isHidden() && (!isItARealAssociation(obj) || isAssociationView()))
					obj.draw_over(g2, panel);
			}
		}
	}

	/**
	 * A box is drawn only when it is visible and top-level; hidden or nested boxes get drawHidden.
	 * Non-box objects such as the metrics display are drawn even when flagged hidden. Links that
	 * fail the visibility test get drawHidden, but links caught by the general hiding rule get
	 * neither call.
	 */
	public void drawAll(Graphics2D g2, JPanel panel) {
		Enumeration objs = umlObjects.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (!obj.isHidden() && obj instanceof UMLM1Element && ((UMLM1Element) obj).getContainer() == null)
				obj.draw(g2, panel);
			else {				
				if (!(obj instanceof UMLM1Element)){
					obj.draw(g2,panel);
				}
				else{
					obj.drawHidden();
				}					
			}
		}

		objs = links.elements();
		while (objs.hasMoreElements()) {
			UMLObject obj = (UMLObject) objs.nextElement();
			if (!isItALinkHiddingByAGeneralRule(obj)) {
				if (!obj.isHidden() && (!isItARealAssociation(obj) || isAssociationView()))
					obj.draw(g2, panel);
				else
					obj.drawHidden();
			}
		}

	} // end of drawAll()

	/**
	 * Union of all box bounds and link associated areas, widened by 10 on the left and top
	 * (clamped at 0) with 10 added to width and height. Example: a single box at (50,40) sized
	 * 100x60 gives x1=50, y1=40, x2=150, y2=100, so the result is Rectangle(40,30,110,70). With no
	 * boxes, the link areas are merged with the 0,0 start values.
	 */
	public Rectangle getDrawedRectangle() {
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		boolean first = true;
		for (int i = 0; i < umlObjects.size(); i++) {
			if (umlObjects.get(i) instanceof UMLM1Element) {
				UMLM1Element obj = (UMLM1Element) umlObjects.get(i);
				int x1_o = obj.getX();
				int y1_o = obj.getY();
				int x2_o = obj.getWidth() + x1_o;
				int y2_o = obj.getHeight() + y1_o;
				if (first) {
					first = false;
					x1 = x1_o;
					y1 = y1_o;
					x2 = x2_o;
					y2 = y2_o;
				} else {
					x1 = Math.min(x1, x1_o);
					y1 = Math.min(y1, y1_o);
					x2 = Math.max(x2, x2_o);
					y2 = Math.max(y2, y2_o);
				}
			}
		}
		for (int i = 0; i < links.size(); i++) {
			if (links.get(i) instanceof UMLM1Link) {
				UMLM1Link link = (UMLM1Link) links.get(i);
				Rectangle associatedArea = link.getAssociatedArea();
				if (associatedArea != null) {
					x1 = Math.min(x1, (int) associatedArea.getX());
					y1 = Math.min(y1, (int) associatedArea.getY());
					x2 = Math.max(x2, ((int) associatedArea.getX()) + ((int) associatedArea.getWidth()));
					y2 = Math.max(y2, ((int) associatedArea.getY()) + ((int) associatedArea.getHeight()));
				}
			}
		}
		return new Rectangle(Math.max(x1 - 10, 0), Math.max(y1 - 10, 0), x2 - x1 + 10, y2 - y1 + 10);
	} // end of getDrawedRectangle()

	
	/**
	 * Links are tested before boxes, and each list is scanned from last added to first, so a link
	 * beats a box and newer objects beat older ones at the same point. Returns null on a miss.
	 */
	public UMLObject getUMLObject(int x, int y) {
		Coordinate c = new Coordinate(x, y);
		for (int i = links.size() - 1; i >= 0; i--) {
			UMLObject obj = (UMLObject) links.get(i);
			if (obj.contains(c))
				return obj;
		}
		for (int i = umlObjects.size() - 1; i >= 0; i--) {
			UMLObject obj = (UMLObject) umlObjects.get(i);
			if (obj.contains(c))
				return obj;
		}
		return null;
	}
	
	/**
	 * Top-level boxes that contain at least one other element.
	 */
	public UMLM1Element[] getElementsContainingOtherElements(){
		Vector notNestedElements = new Vector();
		UMLM1Element[] umlObjects = getAllUmlObjects();
		for (int i = 0; i < umlObjects.length; i++) {
			if (umlObjects[i].getContainer() == null && umlObjects[i].containedElements().length!=0)
				notNestedElements.add(umlObjects[i]);
		}
		return (UMLM1Element[]) notNestedElements.toArray(new UMLM1Element[0]);
	}
	
	public UMLM1Element[] getNotNestedElements(){
		Vector notNestedElements = new Vector();
		UMLM1Element[] umlObjects = getAllUmlObjects();
		for (int i = 0; i < umlObjects.length; i++) {
			if (umlObjects[i].getContainer() == null )
				notNestedElements.add(umlObjects[i]);
		}
		return (UMLM1Element[]) notNestedElements.toArray(new UMLM1Element[0]);
	}
	
	/**
	 * Only top-level containers receive adaptedResize(true); nested boxes are not called directly
	 * from here.
	 */
	public void resizeAll(){
		UMLM1Element[] objects = getElementsContainingOtherElements();
		for (int i = 0; i < objects.length; i++) {
			objects[i].adaptedResize(true);
		}
	}
	
	/**
	 * When a non-copy box already exists, it is returned and no links are added. A new box is
	 * registered before its links are looked up, so addM1Link can find it as an end. Links whose
	 * other end has no box are left out, because addM1Link returns null for them.
	 */
	public UMLM1Element addExistingM1Element(
			modx.MOF.Instance.Object existing) {
		if (getEquivalentUmlM1Element(existing) != null)
			return getEquivalentUmlM1Element(existing);
		UMLM1Element m1element = new UMLM1Element(existing,
				new Coordinate(30, 30), getViewPanel());
		addUMLObject(m1element);
		modx.MOF.Instance.Object self = existing;
		Link[] links = getLinksWith(existing);
		for (int i = 0; i < links.length; i++) {
			this.addM1Link(links[i]);
		}
		this.getPanel().repaint();
		return m1element;
	}


	/**
	 * Creates a box flagged as a copy. getEquivalentUmlM1Element never returns copies, so no links
	 * are attached to it here, and no repaint is requested.
	 */
	public UMLM1Element addCopyOfExistingM1Element(modx.MOF.Instance.Object existing){
		UMLM1Element m1element = new UMLM1Element(existing,
				new Coordinate(30, 30), getViewPanel(),true);
		addUMLObject(m1element);
		modx.MOF.Instance.Object self = existing;
		return m1element;
	}

	/**
	 * Copies an existing box through createCopy and registers the copy without adding links.
	 */
	public UMLM1Element addCopyOfExistingM1Element(UMLM1Element existing){
		UMLM1Element m1element = (UMLM1Element) existing.createCopy();
		addUMLObject(m1element);
		modx.MOF.Instance.Object self = existing.getM1Element();
		return m1element;
	}

	/**
	 * Returns the first non-copy box whose source equals the object, or null. Copies of the same
	 * object are ignored, so links always attach to the primary box.
	 */
	public UMLM1Element getEquivalentUmlM1Element(
			modx.MOF.Instance.Object object) {
		for (int i = 0; i < umlObjects.size(); i++) {
			if ((UMLObject) umlObjects.get(i) instanceof UMLM1Element)
				if (((UMLObject) umlObjects.get(i)).getSource().equals(object) && !((UMLM1Element) umlObjects.get(i)).isCopy())
					return (UMLM1Element) umlObjects.get(i);
		}
		return null;
	}

	/**
	 * Erases, destroys and unregisters the box, then repaints. Links touching it stay in links
	 * unless they were removed first, as removeExistingM1Element does.
	 */
	public void removeM1Element(UMLM1Element m1element) {
		m1element.erase();
		m1element.destroy();
		this.umlObjects.remove(m1element);
		this.getPanel().repaint();
	}

	/**
	 * Does nothing when the object has no primary box. Otherwise it removes every link figure with
	 * the object at either end before removing the box itself.
	 */
	public void removeExistingM1Element(
			modx.MOF.Instance.Object existing) {
		if (getEquivalentUmlM1Element(existing) == null)
			return;
		UMLM1Link[] existingLinks = getUMLM1LinksWith(existing);
		for (int i = 0; i < existingLinks.length; i++) {
			this.removeM1Link(existingLinks[i]);
		}
		this.removeM1Element(getEquivalentUmlM1Element(existing));
	}

	/**
	 * First link figure whose source equals the given link, or null.
	 */
	public UMLM1Link getEquivalentUmlM1Link(Link link) {
		for (int i = 0; i < links.size(); i++)
			if (((UMLObject) links.get(i)).getSource().equals(link))
				return (UMLM1Link) links.get(i);
		return null;
	}

	/**
	 * Matches on the model link's left or right end object.
	 */
	public UMLM1Link[] getUMLM1LinksWith(
			modx.MOF.Instance.Object existing) {
		Vector result = new Vector();
		for (int i = 0; i < links.size(); i++) {
			UMLM1Link link = (UMLM1Link) links.get(i);
			if (link.getLink().getLeftEnd().equals(existing)
					|| link.getLink().getRightEnd().equals(existing))
				result.add(link);
		}
		return (UMLM1Link[]) result.toArray(new UMLM1Link[0]);
	}

	/**
	 * Erases, destroys and unregisters the link figure; unlike removeM1Link(Link), it does not
	 * refresh the view.
	 */
	public void removeM1Link(UMLM1Link link) {
		link.erase();
		link.destroy();
		this.links.remove(link);
	}

	/**
	 * Climbs to the root package, then sorts associations by whether the object is of the type of
	 * end 0 (left) or end 1 (right); both end types are cast to Class. An association whose two
	 * ends both fit is queried from both sides, so the contains check keeps each link only once.
	 */
	public Link[] getLinksWith(
			modx.MOF.Instance.Object existing) {
		modx.MOF.Model.Package rootPackage = getModel().getPackage();
		Vector links = new Vector();
		Vector leftAssos = new Vector();
		Vector rightAssos = new Vector();
		while (!(rootPackage.get_container() == null))
			rootPackage = (modx.MOF.Model.Package) rootPackage.get_container();
		Association[] assos = rootPackage.getAllAssociations();
		for (int i = 0; i < assos.length; i++) {
			AssociationEnd[] assoEnds = assos[i].getEnds();
			if (existing.isOfType((modx.MOF.Model.Class)assoEnds[0].get_type())) {
				leftAssos.add(assos[i]);
			}
			if (existing.isOfType((modx.MOF.Model.Class)assoEnds[1].get_type())) {
				rightAssos.add(assos[i]);
			}
		}
		modx.MOF.Instance.Model model = getModel();
		for (int i = 0; i < leftAssos.size(); i++) {
			Association current = (Association) leftAssos.get(i);
			Link currentLinks[] = model.getRootSpace().getLinkFactory(current)
					.getLinks_LeftGiven(existing);
			for (int j = 0; j < currentLinks.length; j++) {
				if (!links.contains(currentLinks[j])) {
					links.add(currentLinks[j]);
				}
			}
		}
		for (int i = 0; i < rightAssos.size(); i++) {
			Association current = (Association) rightAssos.get(i);
			Link currentLinks[] = model.getRootSpace().getLinkFactory(current)
					.getLinks_RightGiven(existing);
			for (int j = 0; j < currentLinks.length; j++) {
				if (!links.contains(currentLinks[j])) {
					links.add(currentLinks[j]);
				}
			}
		}
		return (Link[]) links.toArray(new Link[0]);
	}

	/**
	 * Reuses an existing figure for the link; otherwise looks up the primary boxes of both ends,
	 * and either may be null.
	 */
	public UMLM1Link addM1Link(Link link) {
		UMLM1Link umlLink = getEquivalentUmlM1Link(link);
		if (umlLink != null)
			return umlLink;
		UMLM1Element umlLeftEnd = getEquivalentUmlM1Element(link
				.getLeftEnd());
		UMLM1Element umlRightEnd = getEquivalentUmlM1Element(link
				.getRightEnd());
		return addM1Link(link, umlLeftEnd, umlRightEnd);
	}

	/**
	 * Returns null when either end has no box. A new figure is appended to links, and the
	 * selection is cleared afterwards.
	 */
	public UMLM1Link addM1Link(Link link, UMLM1Element umlLeftEnd,
			UMLM1Element umlRightEnd) {
		UMLM1Link umlLink = getEquivalentUmlM1Link(link);
		if (umlLink != null)
			return umlLink;
		if (umlLeftEnd == null || umlRightEnd == null)
			return null;
		ViewTypeElement_Association va = getViewType()
				.getViewTypeElement_Association(link.getAssociation());
		UMLM1Link m1link = new UMLM1Link(link, getViewPanel(),
				umlLeftEnd, umlRightEnd);
		this.links.add(m1link);
		this.unSelectAll();

		return m1link;
	}

	/**
	 * Unlike the overload taking a figure, this removes it from both lists, erases it and
	 * refreshes every object.
	 */
	public void removeM1Link(Link link) {
		UMLM1Link umlLink = getEquivalentUmlM1Link(link);
		if (umlLink != null) {
			this.links.remove(umlLink);
			this.umlObjects.remove(umlLink);
			umlLink.erase();
			refreshAll();
		}
	}

	public void refresh() {
		refreshAll();
	}

	/**
	 * Each box is refreshed, and then every component is removed from its name panel's parent
	 * container, if it has one. Other objects are refreshed directly, and links are refreshed
	 * last.
	 */
	public void refreshAll() {
		for (int i = 0; i < umlObjects.size(); i++) {
			if (umlObjects.get(i) instanceof UMLM1Element) {
				UMLM1Element current = (UMLM1Element) umlObjects.get(i);
				current.refresh();
				Container container = (Container) current.namePanel.getParent();
				if (container != null)
					container.removeAll();
			} else
				((UMLObject) umlObjects.get(i)).refresh();
		}
		for (int i = 0; i < links.size(); i++) {
			if (links.get(i) instanceof UMLM1Link) {
				UMLM1Link current = (UMLM1Link) links.get(i);
				current.refresh();
			}
		}
	}

	/**
	 * Boxes only, in list order, with copies included; the metrics display is excluded.
	 */
	public UMLM1Element[] getAllUmlObjects() {
		Vector<UMLM1Element> array = new Vector<UMLM1Element>();
		for (Object umlObject : umlObjects) {
			if (umlObject instanceof UMLM1Element)
				array.add((UMLM1Element) umlObject);
		}
		return (UMLM1Element[]) array.toArray(new UMLM1Element[0]);
	}
	
	public UMLM1Element[] modelElements(){
		return getAllUmlObjects();
	}
	
	public UMLM1Link[] links(){
		return (UMLM1Link[]) links.toArray(new UMLM1Link[0]);
	}

	/**
	 * Same order as getAllUmlObjects, one model object per box.
	 */
	public modx.MOF.Instance.Object[] getAllObjects() {
		UMLM1Element[] umlObjects = getAllUmlObjects();
		modx.MOF.Instance.Object[] objects = new modx.MOF.Instance.Object[umlObjects.length];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = umlObjects[i].getM1Element();
		}
		return objects;
	}

	public void setLinks(Vector links) {
		this.links = links;
	}

	public MetricForModel getMetrics() {
		return this.metrics;
	}
	

	public UMLM1Element[] visualElements(){
		return modelElements();
	}
	
	public UMLM1Link[] visualLinks(){
		return links();
	}
	
	/**
	 * Distinct view-type classes of the shown boxes, in first-seen order, compared with equals
	 * through contains.
	 */
	public ViewTypeElement_Class[] visualTypes(){
		Vector<ViewTypeElement_Class> vTypes = new Vector<ViewTypeElement_Class>();
		for (UMLM1Element element:visualElements()){
			if (!vTypes.contains(element.getViewTypeClass())){
				vTypes.add(element.getViewTypeClass());
			}
		}
		return vTypes.toArray(new ViewTypeElement_Class[0]);
	}
	
	/**
	 * Distinct view-type associations of the shown links, in first-seen order.
	 */
	public ViewTypeElement_Association[] visualAssociations(){
		Vector<ViewTypeElement_Association> vAssociations = new Vector<ViewTypeElement_Association>();
		for (UMLM1Link link:visualLinks()){
			if (!vAssociations.contains(link.getViewTypeAssociation())){
				vAssociations.add(link.getViewTypeAssociation());
			}
		}
		return vAssociations.toArray(new ViewTypeElement_Association[0]);
	}
	
	/**
	 * Formatted as "<view type name> - <panel name>".
	 */
	public String toString(){
		return getViewType().getName()+" - "+getViewPanel().getName();
	}

}
