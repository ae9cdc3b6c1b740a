package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JLabel;

/**
 * A JLabel painted straight into the pen, clipped to the label's own box (its bounds).
 */
public class Label extends Component {

  private JLabel label;

  public Label(JLabel label) {
    this.label = label;
  }

  /**
   * @param color colour of the text
   */
  public Label(JLabel label, Color color) {
    this(label);
    this.color = color;
  }

  public Label(String text) {
    this(new JLabel(text));
  }

  public JLabel getLabel() {
    return label;
  }

  public void setLocation(int x, int y) {
    label.setLocation(x, y);
  }

  public void setSize(int width, int height) {
    label.setSize(width, height);
  }

  /** {@inheritDoc} */
  public Shape getShape() {
    return label.getBounds();
  }

  /**
   * The text takes the colour of this component, when it has one.
   */
  public void _draw(Graphics2D pen) {
    if (color != null) label.setForeground(color);
    Graphics2D g = (Graphics2D) pen.create(label.getX(), label.getY(), label.getWidth(), label.getHeight());
    label.paint(g);
    g.dispose();
  }
}
