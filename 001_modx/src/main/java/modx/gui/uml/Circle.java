/*
 * Ellipse shape for diagrams, built on Line's corner fields; only the shape differs.
 */
package modx.gui.uml;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Ellipse inscribed in the box of the two corners.
 */
public class Circle extends Line {

  public Circle(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Circle(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    // Corners (10,10) and (30,20) give a 20 by 10 ellipse at (10,10).
    return new Ellipse2D.Double(x1, y1, x2 - x1, y2 - y1);
  }
}
