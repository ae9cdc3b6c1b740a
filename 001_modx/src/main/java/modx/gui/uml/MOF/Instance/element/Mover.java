/*
 * Moves an element, either directly or as a drag preview. Between beginMoving and endMoving, move
 * changes only the tentative movingX and movingY. beginMoving seeds these from the element's
 * position, and endMoving commits them through setLocation before refreshing and repainting the
 * panel. Outside a drag, move shifts the element's own coordinates and passes the same delta to
 * each contained element. A step is dropped entirely when the element sits in a container, is
 * neither juxtaposed nor nested in text, and the step would make a coordinate negative or leave
 * the container rectangle.
 */
package modx.gui.uml.MOF.Instance.element;

import java.awt.Rectangle;

import modx.gui.uml.Coordinate;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;

public class Mover {
    UMLM1Element graphicElement;
    /**
     * While true, move updates only the tentative position and leaves the element's coordinates
     * alone.
     */
    boolean moving = false;
    private int movingY;
    private int movingX;

    public Mover(UMLM1Element graphicElement) {
        this.graphicElement = graphicElement;
    }

    public void beginMoving() {
        this.setMoving(true);
        this.setMovingX(this.getPosition().getX());
        this.setMovingY(this.getPosition().getY());
    }

    /**
     * The flag is cleared before the location is set, so any move reached from here on changes the
     * element itself rather than the preview.
     */
    public void endMoving() {
        this.setMoving(false);
        this.getGraphicElement().setLocation(this.getMovingX(), this.getMovingY());
        this.getPanel().refresh();
        this.getPanel().repaint();
    }

    /**
     * Applies the delta without bounds checks; children get it through their own move, so each
     * child's checks and drag state apply to it.
     */
    public void _move(int deltaX, int deltaY) {
        this.setMyCoordinates(new Coordinate(this.getMyCoordinates().getX() + deltaX, this.getMyCoordinates().getY() + deltaY));
        // The children move as well

        UMLM1Element[] elements = this.containedElements();
        for (int i = 0; i < elements.length; i++) {
            elements[i].move(deltaX, deltaY);
        }
    }

    public void move(int deltaX, int deltaY) {
        if (this.isMoving()) {
            this.move_moving(deltaX, deltaY);
            return;
        }

        // A contained element is checked against its container; top-level, juxtaposed and
        // text-nested elements move without checks. At (5, 10), a delta of (-8, 0) would give x =
        // -3, so nothing moves.
        if (this.isContainedButNotJuxtaposedAndNotInText()) {
            if (this.movingCausesTotallyOutOfContainer(deltaX, deltaY)) {
                return;
            }
        }

        _move(deltaX, deltaY);
    }

    /**
     * Uses _move, so the children skip the bounds checks; moveTextualElements below does the same
     * for the text-nested children only.
     */
    public void moveGraphicalElements(int dx, int dy) {
        UMLM1Element[] elements = this.containedElements();
        for (int i = 0; i < elements.length; i++) {
            if (!elements[i].isNestedInText()) {
                elements[i]._move(dx, dy);
            }
        }
    }

    public void moveTextualElements(int dx, int dy) {
        UMLM1Element[] elements = this.containedElements();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].isNestedInText()) {
                elements[i]._move(dx, dy);
            }
        }
    }

    /**
     * if moving causes totally out of bounds return TRUE, else return FALSE.
     */
    private boolean movingCausesTotallyOutOfContainer(int deltaX, int deltaY) {
        if (this.movingCausesNegativePosition(deltaX, deltaY)) {
            return true;
        }

        if (this.movingCausesOutOfContainer(deltaX, deltaY)) {
            return true;
        }

        return false;
    }

    private boolean isContainedButNotJuxtaposedAndNotInText() {
        if (!this.getGraphicElement().isJuxtaposed()) {
            if (!this.getGraphicElement().isNestedInText()) {
                if (this.getGraphicElement().getContainer() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rectangle.contains(Rectangle) is true only when the moved box lies wholly inside, so a box
     * that would stick out by even one pixel refuses the move.
     */
    private boolean movingCausesOutOfContainer(int deltaX, int deltaY) {
        return !this.getGraphicElement().getContainer().getContainerRectangle().contains(this.rectangleIfMoving(deltaX, deltaY));
    }

    /**
     * Zero is allowed; the move is refused when either coordinate would drop below zero.
     */
    private boolean movingCausesNegativePosition(int deltaX, int deltaY) {
        if (this.getMyCoordinates().getX() + deltaX >= 0) {
            if (this.getMyCoordinates().getY() + deltaY >= 0) {
                return false;
            }
        }

        return true;
    }

    private Rectangle rectangleIfMoving(int deltaX, int deltaY) {
        Rectangle r;

        r = new Rectangle(this.getMyCoordinates().getX() + deltaX, this.getMyCoordinates().getY() + deltaY,
                this.getGraphicElement().getWidth(),
                this.getGraphicElement().getHeight());

        return r;
    }

    /**
     * Juxtaposed elements skip the container check here. A step is taken whole or not at all, with
     * no clamping: with movingX 3, a delta of -5 leaves movingX at 3 and also ignores deltaY.
     */
    private void move_moving(int deltaX, int deltaY) {
        Rectangle r;

        if (this.getGraphicElement().getContainer() != null) {
            if (!this.getGraphicElement().isJuxtaposed()) {
                r = new Rectangle(this.getMovingX() + deltaX, this.getMovingY() + deltaY, this.getGraphicElement().getWidth(),
                        this.getGraphicElement().getHeight());

                if (!this.getGraphicElement().getContainer().getContainerRectangle().contains(r)) {
                    return;
                }
            }
        }

        if (this.getMovingX() + deltaX >= 0) {
            if (this.getMovingY() + deltaY >= 0) {
                this.setMovingX(this.getMovingX() + deltaX);
                this.setMovingY(this.getMovingY() + deltaY);
            }
        }
    }

    private ClassDiagramPanel getPanel() {
        return this.getGraphicElement().getPanel();
    }

    private Coordinate getPosition() {
        return this.getGraphicElement().getPosition();
    }

    public UMLM1Element getGraphicElement() {
        return graphicElement;
    }

    public void setGraphicElement(UMLM1Element graphicElement) {
        this.graphicElement = graphicElement;
    }

    private UMLM1Element[] containedElements() {
        return this.getGraphicElement().containedElements();
    }

    private void setMyCoordinates(Coordinate c) {
        this.getGraphicElement().setMyCoordinates(c);
    }

    private Coordinate getMyCoordinates() {
        return this.getGraphicElement().getMyCoordinates();
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public int getMovingY() {
        return movingY;
    }

    public void setMovingY(int movingY) {
        this.movingY = movingY;
    }

    public int getMovingX() {
        return movingX;
    }

    public void setMovingX(int movingX) {
        this.movingX = movingX;
    }

}
