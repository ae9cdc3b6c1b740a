package modx.gui.MOF.Model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import modx.MOF.Base;
import modx.MOF.Model.DataType;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Namespace;
import modx.gui.SelectObjectButton;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;

/**
* A special kind of button that displays on click a popup menu, with the contents of MOF models.
* It includes a special popup menu once the button is clicked.
* For example, if a model just contains a package "Base", containing basic
* types as classes, the popup menu will be as follows:
* Base :
*    - Boolean
*    - Float
*    - etc.
*/
public class SelectMetaObjectButton extends SelectObjectButton {

  public SelectMetaObjectButton() {
	super();
  }

  public SelectMetaObjectButton(String text) {
	super(text);
  }
  
  /**
   * This method shows the specific popup menu when the button is clicked.
   * The basic structure of a popup menu is as follows:
   * Base types :          // Base types, as taken from Base.types
   *    - Boolean
   *    - Float
   *    - etc.
   * <Metamodel 1> :       // the menu itself selects the Metamodel
   *  - <obj1>
   *  - <obj2>
   *  - <obj3>
   * <Metamodel 2> :
   *  - ...
   */
  public void show(final MouseEvent e) {
	// Base types always come first, then one entry per metamodel returned by
	// Metamodels.allMetamodels.
	JPopupMenu popup=new MxPopupMenu();
	JMenu menu=new MxMenu("Base types");
	popup.add(menu);
	for (int i=0;i<Base.types.length;i++){
	  final JMenuItem item=new MxMenuItem(Base.types[i].get_name());
	  final DataType baseType=Base.types[i];
	  menu.add(item);
	  item.addMouseListener(new MouseAdapter() {
		  public void mousePressed (MouseEvent e) {
			// Selection is reported on mouse press. Without a listener, choosing an item does
			// nothing.
			if (listener!=null) listener.objectSelected(baseType);
		  }
		});
	};
	modx.MOF.Model.Package[] metamodels=Metamodels.allMetamodels();
	for (int i=0;i<metamodels.length;i++){
	  popup.add(correspondingItem(metamodels[i]));
	};
	popup.show(e.getComponent(), e.getX(), e.getY());
  }
  
  /** 
   * This method returns the MenuItem (possibly Menu) corresponding to container
   */
  public JMenuItem correspondingItem(Namespace container){
	// Final copy so the anonymous listeners can capture it.
	final ModelElement _container=(ModelElement)container;

	ModelElement [] contents=container.get_contents();
	// An empty namespace becomes a plain selectable item. A non-empty one becomes a submenu.
	if(contents.length==0){
	  JMenuItem item=new MxMenuItem(container.get_name());
	  item.addMouseListener(new MouseAdapter() {
		  public void mousePressed (MouseEvent e) {
			if (listener!=null) listener.objectSelected(_container);
		  }
		});
	  return item;
	} else {
	  JMenu menu=new MxMenu(container.get_name());
	  // The submenu itself can also be pressed to select the container, not only its entries.
	  menu.addMouseListener(new MouseAdapter() {
		  public void mousePressed (MouseEvent e) {
			if (listener!=null) listener.objectSelected(_container);
		  }
		});
	  for (int i=0;i<contents.length;i++){
		final ModelElement current=contents[i];
		// Only packages are expanded recursively. Classes and enumerations are leaf items even if
		// they have contents, and every other kind of element is left out.
		if (contents[i] instanceof modx.MOF.Model.Package) {
		  menu.add(correspondingItem((Namespace)current));
		} else if ((contents[i] instanceof modx.MOF.Model.Class)||(contents[i] instanceof modx.MOF.Model.Enumeration)) {
		  // do not display inside elements other than Packages, Classes and Enumerations
		  JMenuItem item=new MxMenuItem(current.get_name());
		  menu.add(item);
		  item.addMouseListener(new MouseAdapter() {
			  public void mousePressed (MouseEvent e) {
				if (listener!=null) {
				  listener.objectSelected(current);
				}
			  }
			});
		}
	  }
	  return menu;
	}
  }
}
