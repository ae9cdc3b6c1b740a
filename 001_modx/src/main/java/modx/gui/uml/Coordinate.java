package modx.gui.uml;

import java.awt.Point;

/**
 * Position of a diagram item, in pixels. It is mutable and may be shared: a dependant object keeps
 * the very Coordinate of the object it follows.
 */
public class Coordinate {

  private int x;
  private int y;

  public Coordinate(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  /**
   * A new Point on every call, so a caller may keep it and compare it later with the current one.
   */
  public Point getPoint() {
    return new Point(x, y);
  }
}
