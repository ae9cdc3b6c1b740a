/*
 * Keeps the list of diagram objects (class boxes, associations and inheritance links) for one
 * class diagram panel, and adds, finds, selects, moves, draws and removes them. Drawing goes
 * through drawAll and then drawAll_Over. Three view switches and each object's own hidden flag
 * decide what gets painted. createSavePositionsElement writes the list and every view type of the
 * panel's package into a DOM tree. loadPositionsAndViewTypes and realLoadPositions read that tree
 * back in passes (classes, associations, rebuilt inheritance links, operations), so each later
 * pass can look up objects the earlier ones created. getDrawedRectangle reports the area covered
 * by the drawn classes and links.
 */
package modx.gui.uml.MOF.Model;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import modx.MOF.Model.Association;
import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.Generalizes;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.ModelElement;
import modx.gui.uml.Coordinate;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.UMLObject;
import modx.gui.utilities.BertinColor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class to handle a set of UML Class and Association
 */

public class ClassDiagramManager
{

  // list of UML objects associated to the underlying package
  // could be : UMLClass and UMLAssociation
  // UMLAssociation manages UMLInheritance through subclassing
  public Vector /*UMLObject*/ umlObjects;

  // The panel which display these elements
  ClassDiagramPanel classDiagramPanel;

  // The listener on the package of the panel
  PackageListener packageListener;

    /**
     * Only stored and returned through getFile and setFile; nothing else in this class reads it.
     */
    File file;

  /**
   * Constructor
   */
  public ClassDiagramManager() {
    // Starts empty and every add method appends here, so the list order is also the order used for
    // hit testing in getUMLObject and for saving.
    umlObjects = new Vector();
  }

    /**
     * Constructor
     */
    public ClassDiagramManager(ClassDiagramPanel classDiagramPanel) {
        this();
        this.classDiagramPanel = classDiagramPanel;
        // The listener is built from the panel's package at construction time and only kept in a
        // field here. The no-argument constructor leaves both the panel and the listener null, so
        // getPackage would then throw NullPointerException and the add methods would hand a null
        // panel to the objects they create.
        packageListener = new PackageListener(classDiagramPanel.getPackage(), classDiagramPanel);
    }

    /**
  * Refresh the whole diagram
  */
  public void refresh() {
    // Delegates to each object's own refresh in list order; the list itself is not changed.
    for(int i=0;i<umlObjects.size();i++)
      ((UMLObject)umlObjects.get(i)).refresh();
  }

  /**
   * The view switches all start on. They hide whole categories of links while drawing,
   * independently of each object's own hidden flag.
   */
  private boolean inheritanceView = true;
  private boolean realisationView = true;
  private boolean associationView = true;

    public modx.MOF.Model.Package getPackage() {
        // Reads the package through the panel on every call, so it follows whatever package the
        // panel currently holds.
        return classDiagramPanel.getPackage();
    }

    public ClassDiagramPanel getPanel() {
        return classDiagramPanel;
    }

  public void setInheritanceView(boolean v) {
    inheritanceView = v;
  }

  /**
   * Read by isItALinkHiddingByAGeneralRule for every inheritance link each time the diagram is
   * drawn.
   */
  public boolean isInheritanceView() {
    return inheritanceView;
  }

  public void setRealisationView(boolean v) {
    realisationView = v;
  }

  public boolean isRealisationView() {
    return realisationView;
  }

  public void setAssociationView(boolean v) {
    associationView = v;
  }

  public boolean isAssociationView() {
    return associationView;
  }

  /**
   * Add dynamically a MX_UML element to the list
   */
  public void addUMLObject(UMLObject obj) {
    // No duplicate check is made, so adding the same object twice makes it drawn, hit-tested and
    // saved twice.
    umlObjects.add(obj);
  }

  /**
   * Add dynamically an UMLClass for a Class to the list
   */
  public UMLClass addUmlClass(modx.MOF.Model.Class _class) {
      // Every new class box starts at (10,10); the loader afterwards moves it by the difference to
      // its saved position.
      UMLClass umlClass = new UMLClass(_class, new Coordinate(10,10), getPanel());
      addUMLObject(umlClass);
      // Called on the class rather than on getPanel(), so the change flag is not tied to this
      // particular panel instance.
      ClassDiagramPanel.setChangesOccured(true);
      return umlClass;
  }

  /**
   * Add dynamically an association to the list
   */
  public UMLAssociation addUmlAssociation(Association association) {
    UMLAssociation umlAssociation = new UMLAssociation(association, getPanel());
    addUMLObject(umlAssociation);
    ClassDiagramPanel.setChangesOccured(true);
    // Clearing the selection after adding a link means a following moveSelection or
    // deleteSelection does not act on what was selected before; addUmlClass does not do this.
    unSelectAll();
    return umlAssociation;
  }

  /**
   * Add dynamically an inheritance link to the list
   */
  public UMLInheritanceLink addInheritanceLink(Generalizes link) {
    // Same steps as addUmlAssociation but wrapping a Generalizes link; the loader calls this once
    // per supertype of each class when it reads the first view type.
    UMLInheritanceLink umlInheritLink = new UMLInheritanceLink(link, getPanel());
    addUMLObject(umlInheritLink);
    ClassDiagramPanel.setChangesOccured(true);
    unSelectAll();
    return umlInheritLink;
  }

  /**
   * Remove an object from the list
   */
  public void removeUmlObject(UMLObject obj) {
    // erase runs before the object leaves the list, and the panel is repainted afterwards so the
    // object disappears at once; removeClass does the same two steps without the repaint.
    obj.erase();
    umlObjects.remove(obj);
    getPanel().repaint();
  }

  /**
   * Remove a class from the list
   */
  public void removeClass(UMLClass obj) {
      obj.erase();
      umlObjects.remove(obj);
  }

  /**
   * Remove an association from the list
   */
  public void removeAssociation(UMLAssociation obj) {
    // Here the object leaves the list before erase is called, the reverse of removeClass, and
    // nothing is repainted.
    umlObjects.remove(obj);
      System.out.println("destroy");
      obj.erase();
  }

  /**
   * Returns whether the model element is displayed or not
   */
  public boolean MOFObjectAlreadyRepresented(ModelElement modelElement) {
      // Compares sources by identity (==), so an equal but distinct model element does not count
      // as represented. Classes, associations and inheritance links are all searched.
      for(int i=0;i<umlObjects.size();i++)
          if(((UMLObject)umlObjects.get(i)).getSource() == modelElement)
              return true;
      return false;
  }

