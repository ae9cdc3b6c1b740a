package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Filled trapezium: the top edge is inset by d on both sides and the bottom edge spans x1 to x2.
 */
public class TrapeziumFull extends Line{

  /**
   * <p>Constructor for TrapeziumFull.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param color a {@link java.awt.Color} object.
   */
  public TrapeziumFull(int x1, int y1, int x2,
      int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /**
   * <p>Constructor for TrapeziumFull.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param stroke a {@link java.awt.Stroke} object.
   * @param color a {@link java.awt.Color} object.
   */
  public TrapeziumFull(int x1, int y1, int x2, int y2,
      Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /**
   * <p>Constructor for TrapeziumFull.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   */
  public TrapeziumFull(int x1, int y1, int x2, int y2) {
    super(x1, y1, x2, y2);
  }

  /** {@inheritDoc} */
  public Shape getShape(){

    int w = x2 -x1;
    // horizontal inset of the top edge
    int d = 20;
    if(w < 80) {
      d = w/4;
    }

    Polygon trapezium = new Polygon();
    trapezium.addPoint(this.x1+d, y1);
    trapezium.addPoint(this.x2-d, y1);

    trapezium.addPoint(this.x2, y2);
    trapezium.addPoint(this.x1, y2);

    // The first point is repeated to close the outline explicitly.
    trapezium.addPoint(this.x1+d, y1);
    return trapezium;
  }

  /** {@inheritDoc} */
  public void _draw(Graphics2D pen) {
    // Filled, not stroked, so the stroke set on the shape has no effect here.
    pen.fill(getShape());
  }
}
