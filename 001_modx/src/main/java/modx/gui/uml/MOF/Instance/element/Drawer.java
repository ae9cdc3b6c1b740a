/*
 * Paints a UML instance element and its selection feedback on a Graphics2D. draw renders the
 * element's component set in a child graphics widened by the border stroke width, then recurses
 * into the contained elements with the original pen. draw_over adds a blue outline and small
 * handle squares when the element is selected. While a drag is in progress it also adds a
 * translucent filled ghost and a dotted black outline at the mover's tentative position. Handle
 * squares are laid out from the element's coordinates according to its view type's resizable mode,
 * and the same layout serves both painting and mouse hit tests.
 */
package modx.gui.uml.MOF.Instance.element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JPanel;

import modx.gui.uml.Coordinate;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Model.UMLAssociation;
import modx.gui.uml.MOF.Model.UMLClass;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

public class Drawer {

    private static final BasicStroke STROKE_OVER_SELECTED = UMLAssociation.dottedStroke;
    private static final Color COLOR_DRAW_OVER_SELECTED = Color.BLUE;
    /**
     * Alpha 150 of 255 makes the drag ghost partly transparent, so the diagram underneath stays
     * visible.
     */
    private static final Color COLOR_DRAW_OVER_SELECTED_MOVING = new Color(120, 130, 204, 150);

    /**
     * Element whose selection, resizing, mover and container state every method reads; the
     * constructor sets it once.
     */
    UMLM1Element graphicElement;

    public Drawer(UMLM1Element graphicElement) {
        this.graphicElement = graphicElement;
    }

    /************ Draw over *************/

    public void draw_over(Graphics2D pen, JPanel panel) {
        if (graphicElement.isSelected()) {
            this.draw_over_Selected(pen);
        }

        // Runs after the selection outline so the drag ghost is painted over it; a moving element
        // that is not selected gets neither.
        if (graphicElement.isSelected() && graphicElement.getMover().isMoving()) {
            this.draw_over_Selected_Moving(pen);
        }
    }

    private void draw_over_Selected(Graphics2D pen) {
        pen.setColor(COLOR_DRAW_OVER_SELECTED);

        // The outline starts 2 pixels up and left, but its size grows by only 2, so its right and
        // bottom edges fall on x + width and y + height; for x = 10 and width 100 it spans 8 to
        // 110. While resizing, the tentative size is used so the outline follows the drag.
        if (!graphicElement.isResizing()) {
            pen.drawRect(graphicElement.getMyCoordinates().getX() - 2, graphicElement.getMyCoordinates().getY() - 2,
                    graphicElement.getWidth() + 2, graphicElement.getHeight() + 2);
        } else {
            pen.drawRect(graphicElement.getMyCoordinates().getX() - 2, graphicElement.getMyCoordinates().getY() - 2,
                    graphicElement.getResizingW() + 2, graphicElement.getResizingH() + 2);
        }

        // Handles for the current size are computed first, then replaced by the resizing layout
        // while a resize is in progress.
        Rectangle[] rectangles = this.getSmallRectanglesAround();
        if (graphicElement.isResizing()) {
            rectangles = this.getSmallRectanglesAroundForResizing();
        }

        for (int i = 0; i < rectangles.length; i++) {
            pen.draw(rectangles[i]);
        }
    }

    private void draw_over_Selected_Moving(Graphics2D pen) {
        pen.setColor(COLOR_DRAW_OVER_SELECTED_MOVING);

        if (graphicElement.isJuxtaposed()) {
            this.draw_over_Selected_Moving_Juxtaposed(pen);
        } else {
            this.draw_over_Selected_Moving_NotJuxtaposed(pen);
        }

        // The dotted outline marks the tentative position; the previous stroke is saved and
        // restored so later drawing with the same pen is not dotted.
        pen.setColor(Color.BLACK);
        Stroke normalStroke = pen.getStroke();
        pen.setStroke(STROKE_OVER_SELECTED);
        pen.drawRect(graphicElement.getMover().getMovingX(), graphicElement.getMover().getMovingY(), graphicElement.getWidth(), graphicElement.getHeight());
        pen.setStroke(normalStroke);
    }

    private void draw_over_Selected_Moving_NotJuxtaposed(Graphics2D pen) {
        pen.fillRect(graphicElement.getMover().getMovingX(), graphicElement.getMover().getMovingY(), graphicElement.getWidth(), graphicElement.getHeight());
    }

