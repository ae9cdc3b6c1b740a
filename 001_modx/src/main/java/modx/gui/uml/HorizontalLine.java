package modx.gui.uml;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * The horizontal line through the middle of the box.
 */
public class HorizontalLine extends Line {

  public HorizontalLine(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int ym = (y1 + y2) / 2;
    return new Line2D.Double(x1, ym, x2, ym);
  }
}
