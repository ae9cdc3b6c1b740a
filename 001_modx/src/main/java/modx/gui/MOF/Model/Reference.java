/*
 * Renders a MOF reference as a browser page showing its name field and as a one-line label. As in
 * Package, pageDisplay registers a listener that clears the browser and rebuilds the page on any
 * add, insert, remove or set event.
 */
package modx.gui.MOF.Model;

import java.awt.Component;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxObject;
import modx.gui.BrowserItem;

public class Reference extends BrowserItem{

  modx.MOF.Model.Reference mofReference;
  ModxAdapter listener = null;

  public Reference(ModxObject mofReference) {
	super(mofReference);
	try {
	  // A non-reference argument makes the cast throw and leaves mofReference null, which
	  // pageDisplay reports as an error.
	  this.mofReference=(modx.MOF.Model.Reference)mofReference;
	} catch (Exception ex) {
	  this.mofReference=null;
	};
  }
  
  public void pageDisplay(){
	if (mofReference==null) {
	  browser.setTitle("Error");
	  browser.addLabel("Element to display is null or is not an Attribute");
	  return;
	};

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
	browser.addGUIListenerToAModxObject(mofReference, listener);
	displayElements();
  }

  public Component lineDisplay(){
	try {
	  // If any step from the referenced end to its type's name throws, for example on a null end
	  // or type, the label falls back to the reference name alone.
	  return browser.addLabel("[reference] "+mofReference.get_referencedEnd().get_type().get_name()+" "+mofReference.get_name());
	} catch (Exception e) {
	  return browser.addLabel("[reference] "+mofReference.get_name());
	}
  }

  public void displayElements(){
	browser.setTitle("Reference "+mofReference.get_name());
	// name
	Utilities.addNameField(mofReference, browser);
  }

}
