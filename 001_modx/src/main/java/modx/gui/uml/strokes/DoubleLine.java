package modx.gui.uml.strokes;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

/**
 * Draws the path twice with the stroke it wraps, the two lines being amplitude apart. For the
 * outline of a shape the path itself is kept and the second line runs inside it, so the shape
 * grows no wider; for a link the two lines lie on both sides of the path.
 */
public class DoubleLine implements Stroke {

  private Stroke base;
  private float amplitude;
  private boolean forShape;

  public DoubleLine(Stroke base, float amplitude, boolean forShape) {
    this.base = base;
    this.amplitude = amplitude;
    this.forShape = forShape;
  }

  public Shape createStrokedShape(Shape p) {
    Area result;
    if (forShape) {
      result = new Area(base.createStrokedShape(p));
      result.add(new Area(base.createStrokedShape(Polylines.offset(p, amplitude))));
    } else {
      result = new Area(base.createStrokedShape(Polylines.offset(p, amplitude / 2)));
      result.add(new Area(base.createStrokedShape(Polylines.offset(p, -amplitude / 2))));
    }
    return result;
  }
}
