/*
 * Shows one instance link as an association edge on a model view panel, taking its labels from the
 * real link's association and its display options from the panel's view type. refreshLabels is the
 * central step: it runs at construction, on refresh and from M1LinkListener whenever the link
 * factory or the view type fires an event. It resets the end styles, reads the names, copies the
 * view type settings, then switches nested style on or off, in which one end element is placed
 * inside the other instead of drawing a line. When the opposite end's upper multiplicity is not 1,
 * a copy of the element is nested instead, and originalLeft or originalRight keeps the replaced
 * element so it can be restored when nesting is turned off. erase detaches the listener and undoes
 * nesting, and the get/put and Edge methods expose the link to scripts and to layout code.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import modx.MOF.Instance.Link;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;
import modx.gui.uml.Component;
import modx.gui.uml.MOF.Instance.link.IntersectionProcessor;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.UMLAssociation;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.utils.Edge;
import modx.utils.Node;

import org.mozilla.javascript.Scriptable;

public class UMLM1Link extends UMLAssociation implements Edge {


    //visibility
    boolean role1Presence = false;
    /**
     * Defaults until findPropertiesOfType copies the view type's presence flags; the middle label
     * shows and both role labels stay hidden if no view type element is found.
     */
    boolean labelPresence = true;
    boolean role2Presence = false;
    //type for instances
    ViewTypeElement_Association vtAsso;
    //real system's instance link
    Link link;
    //panel
    ModelViewPanel panel;
    //listener
    M1LinkListener listener;
    //nesting state
    boolean nestedStyle = false;
    /**
     * Meaningful only while nestedStyle is true: true means object2 sits inside object1, false
     * means object1 sits inside object2.
     */
    boolean rightNested = false;
    /**
     * The real element that a nested copy replaced at this end; refreshLabels puts it back as the
     * end when nesting is removed.
     */
    UMLM1Element originalLeft = null;
    UMLM1Element originalRight = null;
    boolean isNestedInText = false;

    /**
     * Creates a new UMLM1Link object with default view
     */
    public UMLM1Link(Link l, ModelViewPanel p) {
        // Resolves the diagram elements that show the link's left and right model ends, then
        // delegates to the full constructor.
        this(l, p, p.getViewManager().getEquivalentUmlM1Element(l.getLeftEnd()),
             p.getViewManager().getEquivalentUmlM1Element(l.getRightEnd()));
    }

    public UMLM1Link(Link l, ModelViewPanel p, UMLM1Element obj1, UMLM1Element obj2) {
        super(obj1, obj2);
        setSource(l);
        link = l;
        panel = p;
        // Cached positions, used just below to place the bend points of a self-link.
        xyObject1 = object1.getPosition().getPoint();
        xyObject2 = object2.getPosition().getPoint();
        //graphical
        vtAsso = panel.getViewType().getViewTypeElement_Association(l.getAssociation());
        // The labels must exist before refreshLabels, which sets their text.
        end1 = new UnderlinedLabel("");
        middle = new UnderlinedLabel("");
        end2 = new UnderlinedLabel("");
        // Only the middle label opens the context menu; role labels have no mouse handling.
        middle.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                contextualMenuInvoked(e);
            }
        });
        refreshLabels();
        //specific behaviour for self-asso
        if (object1 == object2) {
            pointList.add(new Point2D.Double(xyObject1.getX() - 50, xyObject1.getY() + 30));
            pointList.add(new Point2D.Double(xyObject1.getX() - 50, xyObject1.getY() - 20));
            pointList.add(new Point2D.Double(xyObject1.getX() + 30, xyObject1.getY() - 20));
        }

        //create listener and add to the link factory and the view type
        //it will listen to their changes and refresh the labels
        listener = new M1LinkListener();
        // The listener is not filtered, so an event for any link of the factory refreshes this one
        // too; erase removes both registrations.
        l.getLinkFactory().addModxListener(listener);
        vtAsso.addModxListener(listener);
    }

    public boolean isNestedInText() {
        return this.isNestedInText;
    }

    /**
     * Add left element to current Links
     * @param obj the new copy of element
     */
    public void setLeft(UMLM1Element obj) {
        // A copy at an end exists only as nested content of the opposite element, so a replaced
        // copy is taken out of the right element. When a real element is replaced by a copy, the
        // real one is kept in originalLeft. A new copy is registered in the right element under
        // this link.
        UMLM1Element oldLeft = (UMLM1Element) object1;
        UMLM1Element right = (UMLM1Element) object2;
        if (oldLeft.isCopy()) {
            right.removeElement(oldLeft);
        } else if (obj.isCopy()) {
            originalLeft = (UMLM1Element) object1;
        }
        if (obj.isCopy()) {
            right.addElement(obj, getLink());
        }
        object1 = obj;
    }

    /**
     * Mirror of setLeft for the right end; copies are added to or removed from the left element,
     * and a replaced real element is kept in originalRight.
     */
    public void setRight(UMLM1Element obj) {
        UMLM1Element left = (UMLM1Element) object1;
        UMLM1Element oldRight = (UMLM1Element) object2;
        if (oldRight.isCopy()) {
            left.removeElement(oldRight);
        } else if (obj.isCopy()) {
            originalRight = (UMLM1Element) object2;
        }
        if (obj.isCopy()) {
            left.addElement(obj, getLink());
        }
        object2 = obj;
    }


    /**
     * Listeners are removed first so no refresh runs on a link being torn down. Then the nested
     * end, if any, loses its nested-in-text flag and is taken out of its container, and the middle
     * label is removed from the panel.
     */
    public void erase() {
        getViewTypeAssociation().removeModxListener(listener);
        getLink().getLinkFactory().removeModxListener(listener);
        // Enlever l'ensemble des propriété de cet association
        if (isNestedStyle() && isRightNested()) {
            UMLM1Element _right = (UMLM1Element) getRight();
            _right.setNestedInText(false);
            ( (UMLM1Element) getLeft()).removeElement(_right);
        }
        if (isNestedStyle() && !isRightNested()) {
            UMLM1Element _left = (UMLM1Element) getLeft();
            _left.setNestedInText(false);
            ( (UMLM1Element) getRight()).removeElement(_left);
        }
        panel.remove(middle);
        getPanel().repaint();
    }

    public ModelViewPanel getViewPanel() {
        return panel;
    }

    public ClassDiagramPanel getPanel() {
        return panel;
    }

    public Link getLink() {
        return link;
    }

    public ViewTypeElement_Association getViewTypeAssociation() {
        return vtAsso;
    }

    public void refresh() {
        refreshLabels();
    }


    public void beginMoving() {
        setDrawOver(true);
    }

    public void endMoving() {
        setDrawOver(false);
        setUnSelected();
        getViewPanel().setChangesOccured(true);
    }

    /**
     * Order matters: text fields first, then view type settings, then label text, then the nesting
     * switch, which may replace object1 or object2 with a copy or with the stored original.
     */
    public void refreshLabels() {

        //real
        Association realAssociation = getLink().getAssociation();
        //default
        endType1 = 0;
        endType2 = 0;
        lineStyle = 0;
        //geometry
        middleString = realAssociation.get_name();
        // Association ends are read by index: 0 names the left role, 1 the right role.
        AssociationEnd[] assoEnds = realAssociation.getEnds();
        endString1 = assoEnds[0].get_name();
        endString2 = assoEnds[1].get_name();
        //properties
        findPropertiesOfType();
        //apply modifications
        this.end1.setText((endString1 != null) ? endString1 : "");
        this.middle.setText((middleString != null) ? middleString : "");
        this.end2.setText((endString2 != null) ? endString2 : "");
        // Looked up again from the panel's current view type; the nesting checks below use this
        // instance.
        vtAsso = panel.getViewType().getViewTypeElement_Association(link.getAssociation());
        // Already nested: nesting is undone only if the nested end's style is no longer 8, 9 or
        // 10; otherwise nothing changes.
        if (isNestedStyle()) {
            if (isRightNested() && !isAssoEnd2Nested()) {
                ((UMLM1Element) getRight()).setNestedInText(false);
                ((UMLM1Element) getRight()).setJuxtaposed(false);
                ( (UMLM1Element) getLeft()).removeElement
                    ( (UMLM1Element) getRight());
                // If the nested right element was a copy, the real element takes back its place so
                // the line connects to it again.
                if (originalRight != null && ((UMLM1Element) getRight()).isCopy()) {
                    object2 = originalRight;
                }
                this.setNestedStyle(false);
            } else if (!isRightNested() && !isAssoEnd1Nested()) {
                ( (UMLM1Element) getLeft()).setNestedInText(false);
                ( (UMLM1Element) getLeft()).setJuxtaposed(false);
                ( (UMLM1Element) getRight()).removeElement
                    ( (UMLM1Element) getLeft());
                if (originalLeft != null && ((UMLM1Element) getLeft()).isCopy()) {
                    object1 = originalLeft;
                }
                this.setNestedStyle(false);
            }
        } else {
            // Not nested yet: end 1 is checked first, so when both ends have a nested style only
            // the left element is nested, inside the right one.
            UMLM1Element left = ((UMLM1Element) getLeft());
            UMLM1Element right = ( (UMLM1Element) getRight());
            if (this.isAssoEnd1Nested()) {
                // When the right end's upper multiplicity is 1, the left element itself is nested;
                // otherwise a copy is created through the view manager and nested in its place,
                // and the real element is kept in originalLeft.
                if (vtAsso.getAssociation().getEnds()[1].get_multiplicity().
                    upper == 1) {
                    left.setNestedInText(isAssoEnd1NestedInText());
                    left.setJuxtaposed(isAssoEnd1Juxtaposed());
                    right.addElement(left, link);
                } else {
                    originalLeft = left;
                    left = panel.getViewManager().
                        addCopyOfExistingM1Element(left);
                    object1 = left;
                    left.setNestedInText(isAssoEnd1NestedInText());
                    left.setJuxtaposed(isAssoEnd1Juxtaposed());
                    right.addElement(left, link);
                }
                // Records which side is nested so the next refresh knows what to undo.
                this.setNestedStyle(true);
                this.setRightNested(false);
            } else if (this.isAssoEnd2Nested()) {
                // Same rule for the right element, checking the left end's upper multiplicity.
                if (vtAsso.getAssociation().getEnds()[0].get_multiplicity().
                    upper == 1) {
                    right.setNestedInText(isAssoEnd2NestedInText());
                    right.setJuxtaposed(isAssoEnd2Juxtaposed());
                    left.addElement(right, link);
                } else {
                    originalRight = right;
                    right = panel.getViewManager().
                        addCopyOfExistingM1Element(right);
                    object2 = right;
                    right.setNestedInText(isAssoEnd2NestedInText());
                    right.setJuxtaposed(isAssoEnd2Juxtaposed());
                    left.addElement(right, link);
                }
                this.setNestedStyle(true);
                this.setRightNested(true);
            }
        }
    }

    //end styles 8, 9 (nested in text) and 10 (juxtaposed) are the nested ones
    public boolean isAssoEnd1Nested() {
        if (vtAsso.end1ForInstances == 9 ||
            vtAsso.end1ForInstances == 8 ||
            vtAsso.end1ForInstances == 10) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAssoEnd2Nested() {
        if (vtAsso.end2ForInstances == 9 ||
            vtAsso.end2ForInstances == 8 ||
            vtAsso.end2ForInstances == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only style 9 is nested in text and only 10 is juxtaposed, so a style-8 end is nested with
     * both setNestedInText(false) and setJuxtaposed(false).
     */
    public boolean isAssoEnd1NestedInText() {
        if (vtAsso.end1ForInstances == 9) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAssoEnd2NestedInText() {
        if (vtAsso.end2ForInstances == 9) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAssoEnd1Juxtaposed() {
        if (vtAsso.end1ForInstances == 10) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAssoEnd2Juxtaposed() {
        if (vtAsso.end2ForInstances == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refreshes vtAsso, then matches m by comparing its model element by reference with the link's
     * ends; an element belonging to neither end gives false.
     */
    public boolean isNestedInText(UMLM1Element m) {
        vtAsso = panel.getViewType().getViewTypeElement_Association(link.getAssociation());
        if (m.getM1Element() == link.getLeftEnd()) {
            if (vtAsso.getEnd1ForInstances() == 9) {
                return true;
            } else {
                return false;
            }
        } else if (m.getM1Element() == link.getRightEnd()) {
            if (vtAsso.getEnd2ForInstances() == 9) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same matching as isNestedInText(UMLM1Element), testing for style 10.
     */
    public boolean isJuxtaposed(UMLM1Element m) {
        vtAsso = panel.getViewType().getViewTypeElement_Association(link.getAssociation());
        if (m.getM1Element() == link.getLeftEnd()) {
            if (vtAsso.getEnd1ForInstances() == 10) {
                return true;
            } else {
                return false;
            }
        } else if (m.getM1Element() == link.getRightEnd()) {
            if (vtAsso.getEnd2ForInstances() == 10) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * With no view type element, the fields keep the values refreshLabels just reset.
     */
    public void findPropertiesOfType() {
        if (vtAsso != null) {
            this.endType1 = vtAsso.end1ForInstances;
            this.endType2 = vtAsso.end2ForInstances;
            this.role1Presence = vtAsso.role1PresenceForInstances;
            this.labelPresence = vtAsso.labelPresenceForInstances;
            this.role2Presence = vtAsso.role2PresenceForInstances;
            this.lineStyle = vtAsso.lineStyleForInstances;
            this.fineDescriptionPresence = vtAsso.isFineDescriptionPresence();
            this.fineDescription = vtAsso.getFineDescription();
        }
    }

    /**
     * A nested link draws no line because one element is shown inside the other; a link whose view
     * type is not displayable is not drawn either.
     */
    public void draw(Graphics2D pen, JPanel panel) {
        if (!isNestedStyle() && getViewTypeAssociation().isDisplayable()) {
            super.draw(pen, panel, getViewTypeAssociation().getColorLineForInstances());
        }
    }

    public void draw_labels(Graphics2D pen, JPanel jpanel, Point intersect1, Point intersect2) {

        int rajoutX, rajoutY, longString;

        int centre1_x = object1.getPosition().getX() + (int) object1.getWidth() / 2;
        int centre1_y = object1.getPosition().getY() + (int) object1.getHeight() / 2;

        //middle label
        if (labelPresence && middleString != null) {
            // Each label is painted through a graphics copy translated and clipped to its own
            // bounds, so paint draws at the label's location; the copy is disposed right after.
            middle.setLocation(getLocationOfMiddleLabel(intersect1, intersect2, middleString));
            middle.setSize(middle.getPreferredSize());
            Graphics2D pen2 = (Graphics2D) pen.create((int) this.middle.getLocation().getX(),
                (int) this.middle.getLocation().getY(),
                (int) this.middle.getSize().getWidth(),
                (int) this.middle.getSize().getHeight());
            this.middle.paint(pen2);
            pen2.dispose();
        }

        //roles
        if (role1Presence && endString1 != null) {
            // The role label is offset by 2 to the right if the path runs rightwards from this
            // end, else by its own width to the left; down by 6 if the path runs downwards, else
            // up by 15. The reference point is the other end with no bends, otherwise the first
            // bend. Example: intersect1 (100,100), intersect2 (200,50), width 40 gives offsets +2
            // and -15, so the label is at (102,85).
            longString = (int) end1.getPreferredSize().getWidth();
            rajoutX = (pointList.size() == 0 ?
                      intersect1.getX() - intersect2.getX() < 0 ? 2 : -longString
                       : intersect1.getX() - getEndPointOfSegment(0).getX() < 0 ? 2 : -longString);
            rajoutY = (pointList.size() == 0 ?
                       intersect1.getY() - intersect2.getY() < 0 ? 6 : -15
                       : intersect1.getY() - getEndPointOfSegment(0).getY() < 0 ? 6 : -15);
            float centreX = (float) (intersect1.getX() + rajoutX);
            float centreY = (float) (intersect1.getY() + rajoutY);
            this.end1.setLocation((int) centreX, (int) centreY);
            this.end1.setSize(this.end1.getPreferredSize());
            Graphics2D pen2 = (Graphics2D) pen.create((int) this.end1.getLocation().getX(),
                (int) this.end1.getLocation().getY(),
                (int) this.end1.getSize().getWidth(),
                (int) this.end1.getSize().getHeight());
            this.end1.paint(pen2);
            pen2.dispose();
        }

        if (role2Presence && endString2 != null) {
            // Mirror for end 2, using the start of the last segment (index pointList.size()) as
            // reference.
            longString = (int) end2.getPreferredSize().getWidth();
            rajoutX = (pointList.size() == 0 ?
                       intersect2.getX() - intersect1.getX() < 0 ? 2 : -longString
                       : intersect2.getX() - getStartPointOfSegment(pointList.size()).getX() < 0 ? 2 :
                       -longString);
            rajoutY = (pointList.size() == 0 ?
                       intersect2.getY() - intersect1.getY() < 0 ? 6 : -15
                       : intersect2.getY() - getStartPointOfSegment(pointList.size()).getY() < 0 ? 6 : -15);
            float centreX = (float) (intersect2.getX() + rajoutX);
            float centreY = (float) (intersect2.getY() + rajoutY);
            this.end2.setLocation((int) centreX, (int) centreY);
            this.end2.setSize(this.end2.getPreferredSize());
            Graphics2D pen2 = (Graphics2D) pen.create((int) this.end2.getLocation().getX(),
                (int) this.end2.getLocation().getY(),
                (int) this.end2.getSize().getWidth(),
                (int) this.end2.getSize().getHeight());
            this.end2.paint(pen2);
            pen2.dispose();
        }
    }

    /**
     *  Return the intersections with the components at extremities
     *  Result set in paramaters
     */
    protected void getMainIntersectPoints(Point intersect1,
                                          Point intersect2,
                                          int centre1_x,
                                          int centre1_y,
                                          int centre2_x,
                                          int centre2_y) {

        getMainIntersectPoints_Object1(intersect1, centre1_x, centre1_y);

        getMainIntersectPoints_Object2(intersect2, centre2_x, centre2_y);
    }

    /**
     * Clips the last segment, from its start to the centre of object2, against the element's
     * outline. A polygon shape is tested with the element's position as offset and the class
     * stroke width; if no crossing is found, intersect2 keeps its previous value. Without a
     * polygon, the rectangle from getPositionForAsso and the widths and heights for associations
     * is used.
     */
    private void getMainIntersectPoints_Object2(Point intersect2,
                                                int centre2_x,
                                                int centre2_y) {

        Point2D segmentStart = getStartPointOfSegment(pointList.size());
        Point2D segmentEnd = new Point2D.Double(centre2_x, centre2_y);
        Line2D.Double segment = new Line2D.Double(segmentStart, segmentEnd);

        //calculate intersection points
        Component masterComponent = ( (UMLM1Element) object2).getMasterComponent();
        //for moving, element in UMLElement are not updated
        int deltaX = object2.getPosition().getX();
        int deltaY = object2.getPosition().getY();
        Shape shape = (masterComponent != null ? masterComponent.getShape() : null);
        if (shape != null && shape instanceof Polygon) {
            Point intersection = new Point();
            if (IntersectionProcessor.getIntersectionbetweenSegmentAndPolygon(deltaX,
                    deltaY,
                    segment, (Polygon) shape, intersection,
                    ViewTypeElement_Class.getStrokeWidth
                    ( ( (UMLM1Element) object2).getViewTypeClass()))) {
                setPointWith(intersect2, intersection);
            }
        } else {
            setPointWith(intersect2,
                         getIntersectRectSegment(
                             new Point(object2.getPositionForAsso().getX(),
                                       object2.getPositionForAsso().getY()),
                             new Point(object2.getPositionForAsso().getX() +
                                       object2.getWidthForAsso(),
                                       object2.getPositionForAsso().getY() +
                                       object2.getHeightForAsso()),
                             toIntPoint(segmentStart),
                             toIntPoint(segmentEnd)));
        }
    }

    /**
     * Same clipping for the first segment, from the centre of object1 to the end of segment 0,
     * writing into intersect1.
     */
    private void getMainIntersectPoints_Object1(Point intersect1,
                                                int centre1_x,
                                                int centre1_y) {
        Point2D segmentStart = new Point2D.Double(centre1_x, centre1_y);
        Point2D segmentEnd = getEndPointOfSegment(0);
        Line2D.Double segment = new Line2D.Double(segmentStart, segmentEnd);
        Component masterComponent = ( (UMLM1Element) object1).getMasterComponent();
        //for moving, element in UMLElement are not updated
        int deltaX = object1.getPosition().getX();
        int deltaY = object1.getPosition().getY();
        Shape shape = (masterComponent != null ? masterComponent.getShape() : null);
        if (shape != null && shape instanceof Polygon) {
            Point intersection = new Point();
            if (IntersectionProcessor.getIntersectionbetweenSegmentAndPolygon(deltaX,
                    deltaY,
                    segment, (Polygon) shape, intersection,
                    ViewTypeElement_Class.getStrokeWidth
                    ( ( (UMLM1Element) object1).getViewTypeClass()))) {
                setPointWith(intersect1, intersection);
            }
        } else {
            setPointWith(intersect1,
                         getIntersectRectSegment(
                             new Point(object1.getPositionForAsso().getX(),
                                       object1.getPositionForAsso().getY()),
                             new Point(object1.getPositionForAsso().getX() +
                                       object1.getWidthForAsso(),
                                       object1.getPositionForAsso().getY() +
                                       object1.getHeightForAsso()),
                             toIntPoint(segmentStart),
                             toIntPoint(segmentEnd)));
        }
    }

    /**
     * Any click on the middle label shows the menu. Remove deletes the real link from its link
     * factory, not the diagram edge directly.
     */
    public void contextualMenuInvoked(MouseEvent e) {

        JPopupMenu popup = new MxPopupMenu();

        //remove
        JMenuItem menuItem = new MxMenuItem("Remove");
        popup.add(menuItem);
        ActionListener removeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //remove from the link factory
                getLink().getLinkFactory().removeLink(getLink());
            }

        };
        menuItem.addActionListener(removeListener);
        //now showing with mouse
        popup.show(e.getComponent(),
                   e.getX(), e.getY());
    }

    public boolean isNestedStyle() {
        return nestedStyle;
    }

    public void setNestedStyle(boolean nestedStyle) {
        this.nestedStyle = nestedStyle;
    }

    public boolean isRightNested() {
        return rightNested;
    }

    public void setRightNested(boolean rightNested) {
        this.rightNested = rightNested;
    }

    /**
     * Every event kind gets the same response: refresh labels and nesting, then mark the panel as
     * changed.
     */
    public class M1LinkListener
        implements ModxListener {

        public void setPerformed(ModxEvent e) {
            refreshLabels();
            getViewPanel().setChangesOccured(true);
        }

        public void addPerformed(ModxEvent e) {
            refreshLabels();
            getViewPanel().setChangesOccured(true);
        }

        public void removeAtPerformed(ModxEvent e) {
            refreshLabels();
            getViewPanel().setChangesOccured(true);
        }

        public void removePerformed(ModxEvent e) {
            refreshLabels();
            getViewPanel().setChangesOccured(true);
        }

        public void insertAtPerformed(ModxEvent e) {
            refreshLabels();
            getViewPanel().setChangesOccured(true);
        }
    }

    /* Edge methods */
    public Node getFrom() {
        return (Node) getLeft();
    }

    public void setFrom(Node n) {
    }

    /**
     * Zero until updateLen or setLen assigns it.
     */
    private double len;

    public double getLen() {
        return len;
    }

    /**
     * Sets a fixed length, whatever the positions of the ends.
     */
    public void updateLen() {
        len = 149;
    }

    public void setLen(double len) {
        this.len = len;
    }

    public Node getTo() {
        return (Node) getRight();
    }

    public void setTo(Node n) {
    }

    /**
     * Bounding box of both end elements and every bend point, or null for a nested or hidden link.
     * Example: elements at (10,10) 50x20 and (100,40) 30x30 with a bend at (0,200) give
     * Rectangle(0,10,130,190).
     */
    public Rectangle getAssociatedArea() {
        if (!isNestedStyle() && getViewTypeAssociation().isDisplayable()) {
            int x1 = 0;
            int y1 = 0;
            int x2 = 0;
            int y2 = 0;
            x1 = Math.min(object1.getPosition().getX(), object2.getPosition().getX());
            y1 = Math.min(object1.getPosition().getY(), object2.getPosition().getY());
            x2 = Math.max(object1.getPosition().getX() + object1.getWidth(),
                          object2.getPosition().getX() + object2.getWidth());
            y2 = Math.max(object1.getPosition().getY() + object1.getHeight(),
                          object2.getPosition().getY() + object2.getHeight());
            if (this.pointList.size() != 0) {
                for (int i = 0; i < this.pointList.size(); i++) {
                    Point2D point = this.getPointNumber(i);
                    x1 = Math.min(x1, (int) point.getX());
                    y1 = Math.min(y1, (int) point.getY());
                    x2 = Math.max(x2, (int) point.getX());
                    y2 = Math.max(y2, (int) point.getY());
                }
            }
            return new Rectangle(x1, y1, x2 - x1, y2 - y1);
        }
        return null;
    }


    /**
     * Script property read: realLink and pointList are handled here; other names, or an exception,
     * fall through to the superclass.
     */
    public Object get(String name, Scriptable start) {
        try {
            if (name.equals("realLink")) {
                return getLink();
            } else if (name.equals("pointList")) {
                return getPointList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.get(name, start);
    }

    public void put(String name, Scriptable start, Object value) {
        // Prints the runtime class of every value written from scripts, or null.
        System.out.println(value != null ? value.getClass() : null);
        // Only "pointList" can be written, and it expects a Vector. A failed cast is printed and
        // ignored, null is ignored, and other names are dropped.
        try {
            if (name.equals("pointList") && value != null) {
                setPointList((Vector) value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getClassName() {
        return "UMLM1Link";
    }

    public Object jsGetContents() {
        return null;

    }

    public String jsGetDescription() {
        String description = "<HTML>UML Link </HTML>";
        return description;
    }

    public Object jsGetName() {
        return "a link " ;
    }

    public Object jsGetType() {
        return UMLM1Link.class;
    }

    /**
     * A link whose view type is not displayable never reports itself as selected, even if the
     * superclass does.
     */
    public boolean isSelected() {
        if (super.isSelected()) {
            if (getViewTypeAssociation().displayable) {
                return true;
            }
        }

        return false;
    }
}
