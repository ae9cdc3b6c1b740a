package modx.gui.uml;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Parallelogram leaning right: the top edge is moved right by d, the bottom edge left by d. d is the inset of TrapeziumFull.
 */
public class Parallelogram extends Line {

  public Parallelogram(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  public Parallelogram(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    int w = x2 - x1;
    // horizontal shift of the top and bottom edges
    int d = 20;
    if (w < 80) {
      d = w / 4;
    }

    Polygon parallelogram = new Polygon();
    parallelogram.addPoint(x1 + d, y1);
    parallelogram.addPoint(x2, y1);
    parallelogram.addPoint(x2 - d, y2);
    parallelogram.addPoint(x1, y2);
    return parallelogram;
  }
}