    /**
     * The ghost's center is made relative to the container and passed to the container's
     * juxtaposition point, and the ghost is filled centered on the returned point in absolute
     * coordinates. With movingX 50, width 20 and container x 30, p.x is 50 + 10 - 30 = 30; a
     * returned x of 40 fills from 30 + 40 - 10 = 60.
     */
    private void draw_over_Selected_Moving_Juxtaposed(Graphics2D pen) {
        Point p = new Point((graphicElement.getMover().getMovingX() + graphicElement.getWidth() / 2)
                - graphicElement.getContainer().getX(),
                (graphicElement.getMover().getMovingY() + graphicElement.getHeight() / 2) - graphicElement.getContainer().getY());

        Point point = graphicElement.getContainer().juxtapositionPoint(p);

        pen.fillRect((int) (graphicElement.getContainer().getX() + point.getX() - graphicElement.getWidth() / 2), (int) (graphicElement.getContainer().getY()
                + point.getY() - graphicElement.getHeight() / 2),
                graphicElement.getWidth(), graphicElement.getHeight());
    }

    /************ End Of Draw over *************/

    /************ Draw *************/

    public void draw(Graphics2D pen, JPanel panel) {
        Graphics2D g;

        // The child graphics is translated and clipped to the element's box widened by the border
        // width on every side, so a stroke straddling the edge is not cut off. The set is drawn at
        // (borderWidth, borderWidth), which maps back to the element's position. With position
        // (100, 50), border 2 and width 80, the clip starts at (98, 48) and is 84 wide. The int
        // casts truncate a fractional border.
        float borderWidth = ViewTypeElement_Class.getStrokeWidth(graphicElement.getViewTypeClass());
        g = (Graphics2D) pen.create((int) (graphicElement.getPosition().getX() - borderWidth),
                (int) (graphicElement.getPosition().getY() - borderWidth),
                (int) (graphicElement.getWidth() + 2 * borderWidth),
                (int) (graphicElement.getHeight() + 2 * borderWidth));

        try {
            graphicElement.getComponentSet().draw(g, borderWidth, borderWidth);
        } finally {
            // Disposing in finally releases the child graphics even if drawing throws.
            g.dispose();
        }

        // Children are drawn with the original pen, so they are not clipped to this element's box
        // and paint over it.
        UMLM1Element[] elements = graphicElement.containedElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].draw(pen, panel);
        }
    }

    /************ End Of Draw *************/

    /************ Small Rectangles *************/

    public Rectangle[] getSmallRectanglesAround() {
        Rectangle[] rectangles;

        // Resizable mode 3 gives no handles unless the element is a container; for mode 3, getXs
        // and getYs fall through to the eight-handle layout.
        if ((graphicElement.getViewTypeElement().getResizableMode() == 3) && !graphicElement.isAContainer()) {
            rectangles = new Rectangle[0];
        } else {
            int x1 = graphicElement.getMyCoordinates().getX();
            int x2 = graphicElement.getMyCoordinates().getX() + graphicElement.getWidth();
            int y1 = graphicElement.getMyCoordinates().getY();
            int y2 = graphicElement.getMyCoordinates().getY() + graphicElement.getHeight();

            rectangles = createSmallRectangles(x1, x2, y1, y2);
        }

        return rectangles;
    }

    /**
     * Pairs xs[i] with ys[i]; both arrays have the same length for a given mode (2 in modes 1 and
     * 2, otherwise 8), and each handle is a square of side lenSmallRectangles.
     */
    private Rectangle[] createSmallRectangles(int x1, int x2, int y1, int y2) {

        int[] xs = getXs(x1, y1, x2, y2);
        int[] ys = getYs(x1, y1, x2, y2);

        Rectangle[] rectangles = new Rectangle[xs.length];

        for (int i = 0; i < xs.length; i++) {
            rectangles[i] = new Rectangle(xs[i], ys[i], UMLClass.lenSmallRectangles, UMLClass.lenSmallRectangles);
        }

        return rectangles;
    }

    /**
     * Hit-tests against the handles for the current size, not the resizing size, and returns false
     * when there are no handles.
     */
    public boolean isInSmallRectanglesAround(Coordinate c) {
        Rectangle[] rectangles = this.getSmallRectanglesAround();

        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(c.getX(), c.getY())) {
                return true;
            }
        }

        return false;
    }

    public Rectangle[] getSmallRectanglesAroundForResizing() {
        Rectangle[] rectangles;

        // Unlike getSmallRectanglesAround, mode 3 gives no handles even for a container, and the
        // box uses the tentative resizing width and height.
        if (graphicElement.getViewTypeElement().getResizableMode() == 3) {
            rectangles = new Rectangle[0];
        } else {
            int x1 = graphicElement.getMyCoordinates().getX();
            int x2 = graphicElement.getMyCoordinates().getX() + graphicElement.getResizingW();
            int y1 = graphicElement.getMyCoordinates().getY();
            int y2 = graphicElement.getMyCoordinates().getY() + graphicElement.getResizingH();
            rectangles = this.createSmallRectangles(x1, x2, y1, y2);
        }

        return rectangles;
    }

    /*
     * Returns -1 if no small rectangle contains (x, y).
     * Horizontal size mode (2): 3 for the first rectangle, 4 for the other.
     * Vertical size mode (1): 1 for the first rectangle, 6 for the other.
     * Otherwise: the index of the containing rectangle.
     */
    public int isInRectangleResize(double x, double y) {
        Rectangle[] rectangles = this.getSmallRectanglesAround();

        for (int i = 0; i < rectangles.length; i++) {
            if (rectangles[i].contains(x, y)) {
                // The returned codes follow the eight-handle numbering of getXs and getYs: 3 and 4
                // are the middle-left and middle-right handles, and 1 and 6 the top-middle and
                // bottom-middle ones, which are the only handles modes 2 and 1 lay out.
                if (graphicElement.getViewTypeElement().getResizableMode() == 2) // horizontal size
                {
                    return i == 0 ? 3 : 4;
                } else if (graphicElement.getViewTypeElement().getResizableMode() == 1) // vertical size
                {
                    return i == 0 ? 1 : 6;
                } else {
                    return i;
                }
            }
        }

        return -1;
    }

    private int[] getXs(int x1, int y1, int x2, int y2) {
        // Eight handles ordered row by row: top-left, top-middle, top-right, middle-left,
        // middle-right, bottom-left, bottom-middle, bottom-right. Right handles are shifted in by
        // lenSmallRectangles so they stay inside the box, and middle handles start at the
        // midpoint; for x1 = 0, x2 = 100 and side 6 the x values are 0, 50 and 94.
        int[] xsFreeSize = new int[] { x1, (x1 + x2) / 2, x2 - UMLClass.lenSmallRectangles, x1, x2 - UMLClass.lenSmallRectangles, x1, (x1 + x2) / 2,
                x2 - UMLClass.lenSmallRectangles };
        int[] xsHorizontalSize = new int[] { x1, x2 - UMLClass.lenSmallRectangles };
        int[] xsVerticalSize = new int[] { (x1 + x2) / 2, (x1 + x2) / 2 };

        int[] xs;
        // Mode 2 keeps the left and right handles and mode 1 the top and bottom ones; every other
        // mode, including 3 for containers, uses all eight.
        if (graphicElement.getViewTypeElement().getResizableMode() == 2) {
            xs = xsHorizontalSize;
        }
        else
            if (graphicElement.getViewTypeElement().getResizableMode() == 1) {
                xs = xsVerticalSize;
            }
            else {
                xs = xsFreeSize;
            }

        return xs;
    }

    private int[] getYs(int x1, int y1, int x2, int y2) {
        // Y values in the same order as getXs, so index i of both arrays describes one handle.
        int[] ysFreeSize = new int[] { y1, y1, y1, (y1 + y2) / 2, (y1 + y2) / 2, y2 - UMLClass.lenSmallRectangles, y2 - UMLClass.lenSmallRectangles,
                y2 - UMLClass.lenSmallRectangles };
        int[] ysHorizontalSize = new int[] { (y1 + y2) / 2, (y1 + y2) / 2 };
        int[] ysVerticalSize = new int[] { y1, y2 - UMLClass.lenSmallRectangles };

        int[] ys;
        if (graphicElement.getViewTypeElement().getResizableMode() == 2) {
            ys = ysHorizontalSize;
        }
        else
            if (graphicElement.getViewTypeElement().getResizableMode() == 1) {
                ys = ysVerticalSize;
            }
            else {
                ys = ysFreeSize;
            }

        return ys;
    }

    /************ End Of Small Rectangles *************/
}
