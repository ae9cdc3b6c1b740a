package modx.gui.uml;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Rectangle between the two corners, as a Polygon so that links can be cut against it.
 */
public class Rectangle extends Line {

  public Rectangle(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Rectangle(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    Polygon rectangle = new Polygon();
    rectangle.addPoint(x1, y1);
    rectangle.addPoint(x2, y1);
    rectangle.addPoint(x2, y2);
    rectangle.addPoint(x1, y2);
    return rectangle;
  }
}
