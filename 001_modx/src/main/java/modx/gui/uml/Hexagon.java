package modx.gui.uml;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Hexagon: the top and bottom edges are inset by d on both sides, the side points are at mid-height. d is the inset of TrapeziumFull.
 */
public class Hexagon extends Line {

  public Hexagon(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Hexagon(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int w = x2 - x1;
    // horizontal inset of the top and bottom edges
    int d = 20;
    if (w < 80) {
      d = w / 4;
    }
    int ym = (y1 + y2) / 2;

    Polygon hexagon = new Polygon();
    hexagon.addPoint(x1 + d, y1);
    hexagon.addPoint(x2 - d, y1);
    hexagon.addPoint(x2, ym);
    hexagon.addPoint(x2 - d, y2);
    hexagon.addPoint(x1 + d, y2);
    hexagon.addPoint(x1, ym);
    return hexagon;
  }
}
