package modx.gui.uml.strokes;

import java.awt.Shape;
import java.awt.Stroke;

/**
 * Draws the path moved toward the inside (or the outside) by a fixed offset, with the stroke it
 * wraps. On an open path the inside is the side the path turns to.
 */
public class InnerLine implements Stroke {

  private Stroke base;
  private float offset;
  private boolean inside;

  /**
   * @param base the stroke that draws the moved path
   * @param offset the distance between the path and the line drawn
   * @param inside true to move the path toward the inside, false toward the outside
   */
  public InnerLine(Stroke base, float offset, boolean inside) {
    this.base = base;
    this.offset = offset;
    this.inside = inside;
  }

  public Shape createStrokedShape(Shape p) {
    return base.createStrokedShape(Polylines.offset(p, inside ? offset : -offset));
  }
}
