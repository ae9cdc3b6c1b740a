/*
 * Rebuilds the drawable parts of a UMLM1Element inside that element's own ComponentSet, using the
 * element's size, labels and view-type settings. constructComponent is the entry point: it empties
 * the set and then takes one of three paths. An element nested in text gets only its name label. A
 * container gets a background, separator lines, a centered name, optional properties and a border.
 * Any other element gets an optional icon, an optional shape and a name. The shape and container
 * paths store their border or shape component back on the element as its master component, and
 * every rebuild flags the model view as changed.
 */
package modx.gui.uml.MOF.Instance.element;

import java.awt.Color;

import javax.swing.JLabel;

import modx.gui.code.DisplayPropertyObject;
import modx.gui.uml.Component;
import modx.gui.uml.ComponentSet;
import modx.gui.uml.Label;
import modx.gui.uml.Line;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.Rectangle;
import modx.gui.uml.RectangleFull;
import modx.gui.uml.RoundRectangle;
import modx.gui.uml.RoundRectangleFull;

public class Constructor {
  
  /**
   * Element being drawn; every size, label, colour and the target component set are read through
   * it, and results are written back into it.
   */
  UMLM1Element graphicElement;
  
  public Constructor(UMLM1Element graphicElement) {
    this.graphicElement = graphicElement;
  }
  
  /**
   * Construit ce composant, s'il n'est pas conteneur.
   */
  public void construct_NotContainer() {
    int nameHeight = graphicElement.getNameLabel().getHeight();
    // With neither name nor type displayed, no room is kept for the name, so the icon starts at y
    // = 0.
    if (getViewTypeElement().isDisplayName() == false && getViewTypeElement().isDisplayType() == false)
      nameHeight = 0;

    if (imageMode()) {
      //Mise à jour de la position et taille de l'image
      if (getViewTypeElement().getResizableMode() == 3) {
        int iconWidth = getViewTypeElement().getOriginalWidth();
        int iconHeight = getViewTypeElement().getOriginalHeight();
        int availableHeight = getHeight() - graphicElement.getHeightName();
        graphicElement.getIcon().setBounds((getWidth() - iconWidth) / 2,
            nameHeight +
            (availableHeight - iconHeight) / 2 - 10,
            iconWidth, iconHeight);
      }
      else {
        // Every other mode stretches the icon over the full width and the whole height below the
        // name.
        graphicElement.getIcon().setBounds(0, nameHeight,
                                           getWidth(), getHeight() - nameHeight);
      }
      getComponentSet().add(new Label(graphicElement.getIcon()));
    }
    
    // Image and shape mode are tested separately, so both an icon and a shape can be added; the
    // name is then centered over the shape in shape mode and put at the top otherwise.
    if (shapeMode()) {
      construct_Shape();
    }
    
    if (!shapeMode()) {
      addCenteredName();
    } else {
      addShapeName();
    }
  }
  
  private boolean shapeMode() {
    return graphicElement.shapeMode();
  }
  
  private int getWidth() {
    return graphicElement.getWidth();
  }
  
  private boolean imageMode() {
    return graphicElement.imageMode();
  }
  
  private int getHeight() {
    return graphicElement.getHeight();
  }
  
  private ViewTypeElement_Class getViewTypeElement() {
    return graphicElement.getViewTypeElement();
  }
  
  public void construct_Shape() {
    //MAJ position et taille form
    int shapeWidth = graphicElement.getWidth();
    int shapeHeight = graphicElement.getHeight();
    // In mode 3 the shape keeps its original size and is centered; e.g. element 200x100 and
    // original 80x40 give corners (60,30) and (140,70). In other modes it fills (0,0) to
    // (width,height).
    if (getViewTypeElement().getResizableMode() == 3) {
      shapeWidth = getViewTypeElement().getOriginalWidth();
      shapeHeight = getViewTypeElement().getOriginalHeight();
    }
    int x = 0;
    int y = 0;
    if (getViewTypeElement().getResizableMode() == 3) {
      x = (getWidth() - shapeWidth) / 2;
      y = (getHeight() - shapeHeight) / 2;
    }
    // Contruction de la nouvelle forme
    Component component =
      ShapeConstructor.concreteConstruct_Shape(
       x, y, x + shapeWidth, y + shapeHeight, getViewTypeElement().getShape(), getComponentSet(),
       graphicElement.findBorderColor(), //modifiedColor
       graphicElement.findBackgroundColor(), //modifiedColor
       getViewTypeElement().getCorrespondingRealStroke());
    graphicElement.setMasterComponent(component);
  }
  
  public void constructComponent() {
    // The set is emptied first so that each rebuild replaces the previous drawing instead of
    // adding to it.
    getComponentSet().removeAll();
    // Being nested in text is checked before being a container, so a nested container is drawn as
    // a bare label.
    if (graphicElement.isNestedInText()) {
      construct_NestedInText();
    } else if (graphicElement.isAContainer()) {
      construct_Container();
    } else if (!graphicElement.isAContainer()) {
      construct_NotContainer();
    }
    graphicElement.getViewPanel();
    // Marks the model view as modified after every rebuild.
    ModelViewPanel.setChangesOccured(true);
  }
  
  public void construct_NestedInText() {
    getComponentSet().add(new Label(graphicElement.getNameLabel()));
  }
  
