package modx.gui.uml.MOF.Model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Reference;
import modx.core.ModxListener;
import modx.gui.Fonts;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;
import modx.gui.uml.Coordinate;
import modx.gui.uml.UMLDependantObject;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.strokes.DoubleLine;
import modx.gui.uml.strokes.FineDefinedForAssociation;
import modx.gui.uml.strokes.InnerLine;
import modx.gui.uml.strokes.ZigZag;

/**
 * Graphical behaviour for associations
 */
public class UMLAssociation extends UMLDependantObject {

	/**
	 * Arrow-head geometry in degrees and pixels. Side points are 30 degrees either side of the
	 * line at radius 15 from the border point, and the diamond tip sits at radius 27.
	 */
	private final static int endOfLine_Angle   = 30;
	private final static int endOfLine_Rayon2 = 27;
	private final static int endOfLine_Rayon1 = 15;

	public int      endType1;
	public int      endType2;
	public int      lineStyle;
	public boolean  fineDescriptionPresence = false;

	public String   endString1 = null;
	public String   endString2 = null;
	public String   middleString = null;
	public String   fineDescription = "";

	Reference references;
	ModxListener theListener;
	ClassDiagramPanel panel;
	static int testEnd = 6;
	public JLabel   end1 = null;
	public JLabel   middle = null;
	public JLabel   end2 = null;
	public Vector pointList = new Vector();
	public double   moveFromX;
	public double   moveFromY;
	public int      pointToMove = -1;
	public Point    xyObject1;
	public Point    xyObject2;
	public boolean  drawOver = false;
	public int      end1ForInstances = 0;
	public int      end2ForInstances = 0;
	public int      lineStyleForInstances = 0;
	public boolean  role1PresenceForInstances = false;
	public boolean  labelPresenceForInstances = true;
	public boolean  role2PresenceForInstances = false;

	static float[] dash1 = { 3.5f, 3.5f };
	static float[] dash2 = { 7.0f, 7.0f, 3.5f, 3.5f };

	static float[] pointed = { 1.5f, 4.5f };
	static float[] largePointed = { 3.0f, 6.0f };
	
	public static final Stroke noneStroke =
		new BasicStroke(0f);

	/**
	 * Same pattern as dottedStroke: 3.5 px on, 3.5 px off. Strokes are shared by every instance.
	 */
	public static BasicStroke roundStroke =
		new BasicStroke(
			1.5f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f,
			dash1,
			0.0f);
	public static BasicStroke dottedStroke =
		new BasicStroke(
			1.5f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f,
			dash1,
			0.0f);
	public static BasicStroke associationStroke =
		new BasicStroke(
			1.5f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f);
	static BasicStroke selectedLineStroke =
		new BasicStroke(
			3.0f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f);
	public static BasicStroke largeStroke =
		new BasicStroke(
			4.0f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f);
	public static BasicStroke largeDottedStroke =
		new BasicStroke(
			3.0f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f,
			dash2,
			0.0f);

	public static BasicStroke pointedStroke =
		new BasicStroke(
			1.0f,
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND,
			10.0f,
			pointed,
			0.0f);

	public static BasicStroke largePointedStroke =
		new BasicStroke(
			3.0f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_BEVEL,
			10.0f,
			largePointed,
			0.0f);

	public static Stroke doubleLineStroke =
			new DoubleLine(new BasicStroke(1.0f) , 3.0f , false);
	public static Stroke doubleLineStrokeShape =
				new DoubleLine(new BasicStroke(1.0f) , 3.0f , true);

	public static Stroke zigzagStroke =
			new ZigZag(new BasicStroke(1.0f) , 4.0f , 10f );

	public static Stroke zigzagStrokeShape =
		new ZigZag(new InnerLine(new BasicStroke(1.0f) , 3.0f , true) , 4.0f , 10f );

	public Stroke normalStroke;

	/**
	 * @param obj1 UMLMovingObject source of the association
	 * @param obj2 UMLMovingObject target of the association
	 */
	public UMLAssociation(UMLMovingObject obj1, UMLMovingObject obj2) {
		super(obj1, obj2);
	}

