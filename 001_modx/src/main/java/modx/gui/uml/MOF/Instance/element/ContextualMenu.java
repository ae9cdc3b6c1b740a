/*
 * Builds a right-click popup for one diagram element and ties each entry to an action on that
 * element, its model object, its container link or its view. metaMenuInvoked creates a new popup
 * on every call, adds groups of entries in a fixed order and shows the popup at the click point.
 * Several groups depend on conditions: resize entries need contained objects, remove entries need
 * delete rights from the view type, link submenus need the element's type to match an association
 * end, and operation entries need a JS function. The link-to-new actions all ask for a name,
 * create the object in the root space, add it to the view, link it to this element and refresh the
 * panel.
 */
package modx.gui.uml.MOF.Instance.element;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Space;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.gui.Browser;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;
import modx.gui.uml.MOF.Instance.UMLM1Element;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;

/**
 * Menu qui appairait suite à un clic droit sur nos éléments graphiques de la vue.
 */
public class ContextualMenu {

  /**
   * Element the menu acts on; every listener reads it when clicked, not when the menu is built.
   */
  UMLM1Element graphicElement = null;

  public ContextualMenu(UMLM1Element graphicElement) {
    this.graphicElement = graphicElement;
  }

  public void metaMenuInvoked(MouseEvent e) {
    // Entries appear in the order of these calls; any group whose condition fails simply adds
    // nothing.
    final JPopupMenu popup = new MxPopupMenu();
    createEditItem(popup);
    createRenameItem(popup);
    createResizeItems(popup);
    createClassicLinkItem(popup);
    createSpecificLinkItems(popup);
    createRemoveItem(popup);
    createRemoveFromItems(popup);
    createRemoveFromViewItem(popup);
    createOperationItems(popup);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  private void createOperationItems(final JPopupMenu popup) {
    // Vue d'appui
    ViewTypeElement_Operation[] operations = graphicElement.getViewPanel().getViewType().getOperations();
    // trier opérations
    Arrays.sort(operations);
    // parcours opérations
    for (int i = 0; i < operations.length; i++) {
      // si la méthode est JS
      if (operations[i].getJsFunction() != null) {

        // définir item menu
        final ViewTypeElement_Operation operation = operations[i];
        operation.getParams();
        JMenuItem menuItem = new JMenuItem(operations[i].getName());
        popup.add(menuItem);

        // listener
        ActionListener listener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Runs the operation with a null first argument and the element's view panel.
            operation.execute(null, graphicElement.getViewPanel());
          }
        };
        menuItem.addActionListener(listener);
      }
    }
  }

  private void createRemoveFromViewItem(final JPopupMenu popup) {
    JMenuItem menuItem = new MxMenuItem("Remove from this view");
    popup.add(menuItem);
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Asks the view manager to take this element's model object out of the current view only.
        graphicElement.getViewPanel().getViewManager().removeExistingM1Element(
          graphicElement.getM1Element());
      }
    };
    menuItem.addActionListener(listener);
  }

  private void createRemoveFromItems(final JPopupMenu popup) {
    // The null check on the container runs first and short-circuits, so the container link is read
    // only when a container exists; the delete right comes from the view type of that link's
    // association.
    if (graphicElement.getContainer() != null &&
        (graphicElement.getViewPanel().getViewType().getViewTypeElement_Association
         (graphicElement.getContainerLink().getAssociation())).isDeleteRight())  {
      JMenuItem menuItem =
          new MxMenuItem("Remove from " +
                         graphicElement.getContainer().getM1Element().get_name());
      popup.add(menuItem);
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Removes the link to the container through the link's own factory; the entry's label
          // names the container's object.
          graphicElement.getContainerLink().getLinkFactory().
              removeLink(graphicElement.getContainerLink());
        }
      };
      menuItem.addActionListener(listener);
    }
  }

  private void createRemoveItem(final JPopupMenu popup) {
    // suivant type removable
    if (graphicElement.getViewPanel().getViewType()
                            .getViewTypeElement_Class(
         graphicElement.getM1Element().get_class()).
        isDeleteRight()) {

      JMenuItem menuItem = new MxMenuItem("Remove");
      popup.add(menuItem);
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Deletes the model object itself through its object factory.
          graphicElement.getM1Element().getObjectFactory().removeObject(
            graphicElement.getM1Element());
        }
      };
      menuItem.addActionListener(listener);
    }
  }

  private void createSpecificLinkItems(final JPopupMenu popup) {
    Association[] associations =
        graphicElement.
        getPossibleAssociationsWithMe();
    // Each association is tried from both ends, so an element whose type matches both ends gets
    // two submenus; each association is expected to have at least two ends.
    for (int index = 0; index < associations.length; index++) {
      modx.MOF.Model.Association association = associations[index];
      AssociationEnd[] ends = association.getEnds();
      createSpecificLinkItems_IfOnLeft(popup, association, ends);
      createSpecificLinkItems_IfOnRight(popup, association, ends);
    }
  }

  private void createSpecificLinkItems_IfOnRight(final JPopupMenu popup,
      final modx.MOF.Model.Association association, final AssociationEnd[] ends) {
    // This element matches end 1, so the submenu offers new objects of end 0's type and its
    // subclasses; in a nested association the label reads "Add a new" instead of "Link to a new".
    if (graphicElement.getM1Element().isOfType( (modx.MOF.Model.Class) ends[1].
                                               get_type())) {
      JMenu menu = new MxMenu("Link to a new " + ends[0].get_name());
      if (isNested(graphicElement, association)) {
        menu.setText("Add a new " + ends[0].get_name());
      }
      final modx.MOF.Model.Class[] classes = ( (modx.MOF.Model.Class) ends[0].
                                              get_type()).getAllSubClasses(true);
      createSpecificLinkItems_IfOnRight_LookingForRelatedAssos(popup,
          association, menu, classes);
    }
  }

  private void createSpecificLinkItems_IfOnLeft(final JPopupMenu popup,
      final modx.MOF.Model.Association association, final AssociationEnd[] ends) {
    // Mirror of the right-side case: the element matches end 0, and new objects are offered for
    // end 1.
    if (graphicElement.getM1Element().isOfType( (modx.MOF.Model.Class) ends[0].
                                               get_type())) {
      JMenu menu = new MxMenu("Link to a new " + ends[1].get_name());
      if (isNested(graphicElement, association)) {
        menu.setText("Add a new " + ends[1].get_name());
      }
      final modx.MOF.Model.Class[] classes = ( (modx.MOF.Model.Class) ends[1].
                                              get_type()).getAllSubClasses(true);
      createSpecificLinkItems_IfOnLeft_LookingForRelatedAssos(popup, association,
          menu, classes);
    }
  }

  private void createSpecificLinkItems_IfOnRight_LookingForRelatedAssos(final JPopupMenu popup,
      final modx.MOF.Model.Association association, JMenu menu,
      final modx.MOF.Model.Class[] classes) {
    // One entry per class; clicking it creates an object of exactly that class.
    for (int i = 0; i < classes.length; i++) {
      final modx.MOF.Model.Class subClass = classes[i];
      JMenuItem menuItem = new MxMenuItem(subClass.get_name());
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // saisie nom
          String objectName = JOptionPane.showInputDialog(null,
              "Name for this new " + subClass.get_name(),
              subClass.get_name() + Space.idCounter);
          // Cancelling the dialog returns null and stops before any object is created. The
          // suggested name is the class name followed by Space.idCounter.
          if (objectName == null) {
            return;
          }
          // création objet
          modx.MOF.Instance.ObjectFactory objectFactory = graphicElement.
              getViewPanel().getModelPanel().getModel().
              getRootSpace().getObjectFactory(subClass);
          modx.MOF.Instance.Object object = objectFactory.addObject();
          object.set_name(objectName);
          // ajout objet
          graphicElement.getViewPanel().getViewManager().
              addExistingM1Element(object);
          // ajout lien
          LinkFactory linkFactory = graphicElement.getViewPanel().
              getModelPanel().getModel()
              .getRootSpace().getLinkFactory(
              association);
          // The new object is the first link argument, which places it on end 0, the end offered
          // by this submenu; the new element is not moved here.
          linkFactory.addLink(object, graphicElement.getM1Element());
          // rafraichissement
          graphicElement.getPanel().refresh();
          graphicElement.getPanel().repaint();
        }
      });
      menu.add(menuItem);
    }
    popup.add(menu);
  }

  private void createSpecificLinkItems_IfOnLeft_LookingForRelatedAssos(final JPopupMenu popup,
      final modx.MOF.Model.Association association, JMenu menu,
      final modx.MOF.Model.Class[] classes) {
    for (int i = 0; i < classes.length; i++) {
      final modx.MOF.Model.Class subClass = classes[i];
      JMenuItem menuItem = new MxMenuItem(subClass.get_name());
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // saisie nom
          String objectName = JOptionPane.showInputDialog(null,
              "Name for this new " + subClass.get_name(),
              subClass.get_name() + Space.idCounter);
          if (objectName == null) {
            return;
          }
          // création objet
          modx.MOF.Instance.ObjectFactory objectFactory = graphicElement.
              getViewPanel().getModelPanel().getModel().
              getRootSpace().getObjectFactory(subClass);
          modx.MOF.Instance.Object object = objectFactory.addObject();
          object.set_name(objectName);
          // ajout objet
          UMLM1Element newElement =
              graphicElement.getViewPanel().getViewManager()
              .addExistingM1Element(object);
          // ajout lien
          LinkFactory linkFactory = graphicElement.getViewPanel().
              getModelPanel().getModel()
              .getRootSpace().getLinkFactory(
              association);
          // Here this element's object goes first, on end 0, and the new object second, on end 1.
          linkFactory.addLink(graphicElement.getM1Element(), object);
          // Outside a nested association the new element goes 50 px to the right of and 50 px
          // below this element's bottom-right corner; e.g. an element at (100,40) of size 120x60
          // puts the new one at (270,150).
          if (!isNested(graphicElement, association)) {
            // maj poistion
            newElement.setLocation(graphicElement.getX() +
                                   graphicElement.getWidth() + 50,
                                   graphicElement.getY() +
                                   graphicElement.getHeight() + 50);
            System.out.println("déplacement à droite fait");
          }
          // rafraichissement
          graphicElement.getPanel().refresh();
          graphicElement.getPanel().repaint();
        }
      });
      menu.add(menuItem);
    }
    popup.add(menu);
  }

  protected boolean isNested(UMLM1Element element,
                             Association association) {
    // The answer depends only on the end-2 instance style of the association's view type; a true
    // result changes the submenu label to "Add a new" and, for left-side creation, keeps the new
    // element in place.
    int endStyle =
        graphicElement.getViewPanel().
        getViewType().getViewTypeElement_Association(association).
        getEnd2ForInstances();
    // 8 et 9 : extrémités en losange (composition / agrégation)
    if (endStyle == 8
        || endStyle == 9) {
      return true;
    } else {
      return false;
    }
  }

  private void createClassicLinkItem(final JPopupMenu popup) {
    JMenuItem menuItem = new MxMenuItem("Link with");
    popup.add(menuItem);
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Placer en mode liaison
        graphicElement.getViewPanel().setCurrentState(modx.gui.uml.MOF.Model.ClassDiagramListener.LINK);
        graphicElement.getViewPanel().setLinkedObject(graphicElement.getTempo());
      }
    };
    menuItem.addActionListener(listener);
  }

  private void createResizeItems(final JPopupMenu popup) {
    // Shown only when the element holds at least one object; "Resize" calls adaptedResize(false)
    // and "Resize all" calls adaptedResize(true).
    if (graphicElement.getMyObjects().size() > 0) {
      JMenuItem menuItem = new MxMenuItem("Resize");
      popup.add(menuItem);
      // listener
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          graphicElement.adaptedResize(false);
        }
      };
      menuItem.addActionListener(listener);
      // ajout resize multiple
      menuItem = new MxMenuItem("Resize all");
      popup.add(menuItem);
      // listener
      listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          graphicElement.adaptedResize(true);
        }
      };
      menuItem.addActionListener(listener);
    }
  }

  private void createRenameItem(final JPopupMenu popup) {
    JMenuItem menuItem;
    // menu renommer
    menuItem = new MxMenuItem("Rename");
    popup.add(menuItem);
    // listener
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // saisie du nouveau nom
        String objectName = JOptionPane.showInputDialog(null,
            "New name for " + graphicElement.getM1Element().get_name(),
            graphicElement.getM1Element().get_name());
        // rename
        if (objectName == null) {
          return;
        }
        graphicElement.getM1Element().set_name(objectName);
      }
    };
    menuItem.addActionListener(listener);
  }

  private void createEditItem(final JPopupMenu popup) {
    JMenuItem menuItem;
    // menu editer
    menuItem = new MxMenuItem("Edit");
    popup.add(menuItem);
    // listener
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // instancie browser
        JDialog editor = new JDialog( (Frame) null, false);
        editor.setTitle("JS shell of Modx");
        editor.setSize(600, 400);
        editor.setLocation(30, 30);
        editor.getContentPane().setLayout(new GridLayout(1, 1));
        Browser browser = new Browser();
        editor.getContentPane().add(browser);
        // The browser is pointed at the element's model object before the dialog becomes visible.
        browser.changeBrowserItem(graphicElement.getM1Element());
        editor.setVisible(true);
      }
    };
    menuItem.addActionListener(listener);
  }
}
