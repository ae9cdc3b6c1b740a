package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

public class TriangleFull extends Line {

  /**
   * <p>Constructor for TriangleFull.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param color a {@link java.awt.Color} object.
   */
  public TriangleFull(int x1, int y1, int x2, int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /**
   * <p>Constructor for TriangleFull.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param stroke a {@link java.awt.Stroke} object.
   * @param color a {@link java.awt.Color} object.
   */
  public TriangleFull(int x1, int y1, int x2, int y2,
      Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /** {@inheritDoc} */
  public Shape getShape(){

    int w = x2 -x1;

    Polygon trapezium = new Polygon();
    // The apex sits at the middle of the top edge. Integer division rounds down, so w=9 puts it 4
    // px right of x1.
    trapezium.addPoint(this.x1+w/2, y1);

    trapezium.addPoint(this.x2, y2);
    trapezium.addPoint(this.x1, y2);

    // The apex is repeated to close the outline.
    trapezium.addPoint(this.x1+w/2, y1);
    return trapezium;
  }

  /** {@inheritDoc} */
  public void _draw(Graphics2D pen) {
    // The shape is filled rather than outlined.
    pen.fill(getShape());
  }

}