	/**
	 * The association's first two contents are taken as its ends, each typed by a Class that
	 * already has a UML counterpart in the panel's manager. contents[0] becomes object1 and
	 * contents[1] becomes object2.
	 */
	public UMLAssociation(Association realAssociation, final ClassDiagramPanel panel) {
		super(
			panel.getManager().getEquivalentUmlClass((modx.MOF.Model.Class) ((AssociationEnd) realAssociation.get_contents()[0]).get_type()),
			(panel.getManager().getEquivalentUmlClass((modx.MOF.Model.Class) ((AssociationEnd) realAssociation.get_contents()[1]).get_type()))
		);
		setSource(realAssociation);
		this.panel = panel;

		// Last known class positions, read by updatePositionPointsIfClassesMovedEqually. They must
		// be set before toBasicPoints reads xyObject1.
		xyObject1 = object1.getPosition().getPoint();
		xyObject2 = object2.getPosition().getPoint();

		// One listener is attached to the association and to both ends, so a change to any of the
		// three reaches it.
		theListener = new UmlAssociationListener(this);
		realAssociation.addModxListener(theListener);
		realAssociation.get_contents()[0].addModxListener(theListener);
		realAssociation.get_contents()[1].addModxListener(theListener);

		end1   = new JLabel("");
		middle = new JLabel("");
		end2   = new JLabel("");

		end1.setFont(Fonts.arial_12_Normal);
		end2.setFont(Fonts.arial_12_Normal);
		middle.setFont(Fonts.arial_12_Normal);

		/* On s'occupe des effets souris sur les etiquettes. */

		end1.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
				}
			});

		// A double-click on the name opens the association in the browser, the same action as the
		// Edit menu entry.
		middle.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						getPanel().getBrowser().changeItem(getAssociation());
						((MetaModel) getPanel().getBrowser().getPanelParent())
								.getMainTab()
								.setSelectedIndex(1);
					}
				}
			});

		end2.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
				}
			});
		// Labels are filled before the points are built; toBasicPoints needs panel, which is set
		// above.
		refreshLabels();
		toBasicPoints();
	}

	/**
	 * Recreates default points for the segments
	 */
	public void toBasicPoints() {
		// An empty list means a straight line between the two class centres. A reflexive
		// association gets three bend points so the line leaves and re-enters the same class: 50
		// px left and 30 below, then 50 left and 20 above, then 30 right and 20 above the class
		// position.
		pointList = new Vector();
		if (object1 == object2) {
			pointList.add(
				new Point2D.Double(
					xyObject1.getX() - 50,
					xyObject1.getY() + 30));
			pointList.add(
				new Point2D.Double(
					xyObject1.getX() - 50,
					xyObject1.getY() - 20));
			pointList.add(
				new Point2D.Double(
					xyObject1.getX() + 30,
					xyObject1.getY() - 20));
		}
		// Requires a panel; the two-object constructor leaves it null.
		getPanel().setChangesOccured(true);
	}

	/**
	 * Returns the intermediate points of the segments
	 */
	public Vector getPointList() {
		return pointList;
	}

	/**
	 * Points must be Point2D.Double, since updatePositionPointsIfClassesMovedEqually casts each
	 * one.
	 */
	public void setPointList(Vector pointList) {
		this.pointList = pointList;
	}

	/**
	 * Returns the panel this object belongs to
	 * 
	 * @return the panel this object belongs to
	 */
	public ClassDiagramPanel getPanel() {
		return panel;
	}

	/**
	 * Returns the name of this object
	 * 
	 * @return the name of this object
	 */
	public String getName() {
		return getAssociation().get_name();
	}

	/**
	 * Returns the name of the associated object
	 * 
	 * @return the name of the associated object
	 */
	public String getAssociationName() {
		return getAssociation().get_name();
	}

	/**
	 * Returns the association this object represents
	 * 
	 * @return the association this object represents
	 */
	public Association getAssociation() {
		return ((Association) getSource());
	}

	/**
	 * This method makes this Association unselected
	 * 
	 */
	public void setUnSelected() {
		super.setUnSelected();
		// Forgets the dragged point so the next drag picks one again.
		pointToMove = -1;
	}

	/**
	 * This method allows the move of the point of this Association
	 * 
	 * @param deltaX The x of the delta
	 * @param deltaY The y of the delta
	 */
	public void move(int deltaX, int deltaY) {
		// On the first move of a drag, reuse a bend point within 5 px of the press, else split the
		// segment under the press. moveFromX and moveFromY come from the last contains call that
		// returned true. The chosen index is kept until setUnSelected.
		if (pointToMove == -1) {
			pointToMove = getIndiceOfPointNearPoint(moveFromX, moveFromY);
			if (pointToMove == -1)
				pointToMove = createNewPoint(moveFromX, moveFromY);
		}
		movePoint(pointToMove, deltaX, deltaY);
	}

	/**
	 * 
	 * @see modx.gui.uml.UMLObject#beginMoving()
	 */
	public void beginMoving() {
		setDrawOver(true);
	}

	/**
	 * 
	 * @see modx.gui.uml.UMLObject#endMoving()
	 */
	public void endMoving() {
		setDrawOver(false);
		getPanel().setChangesOccured(true);
	} /* End of move */

	/**
	 * Returns the start point (center) of this Association
	 * 
	 * @return the start point (center) of this Association
	 */
	public Point2D getStartPoint() {
		return new Point2D.Double(
			object1.getPosition().getX() + object1.getWidth() / 2,
			object1.getPosition().getY() + object1.getHeight() / 2);
	}

	/**
	 * Returns the end point (center) of this Association
	 * 
	 * @return the end point (center) of this Association
	 */
	public Point2D getEndPoint() {
		return new Point2D.Double(
			object2.getPosition().getX() + object2.getWidth() / 2,
			object2.getPosition().getY() + object2.getHeight() / 2);
	}

	/**
	 * Returns the point indicated by the parameter
	 * 
	 * @param i the indice of the point we want
	 * @return the point indicated by the parameter
	 */
	public Point2D getPointNumber(int i) {
		double yP = 0;
		Point2D p = (Point2D) pointList.get(i);
		return p;
	}

	/**
	 * Sets the coordinates of the point indicated by the first parameter
	 * 
	 * @param i the indice of the point we want to set
	 * @param xP the new x of the point
	 * @param yP the new y of the point
	 */
	public void setPointNumber(int i, double xP, double yP) {
		Point2D p = (Point2D) pointList.get(i);
		p.setLocation(xP, yP);
	}

	/**
	 * Create a new point near the one indicated by the parameters
	 * 
	 * @param xP the x of the point
	 * @param yP the y of the point
	 * @return the indice of the point created
	 */
	public int createNewPoint(double xP, double yP) {
		int n = getNumberOfSegmentNearPoint(xP, yP);
		// Coordinates are truncated to whole pixels. Inserting at index n makes the new point the
		// end of segment n, splitting it in two; with no bend points, n is 0 and the point becomes
		// the only bend. An n of -1 would make Vector.add throw, so callers must have found a
		// segment first.
		Point2D newPoint = new Point2D.Double((int) xP, (int) yP);
		pointList.add(n, newPoint);
		return n;
	}

	/**
	 * Returns the first segment of this Association
	 * 
	 * @return the first segment of this Association
	 */
	public Line2D.Double getFirstSegment() {
		return new Line2D.Double(getStartPointOfSegment(0), getEndPointOfSegment(0));
	}

	/**
	 * Returns the last segment of this Association
	 * 
	 * @return the last segment of this Association
	 */
	public Line2D.Double getLastSegment() {
		// With k bend points the last segment has index k.
		int numLastSegment = pointList.size();
		return new Line2D.Double(
			getStartPointOfSegment(numLastSegment),
			getEndPointOfSegment(numLastSegment));
	}

	/**
	 * Returns the first point of the segment of this Association
	 * 
	 * @param n The indice of the segment
	 * @return the first point of the segment of this Association
	 */
	public Point2D getStartPointOfSegment(int n) {
		// Segment n runs from bend point n-1 to bend point n. Segment 0 starts at object1's centre
		// and segment size() ends at object2's centre, so k bend points give k+1 segments numbered
		// 0 to k. Indexes above k give null.
		if (n == 0)
			return getStartPoint();
		if (n > pointList.size())
			return null;
		return getPointNumber(n - 1);
	} /* End of getStartPointOfSegment */

	/**
	 * Returns the last point of the segment of this Association with the indice n
	 * 
	 * @param n The indice of the segment
	 * @return the last point of the segment of this Association with the indice n
	 */
	public Point2D getEndPointOfSegment(int n) {
		if (n == pointList.size())
			return getEndPoint();
		if (n > pointList.size())
			return null;
		return getPointNumber(n);
	}

	/**
	 * Moves the point number pointToMove with deltaX and deltaY
	 * 
	 * @param pointToMove The indice of the point
	 * @param deltaX The x of the delta to move this point
	 * @param deltaY The y of the delta to move this point
	 */
	public void movePoint(int pointToMove, int deltaX, int deltaY) {
		Point2D p = getPointNumber(pointToMove);
		setPointNumber(pointToMove, p.getX() + deltaX, p.getY() + deltaY);
	}

	/**
	 * Returns the point which is near the one indicated by his coordinates
	 * 
	 * @param x The x of the reference point
	 * @param y The y of the reference point
	 * @return the point which is near the one indicated by his coordinates
	 */
	public int getIndiceOfPointNearPoint(double x, double y) {
		double distance;
		Point2D p = null;
		for (int i = 0; i < pointList.size(); i++) {
			p = getPointNumber(i);
			distance = Point2D.distance(x, y, p.getX(), p.getY());
			// The first point strictly within 5 px wins, in list order.
			if (distance < 5)
				return i;
		}
		return -1;
	} /* End of getIndiceOfPointNearPoint */

	/**
	 * Returns the segment which is near the point indicated by his coordinates
	 * 
	 * @param x The x of the reference point
	 * @param y The y of the reference point
	 * @return the segment which is near the point indicated by his coordinates
	 */
	public int getNumberOfSegmentNearPoint(double x, double y) {
		Point2D selectedPoint = new Point2D.Double(x, y);
		// The <= bound covers the final segment to object2's centre.
		for (int i = 0; i <= pointList.size(); i++) {
			Point2D startSegment = getStartPointOfSegment(i);
			Point2D endSegment = getEndPointOfSegment(i);
			double distance =
				Line2D.ptSegDist(
					startSegment.getX(),
					startSegment.getY(),
					endSegment.getX(),
					endSegment.getY(),
					x,
					y);
			// The first and last segments start at a class centre, so a press inside object1 or
			// object2 is not reported as a hit on the line. The first matching segment is
			// returned.
			if (distance < 5) {
				/* The selected point doesn't have to be in the Rectangle */
				if (i == 0
					&& (new Rectangle(
						object1.getPosition().getX(),
						object1.getPosition().getY(),
						object1.getWidth(),
						object1.getHeight()))
						.contains(selectedPoint))
					return -1;
				if (i == pointList.size()
					&& (new Rectangle(
						object2.getPosition().getX(),
						object2.getPosition().getY(),
						object2.getWidth(),
						object2.getHeight()))
						.contains(selectedPoint))
					return -1;
				return i;
			}
		}
		return -1;
	} /* End of getNumberOfSegmentNearPoint */

	/**
	 * Transforms the point
	 * 
	 * @param point The point to transform
	 * @return the point transformed
	 */
	protected Point toIntPoint(Point2D point) {
		return new Point(
			(int) ((Point2D) point).getX(),
			(int) ((Point2D) point).getY());
	}

	/**
	 * Refresh the labels presents on this Association
	 * 
	 */
	public void refreshLabels() { // traiter les fleches et les losanges
		/* TODO: labelPresenceForInstances, role1PresenceForInstances, role2PresenceForInstances */
		/* Cas des associations simples */
		endType1 = 0;
		endType2 = 0;
		lineStyle = 0;
		middleString = getAssociationName();

		AssociationEnd[] ends = new AssociationEnd[2];
		ends[0] = (AssociationEnd)getAssociation().get_contents()[0];
		ends[1] = (AssociationEnd)getAssociation().get_contents()[1];

		// Aggregation code 2 (composite) gives a filled diamond and 1 (shared) an outlined one;
		// any other value keeps a plain end. Line style is always reset to 0 here.
		int r1Ag = ends[0].get_aggregation();
		int r2Ag = ends[1].get_aggregation();

		/* composite aggregation: filled four-gon, shared aggregation: four-gon */
		if (r1Ag == 2) {
			endType1 = 5;
		}
		if (r1Ag == 1) {
			endType1 = 4;
		}
		if (r2Ag == 2) {
			endType2 = 5;
		}
		if (r2Ag == 1) {
			endType2 = 4;
		}

		endString1 = ends[0].get_name();
		endString2 = ends[1].get_name();

		middle.setText(getAssociationName());

		// An upper bound of -1 is shown as "n": lower 0 and upper -1 reads "0...n", lower 1 and
		// upper 1 reads "1...1". The end labels carry multiplicities, while endString1 and
		// endString2 hold the end names.
		int upper = ends[0].get_multiplicity().upper;

		String end1 = ends[0].get_multiplicity().lower + "..." + (upper!=-1 ? upper+"": "n");

		this.end1.setText(end1);

		upper = ends[1].get_multiplicity().upper;
		String end2 = ends[1].get_multiplicity().lower + "..." + (upper!=-1 ? upper+"": "n");

		this.end2.setText(end2);

	} /* End of refreshLabels */

	/**
	 * Erase this object
	 * 
	 */
	public void erase() {
		// Each label is removed only if it was added to a container.
		Container c = middle.getParent();
		if (c != null)
			c.remove(middle);
		c = end1.getParent();
		if (c != null)
			c.remove(end1);
		c = end2.getParent();
		if (c != null)
			c.remove(end2);
	} /* End of erase */

	/**
	 * Makes it unvisible
	 * 
	 */
	public void drawHidden() {
		if (end1 != null)
			end1.setVisible(false);
		if (middle != null)
			middle.setVisible(false);
		if (end2 != null)
			end2.setVisible(false);
	}

	/**
	 * Paints this Object
	 * 
	 * @param pen The graphics where it has to be painted
	 */
	public void draw(java.awt.Graphics2D pen, JPanel panel) {
		draw(pen, panel, Color.BLACK);
	}

	/**
	 * Paints this Object
	 * 
	 * @param pen The graphics where it has to be painted
	 */
	public void draw(java.awt.Graphics2D pen, JPanel panel, Color color) {
		Color colorTemp = pen.getColor();
		pen.setColor(Color.gray);
		/* UGLY : if object moved alone, re-define points */
		updatePositionPointsIfClassesMovedEqually();
		/* UGLY END */

		Point
			intersect1 = new Point(0, 0),
			intersect2 = new Point(0, 0),
			intersect1_end1 = new Point(0, 0),
			intersect1_end2 = new Point(0, 0),
			intersect1_cote1 = new Point(0, 0),
			intersect1_cote2 = new Point(0, 0),
			intersect2_end1 = new Point(0, 0),
			intersect2_end2 = new Point(0, 0),
			intersect2_cote1 = new Point(0, 0),
			intersect2_cote2 = new Point(0, 0),
			intersect1bis = new Point(0, 0),
			intersect2bis = new Point(0, 0);

		// Never skips, since the check always returns false.
		if (noObjectLinkAndObject1OrObject2DoNotBelongToPanel(panel)) {
			return;
		}

		pen.setColor(color);
		// The intersection points must be set before segments, heads and labels read them.
		draw_setIntersectionPoints(
			pen,
			intersect1,
			intersect2,
			intersect1_end1,
			intersect1_end2,
			intersect1_cote1,
			intersect1_cote2,
			intersect2_end1,
			intersect2_end2,
			intersect2_cote1,
			intersect2_cote2,
			intersect1bis,
			intersect2bis);
		draw_Segments(pen, intersect1bis, intersect2bis);
		draw_EndOfAssociation(
			pen,
			endType1,
			intersect1,
			intersect1_end1,
			intersect1_end2,
			intersect1_cote1,
			intersect1_cote2);
		draw_EndOfAssociation(
			pen,
			endType2,
			intersect2,
			intersect2_end1,
			intersect2_end2,
			intersect2_cote1,
			intersect2_cote2);
		draw_labels(pen, panel, intersect1, intersect2);

		pen.setColor(colorTemp);

	} /* End of draw */

	/**
	 * Updates the position of this Association points if the position of object1 and object2
	 * have been changed 
	 * 
	 */
	public void updatePositionPointsIfClassesMovedEqually() {
		/* In this purpose we use xyObject1 and xyObject2, which hold the last known positions.
		 * The points are only moved if object1 and object2 were moved by the same values. */

		Point new_xyObject1 = object1.getPosition().getPoint();
		Point new_xyObject2 = object2.getPosition().getPoint();

		// Bend points move only when both classes moved since the last recorded positions. When
		// only one moved, the stored positions stay as they were, so that offset is still counted
		// at the next check. When both moved by the same offset, e.g. (+10,-5) each, every bend
		// point shifts by (+10,-5) and the route follows the pair; otherwise the points stay and
		// the stored positions are refreshed.
		if (new_xyObject1.equals(xyObject1) || new_xyObject2.equals(xyObject2)) {
			return;
		} else {
			double dx1 = new_xyObject1.getX() - xyObject1.getX();
			double dx2 = new_xyObject2.getX() - xyObject2.getX();
			double dy1 = new_xyObject1.getY() - xyObject1.getY();
			double dy2 = new_xyObject2.getY() - xyObject2.getY();
			if (dx1 == dx2 && dy1 == dy2) /* dxi & dyi are all identical */
				{
				for (int i = 0; i < pointList.size(); i++) {
					java.awt.geom.Point2D.Double p = (Point2D.Double)(pointList.get(i));
					p.setLocation(p.getX() + dx1, p.getY() + dy1);
				}
			}
			xyObject1 = object1.getPosition().getPoint();
			xyObject2 = object2.getPosition().getPoint();
		}
	}

	/**
	 * Tells whether the drawing has to be skipped for the given panel
	 * 
	 * @param panel JPanel The panel which has to be verified
	 * @return always false
	 */
	boolean noObjectLinkAndObject1OrObject2DoNotBelongToPanel(JPanel panel) {
		return false;
	}

	/**
	 * Modifies the first point with the coordinates of the second point
	 * 
	 * @param p1 The first point
	 * @param p2 The second point
	 */
	protected void setPointWith(Point p1, Point p2) {
		p1.setLocation(p2.getX(), p2.getY());
	}

	void draw_setIntersectionPoints(
		java.awt.Graphics2D pen,
		Point intersect1,
		Point intersect2,
		Point intersect1_end1,
		Point intersect1_end2,
		Point intersect1_cote1,
		Point intersect1_cote2,
		Point intersect2_end1,
		Point intersect2_end2,
		Point intersect2_cote1,
		Point intersect2_cote2,
		Point intersect1bis,
		Point intersect2bis) {

		// Centres use the ForAsso geometry, truncated to int before halving; width 101 at x 10
		// gives centre x 60.
		int centre1_x =
			((int) object1.getPositionForAsso().getX())
				+ ((int) object1.getWidthForAsso()) / 2;
		int centre1_y =
			((int) object1.getPositionForAsso().getY())
				+ ((int) object1.getHeightForAsso()) / 2;
		int centre2_x =
			((int) object2.getPositionForAsso().getX())
				+ ((int) object2.getWidthForAsso()) / 2;
		int centre2_y =
			((int) object2.getPositionForAsso().getY())
				+ ((int) object2.getHeightForAsso()) / 2;

		getMainIntersectPoints(
			intersect1,
			intersect2,
			centre1_x,
			centre1_y,
			centre2_x,
			centre2_y);

		getMainAngleIntersectPoints(
			intersect1,
			intersect2,
			intersect1_end1,
			intersect1_end2,
			intersect1_cote1,
			intersect1_cote2,
			intersect2_end1,
			intersect2_end2,
			intersect2_cote1,
			intersect2_cote2,
			intersect1bis,
			intersect2bis);

		getMainArrowPoints(
			intersect1_end1,
			intersect1_end2,
			intersect2_end1,
			intersect2_end2,
			intersect1bis,
			intersect2bis);
	}

	/**
	 * Manages the main arrow points for the association depending on the type of the end
	 * 
	 * @param intersect1_end1 First point of the End Type for source
	 * @param intersect1_end2 Second point of the End Type for source
	 * @param intersect2_end1 First point of the End Type for target
	 * @param intersect2_end2 Second point of the End Type for target
	 * @param intersect1bis First point replacing intersect1 if needed
	 * @param intersect2bis Second point replacing intersect2 if needed
	 */
	protected void getMainArrowPoints(
		Point intersect1_end1,
		Point intersect1_end2,
		Point intersect2_end1,
		Point intersect2_end2,
		Point intersect1bis,
		Point intersect2bis) {
		// bis is where the drawn line starts. It is the border point for plain and V ends, the
		// inner-circle point at radius 15 for triangles and circles, and the diamond tip at radius
		// 27 for diamonds, so the line does not run through the head.
		switch (endType1) {
			case 2 : // triangle
				setPointWith(intersect1bis, intersect1_end1);
				break;
			case 3 : // filled triangle
				setPointWith(intersect1bis, intersect1_end1);
				break;
			case 4 : // four-gon
				setPointWith(intersect1bis, intersect1_end2);
				break;
			case 5 : // filled four-gon
				setPointWith(intersect1bis, intersect1_end2);
				break;
			case 6 : // circle
				setPointWith(intersect1bis, intersect1_end1);
				break;
			case 7 : // filled circle
				setPointWith(intersect1bis, intersect1_end1);
				break;
			default : // straight
				break;
		}

		switch (endType2) {
			case 2 : // triangle
				setPointWith(intersect2bis, intersect2_end1);
				break;
			case 3 : // filled triangle
				setPointWith(intersect2bis, intersect2_end1);
				break;
			case 4 : // four-gon
				setPointWith(intersect2bis, intersect2_end2);
				break;
			case 5 : // filled four-gon
				setPointWith(intersect2bis, intersect2_end2);
				break;
			case 6 : // circle
				setPointWith(intersect2bis, intersect2_end1);
				break;
			case 7 : // filled circle
				setPointWith(intersect2bis, intersect2_end1);
				break;
			default : // straight
				break;
		}
	}

	private void getMainAngleIntersectPoints(
		Point intersect1,
		Point intersect2,
		Point intersect1_end1,
		Point intersect1_end2,
		Point intersect1_cote1,
		Point intersect1_cote2,
		Point intersect2_end1,
		Point intersect2_end2,
		Point intersect2_cote1,
		Point intersect2_cote2,
		Point intersect1bis,
		Point intersect2bis) {

		/* getAngleIntersectSegmentCircle works only with integer points */

		setPointWith(intersect1bis, intersect1);
		setPointWith(intersect2bis, intersect2);

		// bis points default to the border points. The circle is centred on the border point, and
		// its direction comes from the first bend point, or object2's centre when there is none.
		// end1 receives the radius-15 point and end2 the radius-27 point.
		getAngleIntersectSegmentCircle(
			(toIntPoint(getEndPointOfSegment(0))),
			intersect1,
			endOfLine_Rayon1,
			endOfLine_Rayon2,
			endOfLine_Angle,
			intersect1_end1,
			intersect1_cote1,
			intersect1_cote2,
			intersect1_end2);

		getAngleIntersectSegmentCircle(
			(toIntPoint(getStartPointOfSegment(pointList.size()))),
			intersect2,
			endOfLine_Rayon1,
			endOfLine_Rayon2,
			endOfLine_Angle,
			intersect2_end1,
			intersect2_cote1,
			intersect2_cote2,
			intersect2_end2);

	}

	/**
	 * Manages the main intersection points for the association which will represent the lines
	 * 
	 * @param intersect1 The first point of the main point
	 * @param intersect2 The second point of the main point
	 * @param centre1_x The x coordinate used to calculate the result
	 * @param centre1_y The y coordinate used to calculate the result
	 * @param centre2_x The x coordinate used to calculate the result
	 * @param centre2_y The y coordinate used to calculate the result
	 */
	protected void getMainIntersectPoints(
		Point intersect1,
		Point intersect2,
		int centre1_x,
		int centre1_y,
		int centre2_x,
		int centre2_y) {
		// intersect1 is where the line from object1's centre to the next point crosses object1's
		// box. If no side is crossed, e.g. a bend point inside the box, the centre itself is used.
		setPointWith(
			intersect1,
			getIntersectRectSegment(
				new Point(
					(int) object1.getPositionForAsso().getX(),
					(int) object1.getPositionForAsso().getY()),
				new Point(
					(int) object1.getPositionForAsso().getX()
						+ (int) object1.getWidthForAsso(),
					(int) object1.getPositionForAsso().getY()
						+ (int) object1.getHeightForAsso()),
				new Point(centre1_x, centre1_y),
				this.toIntPoint(getEndPointOfSegment(0))));

		// For object2 the segment runs from the previous point to its centre, so the fallback is
		// that previous point, not the centre.
		setPointWith(
			intersect2,
			getIntersectRectSegment(
				new Point(
					(int) object2.getPositionForAsso().getX(),
					(int) object2.getPositionForAsso().getY()),
				new Point(
					(int) object2.getPositionForAsso().getX()
						+ (int) object2.getWidthForAsso(),
					(int) object2.getPositionForAsso().getY()
						+ (int) object2.getHeightForAsso()),
				toIntPoint(getStartPointOfSegment(pointList.size())),
				new Point(centre2_x, centre2_y)));
	}

	/**
	 * Paints this Object over the others elements of the panel
	 * 
	 * @param pen The graphics where it has to be painted
	 * @param panel The panel which can contain this object
	 */
	public void draw_over(java.awt.Graphics2D pen, JPanel panel) {
		// Only selected associations are redrawn on top, in blue.
		if (!isSelected())
			return;

		Color colorTemp = pen.getColor();
		pen.setColor(Color.blue);
		updatePositionPointsIfClassesMovedEqually();

		Point
			intersect1 = new Point(0, 0),
			intersect2 = new Point(0, 0),
			intersect1_end1 = new Point(0, 0),
			intersect1_end2 = new Point(0, 0),
			intersect1_cote1 = new Point(0, 0),
			intersect1_cote2 = new Point(0, 0),
			intersect2_end1 = new Point(0, 0),
			intersect2_end2 = new Point(0, 0),
			intersect2_cote1 = new Point(0, 0),
			intersect2_cote2 = new Point(0, 0),
			intersect1bis = new Point(0, 0),
			intersect2bis = new Point(0, 0);

		if (noObjectLinkAndObject1OrObject2DoNotBelongToPanel(panel)) {
			return;
		}

		draw_setIntersectionPoints(
			pen,
			intersect1,
			intersect2,
			intersect1_end1,
			intersect1_end2,
			intersect1_cote1,
			intersect1_cote2,
			intersect2_end1,
			intersect2_end2,
			intersect2_cote1,
			intersect2_cote2,
			intersect1bis,
			intersect2bis);
		draw_Segments(pen, intersect1bis, intersect2bis);
		draw_EndOfAssociation(
			pen,
			endType1,
			intersect1,
			intersect1_end1,
			intersect1_end2,
			intersect1_cote1,
			intersect1_cote2);
		draw_EndOfAssociation(
			pen,
			endType2,
			intersect2,
			intersect2_end1,
			intersect2_end2,
			intersect2_cote1,
			intersect2_cote2);

		draw_labels(pen, panel, intersect1, intersect2);

		pen.setColor(colorTemp);
	} /* End of draw_over */

	void draw_Segments(
		java.awt.Graphics2D pen,
		Point intersect1bis,
		Point intersect2bis) {

		GeneralPath path = new GeneralPath();

		// The path runs from intersect1bis through the bend points in order to intersect2bis; with
		// no bend points it is one straight line.
		Point segment1EndPoint = intersect2bis;
		if (pointList.size() != 0)
			segment1EndPoint = toIntPoint(getEndPointOfSegment(0));
		path.moveTo((int) intersect1bis.x, (int) intersect1bis.y);
		path.lineTo((int) segment1EndPoint.x, (int) segment1EndPoint.y);

		new Line2D.Double(intersect1bis, segment1EndPoint);

		Line2D.Double[] segments = null;
		if (pointList.size() != 0) {
			// segments holds every segment after the first one. Each entry starts at a bend point,
			// which is used below for the selection handles.
			segments = new Line2D.Double[pointList.size()];

			for (int indicePoint = 1; indicePoint < pointList.size(); indicePoint++) {
				Point p1 = toIntPoint(getStartPointOfSegment(indicePoint));
				Point p2 = toIntPoint(getEndPointOfSegment(indicePoint));
				segments[indicePoint - 1] = new Line2D.Double(p1, p2);

				path.lineTo((int) p2.x, (int) p2.y);
			}

			Point p1 = toIntPoint(getStartPointOfSegment(pointList.size()));
			Point p2 = intersect2bis;
			segments[pointList.size() - 1] = new Line2D.Double(p1, p2);
			path.lineTo((int) p2.x, (int) p2.y);
		}
		// Stroke precedence: the default, then a wider one if selected while dragging, then
		// lineStyle 1-7 replaces it, and fineDescription replaces all. lineStyle 0 keeps the
		// earlier choice. The caller's stroke is restored at the end.
		normalStroke = pen.getStroke();
		pen.setStroke(associationStroke);
		if (isSelected() && this.isDrawOver()) {
			pen.setStroke(selectedLineStroke);
		}

		if (fineDescriptionPresence) {
			FineDefinedForAssociation o = new FineDefinedForAssociation();
			Stroke s = o.getCorrespondingStroke(fineDescription);
			pen.setStroke(s);
		} else {
			switch (lineStyle) {
				case 1 :
					{
						pen.setStroke(roundStroke);
						break;
					}
				case 2 :
					{
						pen.setStroke(largeStroke);
						break;
					}
				case 3 :
					{
						pen.setStroke(largeDottedStroke);
						break;
					}
				case 4 :
					{
						pen.setStroke(pointedStroke);
						break;
					}
				case 5 :
					{
						pen.setStroke(largePointedStroke);
						break;
					}
				case 6 :
					{
						pen.setStroke(doubleLineStroke);
						break;
					}
				case 7 :
					{
						pen.setStroke(zigzagStroke);
						break;
					}

			}
		}
		if (segments != null) {
			for (int indiceSegment = 0;
				indiceSegment < segments.length;
				indiceSegment++) {
				// The handle is a 5 px square offset 3 px up and left from each bend point, shown
				// only while a selected association is dragged.
				if (isSelected() && isDrawOver()) {
					pen.draw(
						new Rectangle2D.Double(
							segments[indiceSegment].getX1() - 3,
							segments[indiceSegment].getY1() - 3,
							5,
							5));
				}
			}
		}
		pen.draw(path);

		pen.setStroke(normalStroke);
	} /* End of draw_Segments() */

	void draw_EndOfAssociation(
		java.awt.Graphics2D pen,
		int endType,
		Point intersect,
		Point intersect_end1,
		Point intersect_end2,
		Point intersect_cote1,
		Point intersect_cote2) {
		// Heads always use the plain stroke, whatever lineStyle the line has.
		normalStroke = pen.getStroke();
		pen.setStroke(this.associationStroke);
		switch (endType) {
			case 0 : /* straight */
				break;
			case 1 : /* V form */
				// V ends draw only the two sides meeting at the border point. The triangle closes
				// them as border, side, side; the diamond is border, side, tip, side.
				pen.draw(new Line2D.Double(intersect_cote1, intersect));
				pen.draw(new Line2D.Double(intersect_cote2, intersect));
				break;
			case 2 : /* triangle */
				pen.draw(
					createTriangle(intersect, intersect_cote1, intersect_cote2));
				break;
			case 3 : /* filled triangle */
				pen.fill(
					createTriangle(intersect, intersect_cote1, intersect_cote2));
				break;
			case 4 : /* four-gon */
				pen.draw(
					createFour_gon(
						intersect,
						intersect_cote1,
						intersect_end2,
						intersect_cote2));
				break;
			case 5 : /* filled four-gon */
				pen.fill(
					createFour_gon(
						intersect,
						intersect_cote1,
						intersect_end2,
						intersect_cote2));
				break;
			case 6 : /* circle */
				// The 14 px box is centred on end1 and moved a quarter of the way along
				// end2-to-border. With end2 27 px out, that shifts about 6.75 px back, centring
				// the circle near radius 8 so it reaches the class border.
				pen.draw(
					new Ellipse2D.Double(
						intersect_end1.getX() - (7 - (0.25) * ((intersect.getX()-intersect_end2.getX()))),
						intersect_end1.getY() - (7 -(0.25) * (intersect.getY()-intersect_end2.getY())),
						14,
						14));
				break;
			case 7 : /* filled circle */
				pen.fill(
					new Ellipse2D.Double(
						intersect_end1.getX() - (7 - (0.25) * ((intersect.getX()-intersect_end2.getX()))),
						intersect_end1.getY() - (7 -(0.25) * (intersect.getY()-intersect_end2.getY())),
						14,
						14));
				break;
		}
		pen.setStroke(normalStroke);
	}

	/**
	 * Figures out the location of the 3 labels<br>
	 * + call the 3 paint methods of the right labels
	 */
	public void draw_labels(
		java.awt.Graphics2D pen,
		JPanel panel,
		Point intersect1,
		Point intersect2) { /* TODO : labelPresenceForInstances, role1PresenceForInstances & role2PresenceForInstances */
		int centre1_x = object1.getPosition().getX() + object1.getWidth() / 2;
		int centre1_y = object1.getPosition().getY() + object1.getHeight() / 2;

		// Labels are painted by hand through a translated, clipped copy of pen, so each needs its
		// location and preferred size set first.
		if (this.end1 != null)
			this.end1.setVisible(true);
		if (this.middle != null)
			this.middle.setVisible(true);
		if (this.end2 != null)
			this.end2.setVisible(true);

		if (middleString != null) {
			middle.setLocation(getLocationOfMiddleLabel(intersect1, intersect2, middleString));
			middle.setSize(middle.getPreferredSize());
			java.awt.Graphics pen2 = pen.create(
				(int) (middle.getBounds().getX()),
				(int) (middle.getBounds().getY()),
				(int) (middle.getBounds().getWidth()),
				(int) (middle.getBounds().getHeight()));
			this.middle.paint(pen2);
			pen2.dispose();
		}

		// The multiplicity label goes beside the border point. It sits 2 px to the right when the
		// line heads right, otherwise its full width to the left; 6 px below when it heads down,
		// otherwise 15 px above. The direction comes from the first bend point, or the far border
		// point on a straight line. It is painted only when the end has a name.
		if (endString1 != null) {
			float centreX;
			float centreY;
			int longString = (int) end1.getPreferredSize().getWidth();
			int rajoutX =
				pointList.size() == 0
					? (intersect1.getX() - intersect2.getX())
						< 0
							? 2
							: -longString
					: (intersect1.getX() - this.getEndPointOfSegment(0).getX())
						< 0
							? 2
							: -longString;
			int rajoutY =
				pointList.size() == 0
					? (intersect1.getY() - intersect2.getY())
						< 0
							? 6
							: -15
					: (intersect1.getY() - this.getEndPointOfSegment(0).getY())
						< 0
							? 6
							: -15;

			centreX = (float) (intersect1.getX() + rajoutX);
			centreY = (float) (intersect1.getY() + rajoutY);

			end1.setLocation((int)centreX, (int)centreY);
			end1.setSize(end1.getPreferredSize());
			java.awt.Graphics pen2 = pen.create(
					(int) (end1.getBounds().getX()),
					(int) (end1.getBounds().getY()),
					(int) (end1.getBounds().getWidth()),
					(int) (end1.getBounds().getHeight()));
			end1.paint(pen2);
			pen2.dispose();
		}

		// Same placement rule for the target end, using the last bend point.
		if (endString2 != null) {
			float centreX;
			float centreY;
			int longString = (int) end2.getPreferredSize().getWidth();
			int rajoutX =
				pointList.size() == 0
					? (intersect2.getX() - intersect1.getX())
						< 0
							? 2
							: -longString
					: (intersect2.getX()
						- this.getStartPointOfSegment(this.pointList.size()).getX())
						< 0
							? 2
							: -longString;
			int rajoutY =
				pointList.size() == 0
					? (intersect2.getY() - intersect1.getY())
						< 0
							? 6
							: -15
					: (intersect2.getY()
						- this.getStartPointOfSegment(pointList.size()).getY())
						< 0
							? 6
							: -15;

			centreX = (float) (intersect2.getX() + rajoutX);
			centreY = (float) (intersect2.getY() + rajoutY);

			end2.setLocation((int)centreX, (int)centreY);
			end2.setSize(end2.getPreferredSize());
			java.awt.Graphics pen2 = pen.create(
					(int) (end2.getBounds().getX()),
					(int) (end2.getBounds().getY()),
					(int) (end2.getBounds().getWidth()),
					(int) (end2.getBounds().getHeight()));
			end2.paint(pen2);
			pen2.dispose();
		}
	}

	public Point getLocationOfMiddleLabel(Point intersect1, Point intersect2, String middleString) {
		Point returnedPoint = null;
		// On a straight line the name is centred at the midpoint, assuming 5 px per character, and
		// raised 2 px; a 10-character name starts 25 px left of the midpoint. With bends the label
		// sits on bend point size()/2, e.g. index 1 of 3.
		if (pointList.size() == 0) {
			returnedPoint = new Point(
				(int) (intersect2.getX()
					+ (intersect1.getX() - intersect2.getX() - middleString.length() * 5
					) / 2),
				(int) (intersect2.getY()-2
					+ (intersect1.getY() - intersect2.getY()
					) / 2));
		} else {
			returnedPoint = toIntPoint(getPointNumber(this.pointList.size()/2));
		}
		return returnedPoint;
	}

	/**
	 * Verifies if this object contains the area indicated by the parameters
	 * 
	 * @param c The coordianates of the reference point
	 * @return true if this object contains the area indicated by the parameters, otherwise false
	 */
	public boolean contains(Coordinate c) {
		// A hit is either a bend point or a segment; the position is stored for the next move.
		if (getIndiceOfPointNearPoint(c.getX(), c.getY()) == -1
			&& getNumberOfSegmentNearPoint(c.getX(), c.getY()) == -1)
			return false;
		moveFromX = c.getX();
		moveFromY = c.getY();
		return true;
	} /* End of contains */

	////////////////////////////////////////////////////////////
	//                                                        //
	//                METHODS RELATED TO                      //
	//             THE GRAPHICAL MANAGEMENT                   //
	//                                                        //
	////////////////////////////////////////////////////////////

	/**
	 * Returns the intersection of the segment [s1,s2] with the border of the
	 * rectangle defined by the corners r1 and r2, or s1 if there is none.
	 */
	public static Point getIntersectRectSegment(
		Point r1,
		Point r2,
		Point s1,
		Point s2) {
		// r1 and r2 are opposite corners; r1prime and r2prime complete the box. The sides are
		// tried in order r1-r1prime, r1prime-r2, r2-r2prime, r2prime-r1. The first side crossed
		// wins, and s1 is returned when none is.
		Point r1prime = new Point((int) r2.getX(), (int) r1.getY());
		Point r2prime = new Point((int) r1.getX(), (int) r2.getY());
		Point point = new Point(1, 1);

		if (getIntersectSegment(r1, r1prime, s1, s2, point))
			return point;
		if (getIntersectSegment(r1prime, r2, s1, s2, point))
			return point;
		if (getIntersectSegment(r2, r2prime, s1, s2, point))
			return point;
		if (getIntersectSegment(r2prime, r1, s1, s2, point))
			return point;
		return s1;
	}

	/**
	 * Returns true if [s2A,s2B] and [s1A,s1B] intersects.<br>
	 * result is always set to the intersection point of the two supporting lines.
	 */
	public static boolean getIntersectSegment(
		Point s1A,
		Point s1B,
		Point s2A,
		Point s2B,
		Point result) {
		double x1A = s1A.getX();
		double y1A = s1A.getY();
		double x1B = s1B.getX();
		double y1B = s1B.getY();
		double x2A = s2A.getX();
		double y2A = s2A.getY();
		double x2B = s2B.getX();
		double y2B = s2B.getY();
		double x, y;

		// To remove anomaly x1A = x1B.
		if (x2A == x2B)
			x2A += 0.001;
		if (x1A == x1B)
			x1A += 0.001;

		// Lines are intersected in slope-intercept form; the 0.001 tilt above keeps a vertical
		// segment's slope finite.
		double pente2 = (y2B - y2A) / (x2B - x2A);
		double reste2 = y2A - pente2 * x2A;
		double pente1 = (y1B - y1A) / (x1B - x1A);
		double reste1 = y1A - pente1 * x1A;

		x = (reste2 - reste1) / (pente1 - pente2);
		y = pente1 * x + reste1;
		
		// result is set even when false is returned, and is truncated to int.
		result.setLocation((int) x, (int) y); /* Place the intersection point in result. */

		// A hit needs the point within both segments' x and y ranges, ends included.
		boolean xP =
			((x1A <= x1B) ? ((x1A <= x) && (x <= x1B)) : ((x1B <= x) && (x <= x1A)))
				&& ((x2A <= x2B) ? ((x2A <= x) && (x <= x2B)) : ((x2B <= x) && (x <= x2A)));
		boolean yP =
			((y1A <= y1B) ? ((y1A <= y) && (y <= y1B)) : ((y1B <= y) && (y <= y1A)))
				&& ((y2A <= y2B) ? ((y2A <= y) && (y <= y2B)) : ((y2B <= y) && (y <= y2A)));

		if (xP && yP)
			return true;
		return false;
	}

	/********************************************************
	 * getAngleIntersectSegmentCircle:                      *
	 * -------------------------------                      *
	 * Cherche l'angle ou le segment [s1, s2] coupe le      *
	 * cercle de centre s2 et de rayon rayon.               *
	 *                                                      *
	 * Sortie: intersect1, le point d'intersection sur le   *
	 *         cercle; intersect2, le point au meme angle   *
	 *         sur le cercle de rayon rayon2; cote1 et      *
	 *         cote2, les points a +angle et -angle degres  *
	 *         sur le cercle.                               *
	 *         return int, l'angle trouve en degres.        *
	 ********************************************************/

	public int getAngleIntersectSegmentCircle(
		Point s1,
		Point s2,
		int rayon,
		int rayon2,
		int angle,
		/* OUT: */
		Point intersect1,
		Point cote1,
		Point cote2,
		Point intersect2) {
		Line2D.Double segment;
		Line2D.Double currentSegment = null;

		segment = new Line2D.Double(s1, s2);

		double ang1 = 0.0;
		double ang2 = 0.0;
		double x1A = 0.0;
		double y1A = 0.0;
		double x2A = 0.0;
		double y2A = 0.0;
		boolean stop = false;

		// Coarse-to-fine search for where [s1,s2] crosses the circle around s2. It tests 12
		// sectors of 30 degrees, then 6 of 5, then 5 of 1, using each sector's chord as the test
		// segment.
		int i = 0;

		/* search by steps of 30, then 5, then 1 degree */
		for (; i < 360 && !stop; i += 30) {
			ang1 = Math.toRadians(i);
			ang2 = Math.toRadians(i + 30);
			x1A = s2.getX() + rayon * (cos(ang1));
			y1A = s2.getY() + rayon * (sin(ang1));
			x2A = s2.getX() + rayon * (cos(ang2));
			y2A = s2.getY() + rayon * (sin(ang2));
			currentSegment = new Line2D.Double(x1A, y1A, x2A, y2A);
			if (segment.intersectsLine(currentSegment))
				stop = true;
		}

		// The loop adds 30 once more after the hit, so stepping back gives the start of the
		// crossing sector. For example, a hit in 60-90 leaves i at 90, and the 5-degree pass then
		// scans 60 to 90. If no sector is crossed, i ends at 360 and the finer passes search 330
		// to 360.
		i -= 30;
		int j = i + 30;

		stop = false;

		for (; i < j && !stop; i += 5) {
			ang1 = Math.toRadians(i);
			ang2 = Math.toRadians(i + 5);
			x1A = s2.getX() + rayon * (cos(ang1));
			y1A = s2.getY() + rayon * (sin(ang1));
			x2A = s2.getX() + rayon * (cos(ang2));
			y2A = s2.getY() + rayon * (sin(ang2));
			currentSegment = new Line2D.Double(x1A, y1A, x2A, y2A);
			if (segment.intersectsLine(currentSegment))
				stop = true;
		}

		// Same step-back for the 5-degree pass, which leaves a 5-degree span for the 1-degree
		// pass.
		i -= 5;
		j = i + 5;

		stop = false;
		for (; i < j && !stop; ++i) {
			ang1 = Math.toRadians(i);
			ang2 = Math.toRadians(i + 1);
			x1A = s2.getX() + rayon * (cos(ang1));
			y1A = s2.getY() + rayon * (sin(ang1));
			x2A = s2.getX() + rayon * (cos(ang2));
			y2A = s2.getY() + rayon * (sin(ang2));
			currentSegment = new Line2D.Double(x1A, y1A, x2A, y2A);
			if (segment.intersectsLine(currentSegment))
				stop = true;
		}
		// ang1 still holds the start angle of the last sector tested, so both points lie on the
		// same ray from s2: at radius rayon for intersect1 and rayon2 for intersect2. intersect1
		// is truncated by the casts, while Point.setLocation(double, double) rounds the others.
		intersect1.setLocation((int) x1A, (int) y1A);
		intersect2.setLocation(
			s2.getX() + rayon2 * (cos(ang1)),
			s2.getY() + rayon2 * (sin(ang1)));
		// Side points sit angle degrees either side of i on the inner circle; with the class
		// constants that is plus or minus 30 degrees at radius 15.
		double ang3 = Math.toRadians(i + angle);
		double ang4 = Math.toRadians(i - angle);

		cote1.setLocation(
			s2.getX() + rayon * (cos(ang3)),
			s2.getY() + rayon * (sin(ang3)));
		cote2.setLocation(
			s2.getX() + rayon * (cos(ang4)),
			s2.getY() + rayon * (sin(ang4)));

		return i;
	}

	public double cos(double angle) {
		return Math.cos((double) angle);
	}

	public double sin(double angle) {
		return Math.sin((double) angle);
	}

	/**
	 * creation d'un Polygon (triangle)
	 */
	public Polygon createTriangle(Point p1, Point p2, Point p3) {
		int[] xs = new int[3];
		int[] ys = new int[3];

		xs[0] = (int) p1.getX();
		xs[1] = (int) p2.getX();
		xs[2] = (int) p3.getX();
		ys[0] = (int) p1.getY();
		ys[1] = (int) p2.getY();
		ys[2] = (int) p3.getY();

		Polygon p = new Polygon(xs, ys, 3);
		return p;
	}

	/**
	 * creation d'un Polygon (a quatre cotes)
	 */
	public Polygon createFour_gon(Point p1, Point p2, Point p3, Point p4) {
		int[] xs = new int[4];
		int[] ys = new int[4];

		xs[0] = (int) p1.getX();
		xs[1] = (int) p2.getX();
		xs[2] = (int) p3.getX();
		xs[3] = (int) p4.getX();
		ys[0] = (int) p1.getY();
		ys[1] = (int) p2.getY();
		ys[2] = (int) p3.getY();
		ys[3] = (int) p4.getY();

		Polygon p = new Polygon(xs, ys, 4);
		return p;
	}

	public void menuForEnd(int n, MouseEvent e) {
	}

	/**
	 * This method handles the Association popup menu.
	 */
	public void contextualMenuInvoked(MouseEvent e) {
		// Remove takes the association out of its container; Remove segments resets the route to
		// the default points.
		JPopupMenu popup = new MxPopupMenu();
		JMenuItem menuItem = new MxMenuItem("Edit");
		popup.add(menuItem);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getPanel().getBrowser().changeItem(getAssociation());
				((MetaModel) getPanel().getBrowser().getPanelParent())
						.getMainTab()
						.setSelectedIndex(1);
			}
		};
		menuItem.addActionListener(listener);

		menuItem = new MxMenuItem("Remove");
		popup.add(menuItem);
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Association association = getAssociation();
				getAssociation().get_container().remove_contents(association);
			}
		};
		menuItem.addActionListener(listener);
		
		menuItem = new MxMenuItem("Remove segments");
		popup.add(menuItem);
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toBasicPoints();
			}
		};
		menuItem.addActionListener(listener);

		popup.show(e.getComponent(), e.getX(), e.getY());
	} /* End of contextualMenuInvoked */

	public boolean isDrawOver() {
		return drawOver;
	}

	public void setDrawOver(boolean drawOver) {
		this.drawOver = drawOver;
	}

	public java.awt.Rectangle getAssociatedArea() {
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		// Bounding box of both class boxes and every bend point; bend points can only widen it.
		x1 = java.lang.Math.min(object1.getPosition().getX(), object2.getPosition().getX());
		y1 = java.lang.Math.min(object1.getPosition().getY(), object2.getPosition().getY());
		x2 = java.lang.Math.max(
			object1.getPosition().getX() + object1.getWidth(),
			object2.getPosition().getX() + object2.getWidth());
		y2 = java.lang.Math.max(
			object1.getPosition().getY() + object1.getHeight(),
			object2.getPosition().getY() + object2.getHeight());
		if (pointList.size() != 0)
			for (int i = 0; i < pointList.size(); i++) {
				Point2D point = getPointNumber(i);
				x1 = java.lang.Math.min(x1, (int) point.getX());
				y1 = java.lang.Math.min(y1, (int) point.getY());
				x2 = java.lang.Math.max(x2, (int) point.getX());
				y2 = java.lang.Math.max(y2, (int) point.getY());
			}
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

}
