package modx.gui.uml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;

import org.mozilla.javascript.ScriptableObject;

/**
 * Base of every diagram item. Being a Rhino ScriptableObject makes it reachable from scripts, and
 * compareTo orders items by name.
 */
public abstract class UMLObject extends ScriptableObject implements Comparable {
	
  protected boolean isSelected=false;
  /**
   * Shared static colours; changing one affects every item that uses it.
   */
  public static Color    redLine      = new Color(128,  0,  0);
  public static Color    yellowBack   = new Color(255,255,153);
  public static Color    lightYellowBack   = new Color(255,255,204);

  public modx.core.ModxObjectWithEvents modxObject;
  
  /** Label used to measure the preferred size of strings */
  private JLabel labelForWidthCalcul = new JLabel("");

  /** {@inheritDoc} */
  public abstract Coordinate getPosition();

  /** {@inheritDoc} */
  public abstract void draw(Graphics2D pen, JPanel panel);
  
  /** {@inheritDoc} */
  public abstract void erase();

  /** {@inheritDoc} */
  public String getName(){
    // have to be override
    return "";
  }

  /**
   * <p>destroy.</p>
   */
  public void destroy() {
  }

  /** {@inheritDoc} */
  public abstract boolean contains(Coordinate coordinate);

  /** {@inheritDoc} */
  public int isInRectangleResize(double x, double y){
    // -1 means no resize handle was hit.
    return -1;
  }

  /** {@inheritDoc} */
  public abstract boolean isMovable();
  
  /** Variable <code>hidden=false</code> */
  public boolean hidden=false; // Necessity to hide some objects

  /**
   * <p>isHidden.</p>
   *
   * @return a boolean.
   */
  public boolean isHidden(){
    return hidden;
  }

  /**
   * <p>Setter for the field <code>hidden</code>.</p>
   *
   * @param hidden a boolean.
   */
  public void setHidden(boolean hidden){
    this.hidden = hidden;
  }

  /**
   * <p>drawHidden.</p>
   */
  public void drawHidden(){
    // Re-draw hidden object
  }
  
  /**
   * <p>setFromPoint.</p>
   *
   * @param xM a int.
   * @param yM a int.
   */
  public void setFromPoint(int xM, int yM){
  }
  private Point fromPoint = null;

  /** {@inheritDoc} */
  public int compareTo(Object arg0) {
    // 0 = equals
    // -1 = [this] below [arg0]
    // 1 = [arg0] below [this]
    if(getSource() == null){
      if(!(arg0 instanceof UMLObject) || ((UMLObject) arg0).getSource() != null){
        return 1;
      }
    }
    if(arg0 instanceof UMLObject) {

      UMLObject o2 = (UMLObject) arg0;
      if(getSource() != null && o2.getSource() == null){
        return -1;
      }
      // Otherwise items are ordered by name. Anything that is not a UMLObject compares equal.
      return getName().compareTo(o2.getName());

    }
    return 0;
  }

  /**
   * <p>refresh.</p>
   */
  public void refresh() {
    
  }

  /**
   * <p>setSelected.</p>
   */
  public void setSelected(){
    isSelected = true;
  }

  /**
   * <p>setUnSelected.</p>
   */
  public void setUnSelected(){
    isSelected = false;
  }

  /**
   * <p>isSelected.</p>
   *
   * @return a boolean.
   */
  public boolean isSelected(){
    return isSelected;
  }

  /**
   * <p>move.</p>
   *
   * @param deltaX a int.
   * @param deltaY a int.
   */
  public abstract void move(int deltaX, int deltaY);

  /**
   * <p>Getter for the field <code>source</code>.</p>
   *
   * @return a {@link modx.core.ModxObject} object.
   */
  public ModxObject getSource() {
    return modxObject;
  }

  /**
   * <p>Setter for the field <code>source</code>.</p>
   *
   * @param objectWithEvents a {@link modx.core.ModxObjectWithEvents} object.
   */
  public void setSource(ModxObjectWithEvents objectWithEvents) {
    this.modxObject = objectWithEvents;
  }

  /**
   * <p>getWidthOfString.</p>
   *
   * @param s a {@link java.lang.String} object.
   * @return a double.
   */
  public double getWidthOfString(String s){
     labelForWidthCalcul.setText(s);
     // The size comes from the label's default font, not from the font of the pen used for
     // drawing.
     return labelForWidthCalcul.getPreferredSize().getWidth();
  }

  /**
   * <p>getHeightOfString.</p>
   *
   * @param s a {@link java.lang.String} object.
   * @return a double.
   */
  public double getHeightOfString(String s){
     labelForWidthCalcul.setText(s);
     return labelForWidthCalcul.getPreferredSize().getHeight();
  }

  public void contextualMenuInvoked(MouseEvent e) {      
  }

  /**
   * <p>beginMoving.</p>
   */
  public void beginMoving() {
  }

  /**
   * <p>endMoving.</p>
   */
  public void endMoving() {      
  }

  /**
   * <p>beginResizing.</p>
   */
  public void beginResizing() {
  }

  /**
   * <p>endResizing.</p>
   */
  public void endResizing() {      
  }

  /**
   * <p>draw_over.</p>
   *
   * @param pen a {@link java.awt.Graphics2D} object.
   * @param panel a {@link javax.swing.JPanel} object.
   */
  public void draw_over(Graphics2D pen, JPanel panel) {
    // To override by the objects for which it is necessary
    // to draw over the network
  }
  
  
  @Override
  public String getClassName() {
    // Class.toString gives the "class " prefix, for example "class modx.gui.uml.RoundRectangle".
    return ""+getClass();
  }
}