  /**
   * Builds the box in layers: the background first, then separator lines, text, and the border
   * last. A view-type shape of 0 selects square corners for both the background and the border;
   * any other value selects rounded corners.
   */
  public void construct_Container() {
    
    // Try to change background and border colors
    Color borderColor = graphicElement.findBorderColor();
    Color backgroundColor = graphicElement.findBackgroundColor();

    // Background of the container
    if (getViewTypeClass().getShape() == 0)
      getComponentSet().add(
        new RectangleFull(0, 0,
                          graphicElement.getWidth(),
                          graphicElement.getHeight(), backgroundColor));
    else getComponentSet().add(
      new RoundRectangleFull(0, 0,
                             graphicElement.getWidth(),
                             graphicElement.getHeight(), backgroundColor));

    // Line under title if existing properties
    if (getViewTypeClass().isDisplayProperties() && graphicElement.getTitleLabelHeight() != 0)
      getComponentSet().add(new Line(0, graphicElement.getHeightName()+1,
                                                  graphicElement.getWidth()-1,
                                                  graphicElement.getHeightName()+1,
                                                  getViewTypeElement().getCorrespondingRealStroke(),
                                                  borderColor));

    // Line under elements
    getComponentSet().add(new Line(0, graphicElement.getYAdditionForContainedTextualElements()+1,
                                                graphicElement.getWidth()-1,
                                      graphicElement.getYAdditionForContainedTextualElements()+1,
                                                getViewTypeElement().getCorrespondingRealStroke(),
                                                borderColor));

    // Line under nodes
    getComponentSet().add(new Line(0, graphicElement.getYAdditionForContainedGraphicalElements()+1,
                                                graphicElement.getWidth()-1,
                                     graphicElement.getYAdditionForContainedGraphicalElements()+1,
                                                getViewTypeElement().getCorrespondingRealStroke(),
                                                borderColor));

    // Classe principal
    addCenteredName();
    if (getViewTypeClass().isDisplayProperties()) addCenteredProperties();


    // Borders around the container
    Component component = new RoundRectangle(0 ,0, graphicElement.getWidth()-2, graphicElement.getHeight()-2,
                                 getViewTypeElement().getCorrespondingRealStroke(),
                                 borderColor);
    if (getViewTypeClass().getShape() == 0)
      component = new Rectangle(0 ,0, graphicElement.getWidth()-2, graphicElement.getHeight()-2,
                                 getViewTypeElement().getCorrespondingRealStroke(),
                                 borderColor);
    getComponentSet().add(component);

    graphicElement.setMasterComponent(component);
  }
  
  public void addShapeName() {
    // GESTION FORME
    int largeurLabel = (int) (graphicElement.getNameLabel().getPreferredSize().getWidth());
    int hauteurLabel = (int) (graphicElement.getNameLabel().getPreferredSize().getHeight());
    // Centrage du label correspondant à la forme
    graphicElement.getNameLabel().setBounds(0, (int) ((getHeight() - graphicElement.getNameLabel().
        getPreferredSize().
        getHeight()) / 2.) + 2,
                                  getWidth(), hauteurLabel);
    // création de l'étiquette finale
    Label finalLabel = new Label(graphicElement.getNameLabel(), getViewTypeElement().getTextColor());
    // Affichage
    getComponentSet().add(finalLabel);
  }
  
  
  /**
   * Puts the name 2 px from the top and 4 px narrower than the element, in a band that is
   * getHeightName() - 2 high, and adds it in the view type's text colour.
   */
  public void addCenteredName() {
    // ################### CLASSE 1 - Centré ###############
    //MAJ localisation du composant texte nom
    graphicElement.getNameLabel().setBounds(
                                  0, 2,
                                  getWidth() - 4,
                                  graphicElement.getHeightName() - 2);
    //Ajout du composant texte
    getComponentSet().add(new Label(graphicElement.getNameLabel(), getViewTypeElement().getTextColor()));
  }
  
  public void addCenteredProperties() {
    
    // ###################### CLASSE 2 - Propriétés centrées #####################
    JLabel propertiesLabel = new JLabel();
    // A DisplayPropertyObject on the view type class chooses the text from the model object;
    // without one, the element's default properties text is used.
    DisplayPropertyObject displayObject = getViewTypeClass().getDisplayPropertyObject();
    if (displayObject == null) {
      // Affichage normal
      propertiesLabel.setText(graphicElement.getCenteredProperties_Default());
    }
    else {
      // Affichage de l'objet de la classe
      propertiesLabel.setText(displayObject.whatToDisplay(graphicElement.getM1Element()));
    }
    
    // MAJ localisation du composant texte propriétés
    int y = graphicElement.getTitleLabelHeight();
    int width = getWidth() - 4;
    // 20 px are reserved per line, minus 2; e.g. 3 lines give a label 58 px high, starting just
    // below the title label.
    int height = graphicElement.getNumberOfLines() * 20 - 2;
    propertiesLabel.setBounds( 0, y, width, height);
    // Ajout du label finale
    getComponentSet().add(new Label(propertiesLabel, getViewTypeElement().getTextColor()));
  }
  
  private ViewTypeElement_Class getViewTypeClass() {
    return graphicElement.getViewTypeClass();
  }
  
  private ComponentSet getComponentSet() {
    return graphicElement.getComponentSet();
  }

}