  /**
   * Get an UMLClass corresponding to an underlying Class element
   *
   */
  public UMLClass getEquivalentUmlClass(modx.MOF.Model.Class _class) {
    // Returns the first object in list order whose source is this exact instance, cast to
    // UMLClass, or null when none matches.
    for(int i=0;i<umlObjects.size();i++)
      if(((UMLObject)umlObjects.get(i)).getSource() == _class)
        return (UMLClass)umlObjects.get(i);
    return null;
  }

  /**
   * Get an UMLAssociation corresponding to an underlying Association element
   *
   */
  public UMLAssociation getEquivalentUmlAssociation(Association association) {
      // Same identity search as getEquivalentUmlClass; the loader uses it to attach saved bend
      // points to the association created for that model element.
      for(int i=0;i<umlObjects.size();i++)
          if(((UMLObject)umlObjects.get(i)).getSource() == association)
              return (UMLAssociation)umlObjects.get(i);
      return null;
  }

  /**
   * Returns whether the element is invisible because its category is not expected
   * by the user to be visible (depends on the view mode of the ClassDiagramManager)
   */
  public boolean isItALinkHiddingByAGeneralRule(UMLObject obj) {
    // The inheritance test comes first, so an object that is an inheritance link is governed by
    // the inheritance switch even if it is also an association. Any other kind of object, such as
    // a class box, is never hidden by these switches.
    if(obj instanceof UMLInheritanceLink)
      return !isInheritanceView();
    if(obj instanceof UMLAssociation)
      return !isAssociationView();
    return false;
  }

  /**
   * Returns whether the object is an association not drawn with one of
   * the two excluded combinations of end types and line style
   */
  public boolean isItARealAssociation(UMLObject obj) {
    UMLAssociation asso;
    // Returns false for exactly two combinations (end types 2 and 0 with line style 0, or end
    // types 0 and 1 with line style 1) and for any object that is not an association. Every other
    // association counts: for example endType1=2, endType2=0, lineStyle=1 gives true.
    if(obj instanceof UMLAssociation) {
      asso = (UMLAssociation)obj;
      if(asso.endType1 == 2 && asso.endType2 == 0 && asso.lineStyle == 0)
        return false;
      if(asso.endType1 == 0 && asso.endType2 == 1 && asso.lineStyle == 1)
        return false;
      return true;
    }
    return false;
  }

