package modx.gui.uml;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Losange: its four points are the middles of the sides of the box.
 */
public class Losange extends Line {

  public Losange(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Losange(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int xm = (x1 + x2) / 2;
    int ym = (y1 + y2) / 2;

    Polygon losange = new Polygon();
    losange.addPoint(xm, y1);
    losange.addPoint(x2, ym);
    losange.addPoint(xm, y2);
    losange.addPoint(x1, ym);
    return losange;
  }
}
