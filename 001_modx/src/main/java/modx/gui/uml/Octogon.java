package modx.gui.uml;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Octogon: the box with its four corners cut, by d across and by the same rule on the height down. d is the inset of TrapeziumFull.
 */
public class Octogon extends Line {

  public Octogon(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Octogon(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int w = x2 - x1;
    int h = y2 - y1;
    // horizontal and vertical insets of the cut corners
    int d = 20;
    if (w < 80) {
      d = w / 4;
    }
    int dy = 20;
    if (h < 80) {
      dy = h / 4;
    }

    Polygon octogon = new Polygon();
    octogon.addPoint(x1 + d, y1);
    octogon.addPoint(x2 - d, y1);
    octogon.addPoint(x2, y1 + dy);
    octogon.addPoint(x2, y2 - dy);
    octogon.addPoint(x2 - d, y2);
    octogon.addPoint(x1 + d, y2);
    octogon.addPoint(x1, y2 - dy);
    octogon.addPoint(x1, y1 + dy);
    return octogon;
  }
}
