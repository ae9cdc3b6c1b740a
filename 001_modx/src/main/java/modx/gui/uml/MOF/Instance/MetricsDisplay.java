/*
 * Shows a movable box listing each metric unit's name and value, rebuilt from the view manager's
 * metrics on every refresh. refresh lays out shapes and labels in local coordinates and resizes
 * the object to fit, and draw paints them at the object's position only while metrics are visible.
 * Dragging has two phases: beginMoving records the start, move accumulates a pending position that
 * draw_over outlines, and endMoving commits it.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

import modx.core.ModxObject;
import modx.gui.code.DisplayErrors;
import modx.gui.uml.ComponentSet;
import modx.gui.uml.Coordinate;
import modx.gui.uml.Label;
import modx.gui.uml.Rectangle;
import modx.gui.uml.RoundRectangleFull;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.quality.FreeMetrics;
import modx.gui.uml.quality.Unit;

public class MetricsDisplay extends UMLMovingObject {

  private ComponentSet componentSet = new ComponentSet();
  private ModelViewPanel panel;
  
  /**
   * Creates a new instance of MetricsDisplay
   */
  public MetricsDisplay(ModelViewPanel panel) {
    // The panel is stored before refresh runs, because refresh reads the view manager and the
    // model panel through it.
    this.panel = panel;
    setMyCoordinates(new Coordinate(10, 10));
    setSize(100,  100);
    refresh();
  }
  
  public void draw(Graphics2D pen, JPanel panel) {
    if (getPanel().getModelPanel().isMetricsVisibility())
    {
      // pen.create both clips to the object's bounds and moves the origin to its position, so
      // local coordinates such as (10,12) in the component set land inside the box. dispose in
      // finally releases the copy even if drawing throws.
      Graphics2D g = (Graphics2D)pen.create(getPosition().getX(),  getPosition().getY(),  getWidth(),  getHeight());
      try
      {
        componentSet.draw(g);
      }
      finally
      {
        g.dispose();
      }
    }
  }
  
  public void erase() {
  }

  public int inResize(int x, int y) {
    return 0;
  }
  
  private int movingX, movingY;
  private boolean moving;
  @Override
  public void move(int deltaX, int deltaY) {
    if (moving)
    {
      // While dragging, a step that would take the pending corner below zero on either axis is
      // dropped whole, so the outline stays in the positive quadrant.
      if (movingX + deltaX < 0  ||  movingY + deltaY < 0) return;
      movingX += deltaX;
      movingY += deltaY;
    }
    else _move(deltaX, deltaY);
  }
  public void _move(int deltaX, int deltaY) {
    setMyCoordinates(new Coordinate(getMyCoordinates().getX() + deltaX,  getMyCoordinates().getY() + deltaY));
  }

  public void resize(int deltaX, int deltaY) {
  }

  public boolean contains(Coordinate c) {
    // isActive is true when metrics visibility is off, so hidden metrics never catch the mouse.
    if (isActive()) return false; // does not contain the mouse
    boolean response = (
      (c.getX() >= getMyCoordinates().getX())  &&
      (c.getX() <= getMyCoordinates().getX() + getWidth())  &&
      (c.getY() >= getMyCoordinates().getY())  &&
      (c.getY() <= getMyCoordinates().getY() + getHeight())
      );
    return response;
  }

  public void refresh() {
    super.refresh();
    if (isActive()) return;
    componentSet.removeAll();
    try
    {
      FreeMetrics globalMetrics = panel.getViewManager().getMetrics().execute(panel.getViewManager());
      int nbUnits = globalMetrics.units.size();
      // With three units, the labels sit at y 25, 45 and 65 and y ends at 85, so the zone's bottom
      // becomes 12 + 85 - 10 = 87 and the object height becomes 107. width starts at 10 and grows
      // to the widest label.
      int width = 10, x = 14, y = 25, dy = 20;
      Rectangle unitsZone = new Rectangle(10, 12, width, dy * nbUnits, Color.BLACK);
      componentSet.add(unitsZone);
      Label unitLabel;
      for (Unit unit : globalMetrics.units)
      {
        unitLabel = new modx.gui.uml.Label(unit.name + " : " + unit.value);
        unitLabel.setLocation(x, y);
        int pWidth = (int)unitLabel.getLabel().getPreferredSize().getWidth();
        unitLabel.setSize(pWidth, 16);
        width = Math.max(width, pWidth);
        unitLabel.setColor(Color.BLACK);
        y += dy;
        componentSet.add(unitLabel);
      }
      unitsZone.setX2(unitsZone.getX1() + width);
      unitsZone.setY2(unitsZone.getY1() + y - 10);
      Label label = new modx.gui.uml.Label("Metrics");
      label.setLocation(8, 6);
      int labelWidth = (int)label.getLabel().getPreferredSize().getWidth();
      label.setSize(labelWidth,  14);
      label.setColor(Color.WHITE);
      componentSet.add(new RoundRectangleFull(0, 0, labelWidth + 16, 24, Color.ORANGE));
      componentSet.add(new RoundRectangleFull(4,  4, labelWidth + 8,  16, new Color(230, 230, 230)));
      componentSet.add(label);

      setSize(unitsZone.getX2() + 20, unitsZone.getY2() + 20);
    } catch (Exception ex) {
      // Errors are reported in the GUI instead of being thrown, and the component set keeps
      // whatever was added before the failure.
      DisplayErrors.show(ex);
    }
  }

  private boolean isActive() {
    return !getPanel().getModelPanel().isMetricsVisibility();
  }

  
  @Override
  public void beginMoving()
  {
    moving = true;
    movingX = getPosition().getX();
    movingY = getPosition().getY();
  }
  
  @Override
  public void endMoving()
  {
    moving = false;
    // The pending position is applied only here, followed by a panel refresh and repaint so the
    // new location is drawn.
    setLocation(movingX, movingY);
    getPanel().refresh();
    getPanel().repaint();
  }

  @Override
  public void draw_over(Graphics2D pen, JPanel panel) 
  {
    if (isActive()) return;
    if (isSelected())
    {
      if (moving)
      {
        pen.setColor(Color.BLACK);
        Stroke normalStroke = pen.getStroke();
        float dash1[] = {3.5f};
        pen.setStroke(new java.awt.BasicStroke(2,  BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f));
        pen.drawRect(movingX, movingY, width, height);
        pen.setStroke(normalStroke);
      }
    }
  }

  public ModelViewPanel getPanel()
  {
    return panel;
  }
  
  public int compareTo(Object arg0)
  {  
    return 1;
  }

  @Override
  public ModxObject getSource() {
    return super.getSource();
  }
}
