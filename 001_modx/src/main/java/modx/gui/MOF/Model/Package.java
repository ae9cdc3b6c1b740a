/*
 * Renders a MOF package both as a browser page and as a one-line label. pageDisplay registers a
 * listener that clears the browser and reruns displayElements on any add, insert, remove or set
 * event on the package. lineDisplay only refreshes its label text on set events. A package without
 * a container also gets a button that creates a new model of that package.
 */
package modx.gui.MOF.Model;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Alias;
import modx.MOF.Model.visibilityKind;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.BrowserItem;
import modx.gui.MOF.Instance.ModelPanel;

public class Package extends BrowserItem{

  modx.MOF.Model.Package mofPackage;
  ModxAdapter listener = null;


  public Package(ModxObject mofPackage){
	super(mofPackage);
	try {
	  // If the argument is not a package, the cast throws and mofPackage is left null, which makes
	  // pageDisplay show an error page instead of the fields.
	  this.mofPackage=(modx.MOF.Model.Package)mofPackage;
	} catch (Exception ex) {
	  this.mofPackage=null;
	}
  }
  
  public void pageDisplay(){
	if (mofPackage==null) {
	  browser.setTitle("Error");
	  browser.addLabel("Element to display is null or is not a package");
	  return;
	}

	listener=new ModxAdapter() {
		public void addPerformed(ModxEvent event) {
		  browser.emptyAll();
		  displayElements();
		};
		public void insertAtPerformed(ModxEvent event) {
		  browser.emptyAll();
		  displayElements();
		};
		public void removePerformed(ModxEvent event) {
		  browser.emptyAll();
		  displayElements();
		};
		public void setPerformed(ModxEvent event) {
		  browser.emptyAll();
		  displayElements();
		};
	  };
	browser.addGUIListenerToAModxObject(mofPackage, listener);
	displayElements();
  }

  public Component lineDisplay(){
	// get_visibility() serves as an index into visibilityKind.values, and the label is followed by
	// the word package and the name.
	final JLabel label=browser.addLabel(visibilityKind.values[mofPackage.get_visibility()]+" package "+mofPackage.get_name());
	ModxListener subListener=new ModxAdapter(){
		public void setPerformed(ModxEvent event){
		  label.setText(visibilityKind.values[mofPackage.get_visibility()]+" package "+mofPackage.get_name());
		}
	  };
	browser.addGUIListenerToAModxObject(mofPackage, subListener);
	return label;
  }

  public void displayElements(){
	browser.setTitle("Package "+mofPackage.get_name());
	if (mofPackage.get_container()==null) {
	  JButton createModelButton=browser.addButton("Create a "+mofPackage.get_name()+" model");
	  browser.addRC();
	  // The parent panel is read and cast when the page is built, not when the button is clicked,
	  // and becomes the parent of any ModelPanel the button creates.
	  final MetaModel metaModelPanel=(MetaModel)browser.getBrowserFrame().getPanelParent();
	  createModelButton.addMouseListener(new MouseAdapter(){
		  public void mouseClicked(MouseEvent e) {
			String newName=JOptionPane.showInputDialog(null,"Name of new "+mofPackage.get_name()+" model",mofPackage.get_name()+"Model");
			// showInputDialog returns null on cancel, so no model is created then; the suggested
			// default name is the package name followed by Model.
			if (newName!=null) {
			  Model model=Models.newModel(newName,mofPackage);
			  new ModelPanel(metaModelPanel,model);
			}
		  }
		  ;
		});
	};
	Utilities.addNameField(mofPackage, browser);	
	// These arrays limit which element kinds the container and contents editors offer for a
	// package.
	java.lang.Class[] possibleContainerClasses={modx.MOF.Model.Package.class, modx.MOF.Model.Class.class};
	Utilities.addContainerField(mofPackage, browser, possibleContainerClasses);	
	Utilities.addVisibilityField(mofPackage, browser);
	Utilities.addAbstractField(mofPackage, browser);
	java.lang.Class[] possibleContainedClasses={Alias.class, modx.MOF.Model.Association.class, modx.MOF.Model.Class.class, modx.MOF.Model.Enumeration.class, modx.MOF.Model.Package.class};
	Utilities.addContentsField(mofPackage, browser, "Contents", possibleContainedClasses);
  }

}
