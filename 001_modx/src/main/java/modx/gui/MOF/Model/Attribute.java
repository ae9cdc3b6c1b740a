/*
 * Shows a MOF Attribute as a full Browser page and as a one-line panel. pageDisplay rejects a
 * non-Attribute, registers one listener on the attribute, then builds the page. On any add,
 * insert, remove or set event, that listener empties the page and calls displayElements again.
 * lineDisplay builds its panel through composeLineDisplayPanel and re-runs that method on set
 * events. The panel's Rename and Delete buttons change the attribute directly.
 */
package modx.gui.MOF.Model;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.Browser;
import modx.gui.BrowserItem;

/**  A Browser Item showing a Model::Attribute.
  */
public class Attribute extends BrowserItem {

  /**
   * Null when the constructor's cast failed; pageDisplay checks this before building anything.
   */
  modx.MOF.Model.Attribute mofAttribute;
  ModxAdapter listener; // Used to listen to the Attribute,
                        // whose name and other attributes are displayed on the
                        // page


  /** Build a BrowserItem presenting the given Attribute.
   */
  public Attribute(ModxObject mofAttribute) {
    super(mofAttribute);
    listener = null;
    try {
      // A ClassCastException is caught and leaves the field null, which makes pageDisplay show the
      // error page.
      this.mofAttribute = (modx.MOF.Model.Attribute)mofAttribute;
    }
    catch (Exception ex) {
      this.mofAttribute = null;
    }
  }


  /** Constructs the Browser page for Attribute.
   */
  public void pageDisplay() {
    if (mofAttribute == null) {
      browser.setTitle("Error");
      browser.addLabel("Element to display is null or is not an Attribute");
      return;
    }

    // Each handler empties the page before rebuilding, so fields are not appended twice.
    listener =
      new modx.core.ModxAdapter() {
        public void addPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void insertAtPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void removePerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }

        public void setPerformed(ModxEvent ev) {
          browser.emptyAll();
          displayElements();
        }
      };

    // Adding modx listeners
    browser.addGUIListenerToAModxObject(mofAttribute, listener);

    displayElements();
  }



  /**  Returns a line showing on what this item is,
   *   and giving some information relative to it.
   *   For an Attribute, what is returned is a panel showing its visibility,
   *   type, multiplicity and name.
   */
  public Component lineDisplay() {
    JPanel panel = new JPanel();
    panel.setBackground(Browser.backgroundColor);
    // The panel is added to the browser here and also returned to the caller.
    composeLineDisplayPanel(panel);
    browser.add(panel);

    ModxListener subListener;
    // Adding modx listeners
    subListener =
      new modx.core.ModxAdapter() {
        // A set event on the attribute refills the same panel object, so the browser keeps its
        // place for it.
        public void setPerformed(ModxEvent ev) {
          composeLineDisplayPanel(panel);
          // The old and new values differ so that this property-change event is actually fired.
          // Equal int values would suppress it.
          panel.firePropertyChange("truc",3,2);
        }
      };
    browser.addGUIListenerToAModxObject(mofAttribute, subListener);
    
    return panel;
  }



  /**
   * Fields go first on the main page, then into two nested sub-browsers: one for the Modx-specific
   * settings and one for the properties listed as not supported.
   */
  public void displayElements() {

    browser.setTitle("Attribute "+mofAttribute.get_name());
    Utilities.addNameField(mofAttribute, browser);
    java.lang.Class[] possibleContainerClasses = {modx.MOF.Model.Class.class};
    Utilities.addContainerField(mofAttribute, browser, possibleContainerClasses);
    Utilities.addVisibilityField(mofAttribute, browser);
    Utilities.addTypeField(mofAttribute, browser);
    Utilities.addMultiplicityField(mofAttribute, browser);
    Utilities.addChangeableField(mofAttribute, browser);
    Utilities.addAnnotationField(mofAttribute, browser);

    Browser modxBrowser = new Browser();
    browser.add(modxBrowser);
    modxBrowser.setTitle(" Modx details ");
    Utilities.addM0presenceField(mofAttribute, modxBrowser);
    Utilities.addAttributeForNameField(mofAttribute, modxBrowser);

    Browser nonSupportedBrowser = new Browser();
    browser.add(nonSupportedBrowser);
    nonSupportedBrowser.setTitle(" Non supported properties ");
    Utilities.addDerivedField(mofAttribute, nonSupportedBrowser);
    Utilities.addScopeField(mofAttribute, nonSupportedBrowser);


  }

  /**
   * The panel is cleared first because this runs again on every set event. Otherwise labels and
   * buttons would pile up.
   */
  public void composeLineDisplayPanel(JPanel panel) {
    JLabel label;
    JButton renameButton;
    JButton deleteButton;
    panel.removeAll();
    panel.setLayout(new FlowLayout());
    label=new JLabel("[attribute]");
    panel.add(label);
    panel.add(Utilities.createVisibilityLabel(mofAttribute));
    panel.add(Utilities.createTypeLabel(mofAttribute));
    panel.add(Utilities.createMultiplicityLabel(mofAttribute));
    panel.add(new JLabel(mofAttribute.get_name()));

    renameButton=new JButton("Rename");
    panel.add(renameButton);
    renameButton.addMouseListener(
      new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
           // showInputDialog returns null on cancel, and the name is then left unchanged.
           String newName = JOptionPane.showInputDialog(null,"New name for "+mofAttribute.get_name(),mofAttribute.get_name());
           if(newName != null) mofAttribute.set_name(newName);
         }
      }
    );
    deleteButton = new JButton("Delete");
    panel.add(deleteButton);
    deleteButton.addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          int answer = JOptionPane.showConfirmDialog(null,"Are you sure to delete "+mofAttribute.get_name()+" attribute");
          if(answer==JOptionPane.YES_OPTION) {
            // Deletion goes through the attribute's container. Rebuilding any page that shows it
            // is left to whatever listens on that container.
            mofAttribute.get_container().remove_contents(mofAttribute);
          }
        }
      }
    );
  }


}
