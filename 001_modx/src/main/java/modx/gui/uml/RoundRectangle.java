package modx.gui.uml;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

public class RoundRectangle extends Line {

  /**
   * <p>Constructor for RoundRectangle.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param color a {@link java.awt.Color} object.
   */
  public RoundRectangle(int x1, int y1, int x2,
      int y2, Color color) {
    super(x1, y1, x2, y2, color);
  }

  /**
   * <p>Constructor for RoundRectangle.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   * @param stroke a {@link java.awt.Stroke} object.
   * @param color a {@link java.awt.Color} object.
   */
  public RoundRectangle(int x1, int y1, int x2, int y2,
      Stroke stroke, Color color) {
    super(x1, y1, x2, y2, stroke, color);
  }

  /**
   * <p>Constructor for RoundRectangle.</p>
   *
   * @param x1 a int.
   * @param y1 a int.
   * @param x2 a int.
   * @param y2 a int.
   */
  public RoundRectangle(int x1, int y1, int x2, int y2) {
    super(x1, y1, x2, y2);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    // Arc width is 20% of the width, capped at 25. For example, a width of 100 gives 20 and a
    // width of 300 gives 25.
    int arcw = Math.min((int) ((this.x2 - this.x1) * 0.2), 25);
    // Arc height is 60% of the height, with the same cap of 25. For example, a height of 30 gives
    // 18.
    int arch = Math.min((int) ((this.y2 - this.y1) * 0.6), 25);

    return new RoundRectangle2D.Double(x1, y1, x2 - x1, y2 - y1, arcw, arch);
  }

}