  /**
   * Draw all the Classes and Association
   */
  public void drawAll(Graphics2D g2, JPanel panel) {
    UMLObject obj;
    Enumeration objs;
    // Associations are painted in a first pass and classes in a second, so class boxes are drawn
    // on top of the lines that meet them. A link turned off by a view switch or by its own hidden
    // flag gets drawHidden instead of draw.
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // The else pairs with the inner if, so only associations reach draw or drawHidden in this
      // pass; every other object is skipped here.
      if(obj instanceof UMLAssociation)
        if(!isItALinkHiddingByAGeneralRule(obj) && !((UMLAssociation)obj).isHidden())
          obj.draw(g2, panel);
        else
          obj.drawHidden();
    }
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // For an object that is neither an association nor an inheritance link, both rule checks
      // return false, so its own hidden flag alone decides between draw and drawHidden.
      if(obj instanceof UMLClass)
          if(!isItALinkHiddingByAGeneralRule(obj) && !obj.isHidden() && (!isItARealAssociation(obj) || isAssociationView()))
            obj.draw(g2, panel);
          else
            obj.drawHidden();
    }
  }

    /**
     * Calls draw_over for every object, of any kind, that passes the same visibility test as the
     * class pass of drawAll. Objects that fail the test get nothing here, not even drawHidden.
     */
    public void drawAll_Over(Graphics2D g2, JPanel panel) {
        UMLObject obj;
        Enumeration objs;
        objs = umlObjects.elements();
        while(objs.hasMoreElements()) {
            obj = (UMLObject)objs.nextElement();
            if(!isItALinkHiddingByAGeneralRule(obj) && !obj.isHidden() && (!isItARealAssociation(obj) || isAssociationView()))
                obj.draw_over(g2, panel);
        }
    }

  /**
   * Get the first UML object at Position
   */
  public UMLObject getUMLObject(int x, int y) {
    Coordinate c;
    UMLObject obj;
    c = new Coordinate(x,y);
    // Scans in list order and returns the first object whose contains accepts the point. Where
    // shapes overlap, the earliest-added object wins even though classes are painted after
    // associations. Returns null when nothing is hit.
    for(int i=0;i<umlObjects.size();i++) {
      obj = (UMLObject)umlObjects.get(i);
      if(obj.contains(c))
          return obj;
    }
    return null;
  }

  /**
   * Set selected the first MX_UML element on the position
   * (x,y), if there is one
   */
  public UMLObject selectUMLObject(int x, int y) {
    // Only the hit object is changed; objects that were already selected stay selected, so getting
    // a single selection needs unSelectAll first.
    UMLObject obj = getUMLObject(x,y);
    if(obj != null)
      obj.setSelected();
    return obj;
  }

  /**
   * Build an array of the MX_UML selected elements
   */
  public UMLObject[] getSelection() {
    // Collects the selected objects into a new array in list order, so the list can be changed
    // while the array is walked, as deleteSelection does. An empty selection gives a zero-length
    // array, not null.
    Vector selection = new Vector();
    Enumeration objs;
    UMLObject obj;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      if(obj.isSelected())
        selection.add(obj);
    }
    return (UMLObject[]) selection.toArray(new UMLObject[0]);
  }

  /**
   * Dynamic Move of the selection
   */
  public void moveSelection(int x, int y) {
    UMLObject obj;
    Enumeration objs;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // The loader calls move with a difference of positions, so x and y act as offsets here too,
      // not as a target point. Selected objects are moved whether or not they are movable, unlike
      // in resizeSelection.
      if(obj.isSelected())
        ((UMLObject)obj).move(x,y);
    }
  }

  /**
   * Dynamic resize of the selection
   */
  public void resizeSelection(int x, int y) {
    UMLObject obj;
    Enumeration objs;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // The isMovable check guards the cast, so only objects that report themselves movable are
      // treated as UMLMovingObject and resized.
      if((obj.isSelected()) && (obj.isMovable()))
        ((UMLMovingObject)obj).resize(x,y);
    }
  }

  /**
   * Select all MX_UML elements
   */
  public void selectAll() {
    UMLObject obj;
    Enumeration objs;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // Only movable objects are selected; the others keep their current state.
      if(obj.isMovable())
        obj.setSelected();
    }
  }

  /**
   * Select all the MX_UML elements in the selection area
   */
  public void selectFromArea(int XSelectionAreaBegin, int YSelectionAreaBegin, int XSelectionAreaEnd, int YSelectionAreaEnd) {
    UMLObject obj;
    Enumeration objs;
    int tempo=0;
    // Swapping the corners gives the same rectangle whichever way the user dragged. Example: a
    // drag from (200,50) to (100,150) gives the X range 100..200 and the Y range 50..150.
    if(XSelectionAreaBegin>XSelectionAreaEnd) {
      tempo = XSelectionAreaBegin;
      XSelectionAreaBegin = XSelectionAreaEnd;
      XSelectionAreaEnd = tempo;
    }
    if(YSelectionAreaBegin>YSelectionAreaEnd) {
      tempo = YSelectionAreaBegin;
      YSelectionAreaBegin = YSelectionAreaEnd;
      YSelectionAreaEnd = tempo;
    }
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      if(obj.isMovable()) {
        // Only the object's position point is tested, with strict comparisons. In the example
        // above an object at (150,100) is selected but one at x=100 exactly is not, and a box that
        // reaches into the area from outside is not either. Movable objects outside the area are
        // unselected, so the area replaces the previous selection, while non-movable objects are
        // left as they were.
        if((obj.getPosition().getX() > XSelectionAreaBegin) && (obj.getPosition().getX() < XSelectionAreaEnd) && (obj.getPosition().getY() > YSelectionAreaBegin) && (obj.getPosition().getY() < YSelectionAreaEnd))
          obj.setSelected();
        else
          obj.setUnSelected();
      }
    }
  }

  /**
   * Invert the MX_UML selection
   */
  public void inverseSelection() {
    UMLObject obj;
    Enumeration objs;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // A selected object is always unselected, but an unselected one is selected only if movable,
      // so non-movable objects can leave the selection here but never join it.
      if(obj.isSelected())
        obj.setUnSelected();
      else if(obj.isMovable())
        obj.setSelected();
    }
  }

  /**
   * Unselect all the MX_UML elements
   */
  public void unSelectAll() {
    UMLObject obj;
    Enumeration objs;
    objs = umlObjects.elements();
    while(objs.hasMoreElements()) {
      obj = (UMLObject)objs.nextElement();
      // Clears every object, movable or not.
      obj.setUnSelected();
    }
  }

  /**
   * Unselect the first MX_UML element on the
   * position (x,y) if there is one
   */
  public void unSelectObject(int x, int y) {
    UMLObject obj;
    obj = getUMLObject(x,y);
    if(obj != null)
      obj.setUnSelected();
  }

  /**
   * Reverse the selection the first
   * MX_UML element on the position (x,y) if there is one
   */
  public void changeSelectObject(int x, int y) {
    UMLObject obj;
    obj = getUMLObject(x,y);
    // Toggles the hit object without the movability check used by selectAll and inverseSelection,
    // so a click can select a non-movable object.
    if(obj != null)
      if(obj.isSelected())
        obj.setUnSelected();
      else
        obj.setSelected();
  }

  /**
   * Delete the MX_UML selected elements
   */
  public void deleteSelection() {
    // work on a snapshot, since the list is modified while deleting
    UMLObject[] selection = getSelection();
    for(int i=0;i<selection.length;i++) {
      // Each object is erased before it leaves the list; the panel is not repainted here.
      selection[i].erase();
      umlObjects.remove(selection[i]);
    }
  }

  /**
   * Show all elements
   */
  public void showAll() {
    // Clears only each object's own hidden flag; objects hidden by a view switch stay hidden until
    // that switch is turned back on.
    for(int i=0;i<umlObjects.size();i++) {
      ((UMLObject)umlObjects.get(i)).setHidden(false);
    }
  }

  /**
   * Builds an UmlElements element with one ViewType child per view type of the package. Each
   * ViewType holds an UmlElement per class box, an UmlLink per association and an Operation per
   * view-type operation. Geometry comes from the shared diagram objects, so every view type
   * repeats the same x, y, w and h, while display settings come from that view type's own element.
   * Inheritance links are not written. The returned element is created in the document but not
   * attached to it.
   */
  public Element createSavePositionsElement(Document document, boolean zipMode)
  {

    Element mainContainerNode = document.createElement("UmlElements");

    // The view types come from the package shown by the panel, so this needs the constructor that
    // takes a panel.
    ViewType[] viewTypes = ViewTypes.getViewTypes(getPackage());

    for(int v=0;v<viewTypes.length;v++) {
      ViewType viewType = viewTypes[v];

      Element containerNode = document.createElement("ViewType");
      containerNode.setAttribute("name", viewType.getName());
      mainContainerNode.appendChild(containerNode);

      // Write UmlClass
      for(int i=0;i<umlObjects.size();i++) {
        ViewTypeElement_Class vtClass;if(umlObjects.get(i) instanceof UMLClass) {
          UMLClass current = (UMLClass)umlObjects.get(i);
          modx.MOF.Model.Class _class = (modx.MOF.Model.Class)current.getSource();
          vtClass = viewType.getViewTypeElement_Class(_class);

          Element item = document.createElement("UmlElement");
          containerNode.appendChild(item);

          // Both the long qualified name and the numeric id are written; the loader prefers
          // xmi.idref and falls back to the name only when the id attribute is absent.
          item.setAttribute("name", _class.longQualifiedName());
          item.setAttribute("xmi.idref", String.valueOf(_class.getId()));
          item.setAttribute("x", String.valueOf(current.getPosition().getX()));
          item.setAttribute("y", String.valueOf(current.getPosition().getY()));
          item.setAttribute("w", String.valueOf(current.getWidth()));
          item.setAttribute("h", String.valueOf(current.getHeight()));
          // A class with no image is saved with an empty string, which the loader skips.
          if(vtClass.getAssociatedImageFileName() == null)
            item.setAttribute("image", "");
          else {
            // In zip mode the path is cut after its last backslash and prefixed with images\\, so
            // dir\\sub\\a.png is saved as images\\a.png. A name without a backslash is kept as it
            // is.
            if(zipMode) {
              String fileName = vtClass.getAssociatedImageFileName();
              // extract only the file name without the path
              int index = fileName.lastIndexOf("\\");
              if(index != -1) {
                fileName = "images\\" + fileName.substring(index+1, fileName.length());
              }
              item.setAttribute("image", fileName);
            }
            else
              item.setAttribute("image", vtClass.getAssociatedImageFileName());
          }
          item.setAttribute("displayable", String.valueOf(vtClass.isDisplayable()));
          item.setAttribute("containerAbility", String.valueOf(vtClass.isContainerAbility()));
          item.setAttribute("layoutMode", String.valueOf(vtClass.getLayoutMode()));
          item.setAttribute("displayName", String.valueOf(vtClass.isDisplayName()));
          item.setAttribute("displayType", String.valueOf(vtClass.isDisplayType()));
          item.setAttribute("displayProperties", String.valueOf(vtClass.isDisplayProperties()));
          if(vtClass.getLabelFunction() != null)
            item.setAttribute("labelFunctionCode", String.valueOf(vtClass.getLabelFunction().getCode()));
          item.setAttribute("numberOfLines", String.valueOf(vtClass.getNumberOfLines()));
          item.setAttribute("displayMode", String.valueOf(vtClass.getDisplayMode()));
          item.setAttribute("proportionalSizeForImage", String.valueOf(vtClass.isProportionalSizeForImage()));
          item.setAttribute("shape", String.valueOf(vtClass.getShape()));
          item.setAttribute("stroke", String.valueOf(vtClass.getStroke()));
          item.setAttribute("fineDescriptionPresence", String.valueOf(vtClass.isFineDescriptionPresence()));
          item.setAttribute("fineDescription", String.valueOf(vtClass.getFineDescription()));
          item.setAttribute("sizeMode", String.valueOf(vtClass.getResizableMode()));
          item.setAttribute("originalWidth", String.valueOf(vtClass.getOriginalWidth()));
          item.setAttribute("originalHeight", String.valueOf(vtClass.getOriginalHeight()));
          // Plain colors are stored as getRGB integers and rebuilt with new Color(int) on load.
          // Each Bertin color is split into a name attribute and a brightness attribute.
          item.setAttribute("backgroundColor", String.valueOf(vtClass.getBackgroundColor().getRGB()));
          item.setAttribute("borderColor", String.valueOf(vtClass.getBorderColor().getRGB()));
          item.setAttribute("textColor", String.valueOf(vtClass.getTextColor().getRGB()));
          item.setAttribute("backgroundBertinColor", vtClass.getBackgroundBertinColor().getColorName());
          item.setAttribute("borderBertinColor", vtClass.getBorderBertinColor().getColorName());
          item.setAttribute("textBertinColor", vtClass.getTextBertinColor().getColorName());
          item.setAttribute("backgroundBertinBrightness", String.valueOf(vtClass.getBackgroundBertinColor().getBrightness()));
          item.setAttribute("borderBertinBrightness", String.valueOf(vtClass.getBorderBertinColor().getBrightness()));
          item.setAttribute("textBertinBrightness", String.valueOf(vtClass.getTextBertinColor().getBrightness()));
          item.setAttribute("createRight", String.valueOf(vtClass.isCreateRight()));
          item.setAttribute("modifyRight", String.valueOf(vtClass.isModifyRight()));
          item.setAttribute("deleteRight", String.valueOf(vtClass.isDeleteRight()));
        }
        // Write ASsociations
        if((umlObjects.get(i) instanceof UMLAssociation) && !(umlObjects.get(i) instanceof UMLInheritanceLink)) {
          UMLAssociation current = (UMLAssociation)umlObjects.get(i);
          // An association object with no underlying association gets no UmlLink record in any
          // view type. Inheritance links never reach here because the loader rebuilds them from
          // the class supertypes.
          ViewTypeElement_Association vtAsso;if(current.getAssociation() != null) {
            Association association = (Association)current.getSource();
            vtAsso = viewType.getViewTypeElement_Association(association);
            Element item = document.createElement("UmlLink");
            containerNode.appendChild(item);
            // also save the qualified name, used when loading without idref
            item.setAttribute("name", association.qualifiedName());
            item.setAttribute("xmi.idref", String.valueOf(association.getId()));

            item.setAttribute("end1Display", String.valueOf(vtAsso.role1PresenceForInstances));
            item.setAttribute("end1Style", String.valueOf(vtAsso.end1ForInstances));
            item.setAttribute("labelDisplay", String.valueOf(vtAsso.labelPresenceForInstances));
            item.setAttribute("lineStyle", String.valueOf(vtAsso.lineStyleForInstances));

            // The line color is written both as RGB and as a Bertin name and brightness; the
            // loader prefers the Bertin pair and falls back to the RGB value when it is missing.
            item.setAttribute("lineColor", String.valueOf(vtAsso.colorLineForInstances.getRGB()));
            item.setAttribute("lineBertinColor", vtAsso.bertinColorLineForInstances.getColorName());
            item.setAttribute("lineBertinBrightness", String.valueOf(vtAsso.bertinColorLineForInstances.getBrightness()));

            item.setAttribute("end2Display", String.valueOf(vtAsso.role2PresenceForInstances));
            item.setAttribute("end2Style", String.valueOf(vtAsso.end2ForInstances));
            item.setAttribute("displayable", String.valueOf(vtAsso.isDisplayable()));

            item.setAttribute("useNestedTextPattern", String.valueOf(vtAsso.isUseNestedTextPattern()));
            item.setAttribute("nestedTextPattern", String.valueOf(vtAsso.getNestedTextPattern()));

            item.setAttribute("fineDescriptionPresence", String.valueOf(vtAsso.isFineDescriptionPresence()));
            item.setAttribute("fineDescription", String.valueOf(vtAsso.getFineDescription()));

            // Bend points go into a nested pointList only when there are some. Each entry is cast
            // to Point2D.Double and written with double precision, which matches
            // Double.parseDouble in the loader.
            Vector pointList = current.getPointList();
            if(pointList != null && pointList.size() > 0) {
              Element pointListElement = document.createElement("pointList");
              item.appendChild(pointListElement);
              for(int p=0;p<pointList.size();p++) {
                Element pointElement = document.createElement("point");
                pointListElement.appendChild(pointElement);
                Point2D.Double point = (Point2D.Double)pointList.get(p);
                pointElement.setAttribute("x", String.valueOf(point.getX()));
                pointElement.setAttribute("y", String.valueOf(point.getY()));
              }
            }
          }
        }
      }

      // Write operations
      ViewTypeElement_Operation[] operations = viewType.getOperations();
      // Operations belong to the view type, not to a diagram object, so they are written after all
      // class and link records of that view type.
      for(int i=0;i<operations.length;i++) {
        Element item = document.createElement("Operation");
        containerNode.appendChild(item);
        item.setAttribute("name", operations[i].getName());

        Element params = document.createElement("params");
        // The text travels in a child text node; the loader reads it back through getFirstChild
        // and treats a missing child as an empty string.
        params.appendChild(document.createTextNode(operations[i].getParams()));
        item.appendChild(params);
        params.setNodeValue(operations[i].getParams());

        Element preConditionsCode = document.createElement("preConditionsCode");
        preConditionsCode.appendChild(document.createTextNode(operations[i].getPreConditionsCode()));
        item.appendChild(preConditionsCode);
        preConditionsCode.setNodeValue(operations[i].getPreConditionsCode());

        Element code = document.createElement("code");
        code.appendChild(document.createTextNode(operations[i].getCode()));
        item.appendChild(code);
        code.setNodeValue(operations[i].getCode());

        Element postConditionsCode = document.createElement("postConditionsCode");
        postConditionsCode.appendChild(document.createTextNode(operations[i].getPostConditionsCode()));
        item.appendChild(postConditionsCode);
        postConditionsCode.setNodeValue(operations[i].getPostConditionsCode());
      }
    }

    return mainContainerNode;
  }

  /**
   * Precondition: the document holds at least one UmlElements element, since its first one is
   * dereferenced at once. elementRefs maps xmi.idref strings to the model elements already loaded.
   */
  public void loadPositionsAndViewTypes(org.w3c.dom.Document document, HashMap elementRefs) {

    Node node = document.getElementsByTagName("UmlElements").item(0);
    NodeList nodes = node.getChildNodes();

    // When the first child is a ViewType, each child is read as one view type. Only the first one
    // (i == 0) creates diagram objects, and later ones only fill their own view type settings. An
    // empty list also takes this branch and loads nothing.
    if(!(nodes.getLength() > 0) || nodes.item(0).getNodeName().equals("ViewType")) {
      for(int i=0;i<nodes.getLength();i++) {
        // Each child must carry a name attribute; its value names the view type to create or fill.
        String nameViewType = nodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
        realLoadPositions(nodes.item(i).getChildNodes(), nameViewType, i == 0, elementRefs);
      }
    }
    else {
      // stored without ViewType nodes : a single view type
      realLoadPositions(nodes, "original", true, elementRefs);
    }
  }

  /**
   * Reads one view type's records in four passes over the same node list: classes, associations,
   * inheritance links, then operations. umlCreation says whether diagram objects are created; when
   * it is false only view type settings are applied. Each record is read inside its own try, so a
   * bad record is printed and skipped while the others still load. viewType stays null until a
   * class or association record supplies its container package.
   */
  public void realLoadPositions(NodeList nodes, String nameViewType, boolean umlCreation, HashMap elementRefs) {
    try {
      NamedNodeMap m = null;
      modx.MOF.Model.Class obj;

      // the current viewType to enrich
      ViewType viewType = null;

      /**
       * FIRST, create the UMLObject
       */
      for(int j=0;j<nodes.getLength();j++) {
        m = nodes.item(j).getAttributes();

        try {

          if(nodes.item(j).getNodeName().equals("UmlElement")) {

            Node id = m.getNamedItem("xmi.idref");
            Node realQName = m.getNamedItem("name");

            obj = null;
            // Lookup order is xmi.idref through elementRefs first, then the qualified name through
            // Metamodels. With neither attribute present, obj stays null.
            if (id != null) {
              obj = (modx.MOF.Model.Class)elementRefs.get(id.getNodeValue());
            }
            else if (realQName != null) {
              obj = (modx.MOF.Model.Class)Metamodels.get(realQName.getNodeValue());
            }

            // x, y, w and h are required; if one is missing an exception is thrown and the whole
            // record is dropped.
            int x = Integer.parseInt(m.getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(m.getNamedItem("y").getNodeValue());
            int w = Integer.parseInt(m.getNamedItem("w").getNodeValue());
            int h = Integer.parseInt(m.getNamedItem("h").getNodeValue());

            // The view type is created once per call, from the container of the first element
            // read, and reused for every later record in this list.
            if(viewType == null)
              viewType = ViewTypes.addViewType((modx.MOF.Model.Package)obj.get_container(), nameViewType);
            ViewTypeElement_Class vtClass = viewType.getViewTypeElement_Class(obj);

            if(umlCreation) {

              UMLClass element = addUmlClass(obj);

              Coordinate coordinate = element.getPosition();
              // The new box starts at (10,10), so moving it by the difference lands it on the
              // saved spot: saved x=120, y=40 gives move(110, 30).
              element.move(x - coordinate.getX(), y - coordinate.getY());
              element.setSize(w, h);

            }

            // associate image only if its value is not empty
            String image = m.getNamedItem("image").getNodeValue();

            if(!image.equals("")) {
              vtClass.setAssociatedImageFileName(image);
            }

            // set the intrinsic fields
            Node displayable = m.getNamedItem("displayable");
            // A record without displayable is treated as displayable.
            if(displayable == null)
              vtClass.setDisplayable(true);
            else
              vtClass.setDisplayable(Boolean.valueOf(displayable.getNodeValue()).booleanValue());

            // set the details fields
            if(m.getNamedItem("displayMode") != null) { // test if the field exists in the stored file
              // Inside this block each optional attribute is applied only when present, otherwise
              // the view type element keeps its current value. displayMode, shape and the three
              // RGB colors are required here.
              boolean containerAbility;
              if(m.getNamedItem("containerAbility") != null) {
                containerAbility = Boolean.valueOf(m.getNamedItem("containerAbility").getNodeValue()).booleanValue();
                vtClass.setContainerAbility(containerAbility);
              }
              int layoutMode;
              if(m.getNamedItem("layoutMode") != null) {
                layoutMode = Integer.parseInt(m.getNamedItem("layoutMode").getNodeValue());
                vtClass.setLayoutMode(layoutMode);
              }
              boolean displayProperties;
              if(m.getNamedItem("displayProperties") != null) {
                displayProperties = Boolean.valueOf(m.getNamedItem("displayProperties").getNodeValue()).booleanValue();
                vtClass.setDisplayProperties(displayProperties);
              }
              String labelFunctionCode;
              if(m.getNamedItem("labelFunctionCode") != null) {
                labelFunctionCode = m.getNamedItem("labelFunctionCode").getNodeValue();
                // An empty code installs no label function. A non-empty one is installed and
                // evaluated at once; an evaluation error is only printed, and the code stays set.
                if(!labelFunctionCode.equals("")) {
                  vtClass.initializeLabelFunction();
                  vtClass.getLabelFunction().setCode(labelFunctionCode);
                  try {
                    vtClass.getLabelFunction().evaluate();
                  }
                  catch(Exception ex) {
                    System.out.println("Error during evaluation of label function of " +vtClass.getClassName());
                  }
                }
              }
              boolean displayName;
              if(m.getNamedItem("displayName") != null) {
                displayName = Boolean.valueOf(m.getNamedItem("displayName").getNodeValue()).booleanValue();
                vtClass.setDisplayName(displayName);
              }
              boolean displayType;
              if(m.getNamedItem("displayType") != null) {
                displayType = Boolean.valueOf(m.getNamedItem("displayType").getNodeValue()).booleanValue();
                vtClass.setDisplayType(displayType);
              }
              String displayPropertyObjectCode;
              if(m.getNamedItem("displayPropertyObjectCode") != null) {
                displayPropertyObjectCode = m.getNamedItem("displayPropertyObjectCode").getNodeValue();
                vtClass.setDisplayPropertyObjectCode(displayPropertyObjectCode);
              }
              int numberOfLines;
              if(m.getNamedItem("numberOfLines") != null) {
                numberOfLines = Integer.parseInt(m.getNamedItem("numberOfLines").getNodeValue());
                vtClass.setNumberOfLines(numberOfLines);
              }
              int displayMode = Integer.parseInt(m.getNamedItem("displayMode").getNodeValue());
              int shape = Integer.parseInt(m.getNamedItem("shape").getNodeValue());
              vtClass.setDisplayMode(displayMode);
              vtClass.setShape(shape);
              boolean proportionalSizeForImage;
              if(m.getNamedItem("proportionalSizeForImage") != null) {
                proportionalSizeForImage = Boolean.valueOf(m.getNamedItem("proportionalSizeForImage").getNodeValue()).booleanValue();
                vtClass.setProportionalSizeForImage(proportionalSizeForImage);
              }
              int stroke;
              if(m.getNamedItem("stroke") != null) {
                stroke = Integer.parseInt(m.getNamedItem("stroke").getNodeValue());
                vtClass.setStroke(stroke);
              }
              boolean fineDescriptionPresence;
              if(m.getNamedItem("fineDescriptionPresence") != null) {
                fineDescriptionPresence = Boolean.valueOf(m.getNamedItem("fineDescriptionPresence").getNodeValue()).booleanValue();
                vtClass.setFineDescriptionPresence(fineDescriptionPresence);
              }
              String fineDescription;
              if(m.getNamedItem("fineDescription") != null) {
                fineDescription = m.getNamedItem("fineDescription").getNodeValue();
                vtClass.setFineDescription(fineDescription);
              }
              int sizeMode;
              if(m.getNamedItem("sizeMode") != null) {
                sizeMode = Integer.parseInt(m.getNamedItem("sizeMode").getNodeValue());
                vtClass.setResizableMode(sizeMode);
              }
              int originalWidth;
              if(m.getNamedItem("originalWidth") != null) {
                originalWidth = Integer.parseInt(m.getNamedItem("originalWidth").getNodeValue());
                vtClass.setOriginalWidth(originalWidth);
              }
              int originalHeight;
              if(m.getNamedItem("originalHeight") != null) {
                originalHeight = Integer.parseInt(m.getNamedItem("originalHeight").getNodeValue());
                vtClass.setOriginalHeight(originalHeight);
              }
              int backgroundColor = Integer.parseInt(m.getNamedItem("backgroundColor").getNodeValue());
              int borderColor = Integer.parseInt(m.getNamedItem("borderColor").getNodeValue());
              int textColor = Integer.parseInt(m.getNamedItem("textColor").getNodeValue());
              vtClass.setBackgroundColor(new Color(backgroundColor));
              vtClass.setBorderColor(new Color(borderColor));
              vtClass.setTextColor(new Color(textColor));
              String backgroundBertinColor;
              // When backgroundBertinColor is present, all three Bertin names and brightness
              // values must be present too. When it is absent, the Bertin colors are derived from
              // the RGB colors just read.
              if(m.getNamedItem("backgroundBertinColor") != null) {
                backgroundBertinColor = m.getNamedItem("backgroundBertinColor").getNodeValue();
                String borderBertinColor = m.getNamedItem("borderBertinColor").getNodeValue();
                String textBertinColor = m.getNamedItem("textBertinColor").getNodeValue();
                int backgroundBertinBrightness = Integer.parseInt(m.getNamedItem("backgroundBertinBrightness").getNodeValue());
                int borderBertinBrightness = Integer.parseInt(m.getNamedItem("borderBertinBrightness").getNodeValue());
                int textBertinBrightness = Integer.parseInt(m.getNamedItem("textBertinBrightness").getNodeValue());
                vtClass.setBackgroundBertinColor(new BertinColor(backgroundBertinColor, backgroundBertinBrightness));
                vtClass.setBorderBertinColor(new BertinColor(borderBertinColor, borderBertinBrightness));
                vtClass.setTextBertinColor(new BertinColor(textBertinColor, textBertinBrightness));
              }
              else {
                vtClass.setBackgroundBertinColor(new BertinColor(new Color(backgroundColor)));
                vtClass.setBorderBertinColor(new BertinColor(new Color(borderColor)));
                vtClass.setTextBertinColor(new BertinColor(new Color(textColor)));
              }
              boolean createRight;
              if(m.getNamedItem("createRight") != null) {
                createRight = Boolean.valueOf(m.getNamedItem("createRight").getNodeValue()).booleanValue();
                vtClass.setCreateRight(createRight);
              }
              boolean modifyRight;
              if(m.getNamedItem("modifyRight") != null) {
                modifyRight = Boolean.valueOf(m.getNamedItem("modifyRight").getNodeValue()).booleanValue();
                vtClass.setModifyRight(modifyRight);
              }
              boolean deleteRight;
              if(m.getNamedItem("deleteRight") != null) {
                deleteRight = Boolean.valueOf(m.getNamedItem("deleteRight").getNodeValue()).booleanValue();
                vtClass.setDeleteRight(deleteRight);
              }
            }
          }
        }
        catch(Exception ex) {
          ex.printStackTrace();
          System.out.println("Error : unable to load positions : "+ex);
        }

      }

      /**
       * SECOND, create the UMLAssociations
       * Required to manage generalisation created by inheritance later
       */
      for(int j=0;j<nodes.getLength();j++) {

        m = nodes.item(j).getAttributes();

        try {
          // Links are read in a separate pass after every class record, so their classes are
          // already in place.
          if(nodes.item(j).getNodeName().equals("UmlLink")) {

            Node id = m.getNamedItem("xmi.idref");
            Node realQName = m.getNamedItem("name");
            Association association;
            association = null;
            if (id != null) {
              association = (Association)elementRefs.get(id.getNodeValue());
            }
            else if (realQName != null) {
              association = (Association)Metamodels.get(realQName.getNodeValue());
            }

            // lines style
            boolean end1Display = Boolean.valueOf(m.getNamedItem("end1Display").getNodeValue()).booleanValue();
            // The end, label and line style attributes are required; only lineColor falls back to
            // black when it is absent.
            int end1Style = Integer.parseInt(m.getNamedItem("end1Style").getNodeValue());
            boolean labelDisplay = Boolean.valueOf(m.getNamedItem("labelDisplay").getNodeValue()).booleanValue();
            int lineStyle = Integer.parseInt(m.getNamedItem("lineStyle").getNodeValue());
            int lineColor = m.getNamedItem("lineColor") == null ? Color.BLACK.getRGB() : Integer.parseInt(m.getNamedItem("lineColor").getNodeValue());
            boolean end2Display = Boolean.valueOf(m.getNamedItem("end2Display").getNodeValue()).booleanValue();
            int end2Style = Integer.parseInt(m.getNamedItem("end2Style").getNodeValue());

            // Same lazy creation as in the first pass; if that pass already set the view type, it
            // is reused here.
            if(viewType == null)
              viewType = ViewTypes.addViewType((modx.MOF.Model.Package)association.get_container(), nameViewType);
            ViewTypeElement_Association vtAsso = viewType.getViewTypeElement_Association(association);

            // set the Bertin line color "lineBertinColor"
            if(m.getNamedItem("lineBertinColor") != null) {
              String lineBertinColor = m.getNamedItem("lineBertinColor").getNodeValue();
              int lineBertinBrightness = Integer.parseInt(m.getNamedItem("lineBertinBrightness").getNodeValue());
              vtAsso.setBertinColorLineForInstances(new BertinColor(lineBertinColor, lineBertinBrightness));
            }
            else // set with the value "lineColor"
              vtAsso.setBertinColorLineForInstances(new BertinColor(new Color(lineColor)));

            // Only the first view type creates the UMLAssociation; later view types reuse it, and
            // the bend-point lookup below relies on that.
            if(umlCreation) {

              addUmlAssociation(association);

            }

            // set the intrinsic fields

            Node displayable = m.getNamedItem("displayable");
            if(displayable == null)
              vtAsso.setDisplayable(true);
            else
              vtAsso.setDisplayable(Boolean.valueOf(displayable.getNodeValue()).booleanValue());

            // set the detail fields

            vtAsso.end1ForInstances = end1Style;
            // The style values are written straight into the public fields of the view type
            // element, the same fields the saver reads.
            vtAsso.end2ForInstances = end2Style;

            vtAsso.lineStyleForInstances = lineStyle;

            vtAsso.role1PresenceForInstances = end1Display;
            vtAsso.labelPresenceForInstances = labelDisplay;
            vtAsso.role2PresenceForInstances = end2Display;

            // colorLineForInstances always takes the RGB value, black by default, independently of
            // the Bertin color set above.
            vtAsso.colorLineForInstances = new Color(lineColor);

            if(m.getNamedItem("useNestedTextPattern") != null) {
              boolean useNestedTextPattern = Boolean.valueOf(m.getNamedItem("useNestedTextPattern").getNodeValue()).booleanValue();
              vtAsso.setUseNestedTextPattern(useNestedTextPattern);
            }

            if(m.getNamedItem("nestedTextPattern") != null) {
              String nestedTextPattern = m.getNamedItem("nestedTextPattern").getNodeValue();
              vtAsso.setNestedTextPattern(nestedTextPattern);
            }

            if(m.getNamedItem("fineDescriptionPresence") != null) {
              boolean fineDescriptionPresence = Boolean.valueOf(m.getNamedItem("fineDescriptionPresence").getNodeValue()).booleanValue();
              vtAsso.setFineDescriptionPresence(fineDescriptionPresence);
            }
            if(m.getNamedItem("fineDescription") != null) {
              String fineDescription;
              fineDescription = m.getNamedItem("fineDescription").getNodeValue();
              vtAsso.setFineDescription(fineDescription);
            }

            NodeList children = nodes.item(j).getChildNodes();
            for(int c=0;c<children.getLength();c++) {
              // Each pointList child replaces the association's bend points, and every point needs
              // numeric x and y attributes.
              if(children.item(c).getNodeName().equals("pointList")) {
                Vector pointList = new Vector();
                NodeList points = children.item(c).getChildNodes();
                for(int p=0;p<points.getLength();p++) {
                  NamedNodeMap xy = points.item(p).getAttributes();
                  double x = Double.parseDouble(xy.getNamedItem("x").getNodeValue());
                  double y = Double.parseDouble(xy.getNamedItem("y").getNodeValue());
                  pointList.add(new Point2D.Double(x,y));
                }

                // The UMLAssociation is found by identity with the model association, so it must
                // already exist from the first view type. All view types write to this same shared
                // object, so the points read last win.
                getEquivalentUmlAssociation(association).setPointList(pointList);
              }

            }
          }
        }
        catch(Exception ex) {
          ex.printStackTrace();
          System.out.println("Error : unable to load positions : "+ex);
        }
      }


      /**
       * THIRD, manage generalisation created by inheritance
       */
      for(int j=0;j<nodes.getLength();j++) {

        m = nodes.item(j).getAttributes();

        try {
          // Walks the class records again rather than the object list, and resolves each class the
          // same way as the first pass.
          if(nodes.item(j).getNodeName().equals("UmlElement")) {

            Node id = m.getNamedItem("xmi.idref");
            Node realQName = m.getNamedItem("name");

            obj = null;
            if (id != null) {
              obj = (modx.MOF.Model.Class)elementRefs.get(id.getNodeValue());
            }
            else if (realQName != null) {
              obj = (modx.MOF.Model.Class)Metamodels.get(realQName.getNodeValue());
            }

            UMLClass element = getEquivalentUmlClass(obj);

            GeneralizableElement[] supers;
            // One Generalizes link is looked up per supertype; a class with no supertypes adds
            // nothing.
            supers = element.get_Class().get_supertypes();

            // Inheritance links are never saved. They are rebuilt here while the first view type is
            // read, one per supertype of each loaded class.
            for(int s=0;s<supers.length;s++) {
              Generalizes link = Generalizes.getLink(supers[s], element.get_Class());
              // getLink runs for every view type, but links are added only while reading the first
              // one.
              if(umlCreation)
                addInheritanceLink(link);
            }
          }
        }
        catch(Exception ex) {
          ex.printStackTrace();
          System.out.println("Error : unable to load positions : "+ex);
        }

      }


      /**
       * FOURTH, manage the operations
       */
      for(int j=0;j<nodes.getLength();j++) {

        m = nodes.item(j).getAttributes();

        try {
          if(nodes.item(j).getNodeName().equals("Operation")) {

            Node nameNode = m.getNamedItem("name");
            Node paramsNode = null;
            Node codeNode = null;
            Node preConditionsCodeNode = null;
            Node postConditionsCodeNode = null;

            // A record without a name, or whose name has no value, is ignored.
            if(nameNode != null && nameNode.getNodeValue() != null) {

              NodeList children = nodes.item(j).getChildNodes();
              // Children are matched by tag name in any order; if a tag repeats, the last one is
              // kept.
              for(int c=0;c<children.getLength();c++) {
                if(children.item(c).getNodeName().equals("params"))
                  paramsNode = children.item(c);
                else if(children.item(c).getNodeName().equals("preConditionsCode"))
                  preConditionsCodeNode = children.item(c);
                else if(children.item(c).getNodeName().equals("code"))
                  codeNode = children.item(c);
                else if(children.item(c).getNodeName().equals("postConditionsCode"))
                  postConditionsCodeNode = children.item(c);
              }

              // params and code must be present as elements, and each becomes an empty string when
              // it has no text child; the pre- and post-condition elements are optional.
              ViewTypeElement_Operation operation = new ViewTypeElement_Operation(paramsNode.getFirstChild() == null ? "" : paramsNode.getFirstChild().getNodeValue(), codeNode.getFirstChild() == null ? "" : codeNode.getFirstChild().getNodeValue(), nameNode.getNodeValue());
              if(preConditionsCodeNode != null && preConditionsCodeNode.getFirstChild() != null)
                operation.setPreConditionsCode(preConditionsCodeNode.getFirstChild().getNodeValue());
              if(postConditionsCodeNode != null && postConditionsCodeNode.getFirstChild() != null)
                operation.setPostConditionsCode(postConditionsCodeNode.getFirstChild().getNodeValue());
              try {
                // A validation failure shows a message dialog with no parent, which blocks until
                // it is dismissed, but the operation is still added below.
                operation.validate();
              }
              catch(Exception e) {
                JOptionPane.showMessageDialog(null, "Error when interpreting operation " + nameNode.getNodeValue());
              }

              // Operations are added only when an earlier pass created the view type, so the
              // operations of a view type with no class or link record are dropped.
              if(viewType != null)
                viewType.addOperation(operation);
            }
          }
        }
        catch(Exception ex) {
          ex.printStackTrace();
          System.out.println("Error : unable to load positions : "+ex);
        }

      }
    }
    catch(Exception ex) {
      // Catches anything outside the per-record handlers, such as a failure while reading the node
      // list, and ends the load with only a printed message.
      ex.printStackTrace();
      System.out.println("Error : unable to load global positions : "+ex);
    }
  }


  public void associateImage(Frame f) {
    // The dialog is modal (the second constructor argument is true), so show blocks the caller
    // until the user closes it; the inner panel uses no layout manager.
    JDialog box = new JDialog(f, true);
    box.setTitle("Associate images to");
    box.setSize(800,500);
    box.setLocation(50, 100);
    box.getContentPane().setLayout(new GridLayout(1,1));
    JPanel panel = new JPanel();
    JScrollPane scroll = new JScrollPane(panel);
    box.getContentPane().add(scroll);

    panel.setLayout(null);

    box.show();

  }

  public File getFile()
  {
    return file;
  }

  public void setFile(File file)
  {
    this.file = file;
  }

  /**
   * Computes the union of every class box (position plus width and height) and every association's
   * associated area, then widens it by 10 pixels up and to the left.
   */
  public Rectangle getDrawedRectangle() {

    int x1=0, y1=0, x2=0, y2=0;
    int x1_o, y1_o, x2_o, y2_o;

    // Taking the first box found as the starting value keeps the initial zeros from pulling the
    // origin into the union.
    boolean first = true;

    // Objects that are neither classes nor associations add nothing to the rectangle.
    for (Object umlObject : umlObjects) {

      if (umlObject instanceof UMLClass) {
        UMLClass obj = (UMLClass) umlObject;

        x1_o = obj.getPosition().getX();
        y1_o = obj.getPosition().getY();
        x2_o = obj.getWidth() + x1_o;
        y2_o = obj.getHeight() + y1_o;

        if (first) {
          x1 = x1_o;
          y1 = y1_o;
          x2 = x2_o;
          y2 = y2_o;
          first = false;
        }
        else {
          x1 = Math.min(x1, x1_o);
          y1 = Math.min(y1, y1_o);
          x2 = Math.max(x2, x2_o);
          y2 = Math.max(y2, y2_o);
        }
      }

      if (umlObject instanceof UMLAssociation) {
        UMLAssociation link = (UMLAssociation)umlObject;

        Rectangle associatedArea = link.getAssociatedArea();
        // The area's coordinates and size are truncated to int before use.
        x1_o = (int) associatedArea.getX();
        y1_o = (int) associatedArea.getY();
        x2_o = (int) associatedArea.getX() + (int)associatedArea.getWidth();
        y2_o = (int) associatedArea.getY() + (int)associatedArea.getHeight();

        if (first) {
          x1 = x1_o;
          y1 = y1_o;
          x2 = x2_o;
          y2 = y2_o;
          first = false;
        }
        else {
          x1 = Math.min(x1, x1_o);
          y1 = Math.min(y1, y1_o);
          x2 = Math.max(x2, x2_o);
          y2 = Math.max(y2, y2_o);
        }
      }
    }

    // The corner moves 10 pixels up and left but stops at 0, while width and height each get 10
    // added. Example: boxes covering x 30..230 give x=20 and width 210. With nothing drawn, the
    // result is (0,0,10,10).
    return new Rectangle(Math.max(x1-10, 0), Math.max(y1-10, 0), x2 - x1 + 10, y2 - y1 + 10);
  }


}
