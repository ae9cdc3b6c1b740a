/*
 * Abstract base for diagram objects that stay where they are placed: isMovable always reports
 * false, and drawing, erasing and hit testing are left to subclasses.
 */
package modx.gui.uml;

import java.awt.Graphics2D;

import javax.swing.JPanel;

public abstract class UMLFixedObject extends UMLObject {
  
  /**
   * Not assigned here, so getPosition returns null until a subclass sets it.
   */
  protected Coordinate myCoordinates;
  private boolean isSelected = false;
  
  /**
   * <p>Constructor for UMLFixedObject.</p>
   */
  public UMLFixedObject() {
  }

  /** {@inheritDoc} */
  public Coordinate getPosition() {
    return myCoordinates;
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

  /** {@inheritDoc} */
  public boolean isMovable() {
    return false;
  }

  /** {@inheritDoc} */
  public abstract void draw(Graphics2D pen, JPanel panel);
  
  /** {@inheritDoc} */
  public abstract void erase();

  /** {@inheritDoc} */
  public abstract boolean contains(Coordinate coordinate);

}
