/*
 * Fills the parallelogram built by Parallelogram.getShape, whose top edge is shifted right and
 * bottom edge left by d.
 */
package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Filled parallelogram.
 */
public class ParallelogramFull extends Parallelogram {

  public ParallelogramFull(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /** {@inheritDoc} */
  public void _draw(Graphics2D pen) {
    pen.fill(getShape());
  }
}
