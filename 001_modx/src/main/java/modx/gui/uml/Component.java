package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A piece of a diagram item (line, outline, fill, label). Coordinates are local to the item.
 */
public abstract class Component {

  /** null: the colour of the pen is kept */
  protected Color color;
  /** null: the stroke of the pen is kept */
  protected Stroke stroke;

  public abstract Shape getShape();

  /**
   * Sets the colour and stroke of this component when it has them, draws, then gives the pen back
   * its own colour and stroke.
   */
  public void draw(Graphics2D pen) {
    Color oldColor = pen.getColor();
    Stroke oldStroke = pen.getStroke();
    if (color != null) pen.setColor(color);
    if (stroke != null) pen.setStroke(stroke);
    _draw(pen);
    pen.setColor(oldColor);
    pen.setStroke(oldStroke);
  }

  /**
   * Draws the outline; the filled shapes override it.
   */
  public void _draw(Graphics2D pen) {
    pen.draw(getShape());
  }

  public void setColor(Color color) {
    this.color = color;
  }
}
