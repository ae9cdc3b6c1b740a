package modx.gui.uml;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The components of a diagram item, drawn in the order they were added (a fill before its
 * outline).
 */
public class ComponentSet {

  private List<Component> components = new ArrayList<Component>();

  public ComponentSet() {
  }

  public void add(Component component) {
    components.add(component);
  }

  public void removeAll() {
    components.clear();
  }

  public void draw(Graphics2D pen) {
    for (Component component : components) {
      component.draw(pen);
    }
  }

  /**
   * Draws every component moved by (dx, dy); the pen given is left as it was.
   */
  public void draw(Graphics2D pen, float dx, float dy) {
    Graphics2D g = (Graphics2D) pen.create();
    g.translate(dx, dy);
    draw(g);
    g.dispose();
  }
}
