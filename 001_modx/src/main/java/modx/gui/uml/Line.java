/*
 * Holds the two corners that the shapes extending it read in getShape, whose base shape is the
 * straight line between them; the setters move a corner in place.
 */
package modx.gui.uml;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A line from corner (x1,y1) to corner (x2,y2). The shapes that extend it take the same two
 * corners as their box.
 */
public class Line extends Component {

  /**
   * Nothing here orders the corners, while subclasses take x2 - x1 as the width, so x1 greater
   * than x2 gives a negative width.
   */
  protected int x1;
  protected int y1;
  protected int x2;
  protected int y2;

  public Line(int x1, int y1, int x2, int y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public Line(int x1, int y1, int x2, int y2, Color color) {
    this(x1, y1, x2, y2);
    this.color = color;
  }

  /**
   * Colour and stroke go to the fields inherited from Component, the stroke after the colour
   * constructor has run.
   */
  public Line(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    this(x1, y1, x2, y2, color);
    this.stroke = stroke;
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    // A new Line2D is built on each call, so any corner set since is picked up.
    return new Line2D.Double(x1, y1, x2, y2);
  }

  public int getX1() {
    return x1;
  }

  public int getY1() {
    return y1;
  }

  public int getX2() {
    return x2;
  }

  public int getY2() {
    return y2;
  }

  public void setX1(int x1) {
    this.x1 = x1;
  }

  public void setY1(int y1) {
    this.y1 = y1;
  }

  public void setX2(int x2) {
    this.x2 = x2;
  }

  public void setY2(int y2) {
    this.y2 = y2;
  }
}
