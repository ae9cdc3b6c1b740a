package modx.gui.uml;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * The vertical line through the middle of the box.
 */
public class VerticalLine extends Line {

  public VerticalLine(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int xm = (x1 + x2) / 2;
    return new Line2D.Double(xm, y1, xm, y2);
  }
}
