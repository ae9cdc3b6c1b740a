/*
 * Outlines the shape inherited from TrapeziumFull by replacing its drawing with pen.draw, and
 * passes the stroke on to it.
 */
package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Outline of the trapezium of TrapeziumFull.
 */
public class Trapezium extends TrapeziumFull {

  public Trapezium(int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public void _draw(Graphics2D pen) {
    pen.draw(getShape());
  }
}
