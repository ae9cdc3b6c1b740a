package modx.gui.uml;

import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Item tied to two moving objects. It has no position or movement of its own.
 */
public abstract class UMLDependantObject extends UMLObject {
  
  protected Coordinate myCoordinates;
  protected UMLMovingObject  object1;
  protected UMLMovingObject  object2;
 
  // to be move following the two objects,
  // we keep a reference to the two objects
  /**
   * <p>Constructor for UMLDependantObject.</p>
   *
   * @param o1 a {@link modx.gui.uml.UMLMovingObject} object.
   * @param o2 a {@link modx.gui.uml.UMLMovingObject} object.
   */
  public UMLDependantObject(UMLMovingObject  o1, UMLMovingObject  o2) {
    object1 = o1;
    object2 = o2;
    // Shares o1's Coordinate object, so o1 must not be null. Changes made in place to o1's
    // coordinates show up here too.
    this.myCoordinates = o1.getPosition();
  }
  
  /**
   * <p>Getter for the field <code>object1</code>.</p>
   *
   * @return a {@link modx.gui.uml.UMLMovingObject} object.
   */
  public UMLMovingObject getObject1() {
    return object1;
  }

  /**
   * <p>Getter for the field <code>object2</code>.</p>
   *
   * @return a {@link modx.gui.uml.UMLMovingObject} object.
   */
  public UMLMovingObject getObject2() {
    return object2;
  }

  /**
   * <p>Getter for the field <code>left</code>.</p>
   *
   * @return a {@link modx.gui.uml.UMLMovingObject} object.
   */
  public UMLMovingObject getLeft(){
    return object1;
  }

  /**
   * <p>Getter for the field <code>right</code>.</p>
   *
   * @return a {@link modx.gui.uml.UMLMovingObject} object.
   */
  public UMLMovingObject getRight(){
    return object2;
  }

  @Override
  public boolean isHidden() {
    // Hidden whenever either end is hidden. This object's own hidden flag is not consulted.
    if(object1.isHidden() || object2.isHidden()){
      return true;
    }
    else {
      return false;
    }
  }
  
  /** {@inheritDoc} */
  public Coordinate getPosition() {
    return myCoordinates;
  }

  /** {@inheritDoc} */
  public boolean isMovable() {
    // Never movable, and move ignores its deltas. The position follows object1 instead.
    return false;
  }
  
  /** {@inheritDoc} */
  public void move(int deltaX, int deltaY) {
  }

  /** {@inheritDoc} */
  public abstract void draw(Graphics2D pen, JPanel panel);
  
  /** {@inheritDoc} */
  public abstract void erase();

}
