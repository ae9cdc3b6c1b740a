package modx.gui.uml;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class UMLMovingObject extends UMLObject {
  
  /**
   * Private, so subclasses go through get/setMyCoordinates. It is null until set, and setBounds
   * and setLocation dereference it.
   */
  private Coordinate myCoordinates;
  protected Vector myObjects;//Must be a set
  protected int width, height;
  protected String associatedImageFileName = null;
  protected Icon  associatedImage          = null;
  
  /**
   * <p>Constructor for UMLMovingObject.</p>
   */
  public UMLMovingObject(){
    // Starts empty. addFixedObject appends without checking, so the same object can be stored
    // twice.
    myObjects = new Vector();
  }
  
  /** {@inheritDoc} */
  public Coordinate getPosition() {
    return getMyCoordinates();
  }

  /**
   * <p>Getter for the field <code>myObjects</code>.</p>
   *
   * @return a {@link java.util.Vector} object.
   */
  public Vector getMyObjects() {
    return myObjects;
  }

  /**
   * <p>Setter for the field <code>myObjects</code>.</p>
   *
   * @param myObjects a {@link java.util.Vector} object.
   */
  public void setMyObjects(Vector myObjects) {
    // Keeps the caller's Vector itself, so later addFixedObject calls write into that Vector.
    this.myObjects = myObjects;
  }

  /**
   * <p>addFixedObject.</p>
   *
   * @param fixedObject a {@link modx.gui.uml.UMLFixedObject} object.
   */
  public void addFixedObject(UMLFixedObject fixedObject){
    myObjects.add(fixedObject);
  }

  /**
   * <p>Getter for the field <code>associatedImageFileName</code>.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getAssociatedImageFileName() {
    return associatedImageFileName;
  }

  /**
   * <p>Setter for the field <code>associatedImageFileName</code>.</p>
   *
   * @param associatedImageFileName a {@link java.lang.String} object.
   */
  public void setAssociatedImageFileName(String associatedImageFileName) {
    this.associatedImageFileName = associatedImageFileName;
    // The icon is built from the file name straight away on each call, and the name is stored
    // alongside it.
    associatedImage = new ImageIcon(associatedImageFileName);
  }
  
  /**
   * <p>Getter for the field <code>associatedImage</code>.</p>
   *
   * @return a {@link javax.swing.Icon} object.
   */
  public Icon getAssociatedImage() {
    return associatedImage;
  }

  /** {@inheritDoc} */
  public void setBounds(int x, int y, int w, int h){
    // Updates the existing Coordinate in place. Anything holding the same reference, such as a
    // dependant object, moves with it.
    getMyCoordinates().setX(x);
    getMyCoordinates().setY(y);
    width = w;
    height = h;
  }
  
  /** {@inheritDoc} */
  public void setSize(int w, int h){
    // Changes only the dimensions; the position is untouched.
    width = w;
    height = h;
  }

  /**
   * <p>setLocation.</p>
   *
   * @param x a int.
   * @param y a int.
   */
  public void setLocation(int x, int y){
    getMyCoordinates().setX(x);
    getMyCoordinates().setY(y);
  }

  /** {@inheritDoc} */
  public boolean isMovable() {
    return true;
  }
  
  /** {@inheritDoc} */
  public abstract void move(int deltaX, int deltaY);

  /** {@inheritDoc} */
  public abstract void draw(Graphics2D pen, JPanel panel);
  
  /** {@inheritDoc} */
  public abstract void erase();

  /**
   * <p>resize.</p>
   *
   * @param width a int.
   * @param height a int.
   */
  public abstract void resize(int width, int height);

  /** {@inheritDoc} */
  public abstract int inResize(int x, int y);

  /**
   * <p>Getter for the field <code>width</code>.</p>
   *
   * @return a int.
   */
  public int getWidth(){
    return width;
  }

  /**
   * <p>Getter for the field <code>height</code>.</p>
   *
   * @return a int.
   */
  public int getHeight(){
    return height;
  }
  
  public void contextualMenuInvoked(MouseEvent e) {      
  }

  /** {@inheritDoc} */
  public int getWidthForAsso() {
    return getWidth();
  }

  /** {@inheritDoc} */
  public Coordinate getPositionForAsso() {
    return getPosition();
  }

  /** {@inheritDoc} */
  public int getHeightForAsso() {
    return getHeight();
  }

  /**
   * <p>Setter for the field <code>myCoordinates</code>.</p>
   *
   * @param myCoordinates a {@link modx.gui.uml.Coordinate} object.
   */
  public void setMyCoordinates(Coordinate myCoordinates) {
    this.myCoordinates = myCoordinates;
  }

  /**
   * <p>Getter for the field <code>myCoordinates</code>.</p>
   *
   * @return a {@link modx.gui.uml.Coordinate} object.
   */
  public Coordinate getMyCoordinates() {
    return myCoordinates;
  }
}
