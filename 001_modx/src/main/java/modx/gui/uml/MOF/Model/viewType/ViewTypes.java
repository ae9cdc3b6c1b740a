/*
 * Keeps one static registry of view types, shared by the whole program, in which each entry is
 * identified by its metamodel package (compared by reference) and its name. Adding, copying,
 * renaming and removing all check this registry through getViewType and then notify every
 * registered ViewTypesListener. getMenuFor builds a Swing menu that is rebuilt from the registry
 * each time the mouse enters it, and its items call back into these methods.
 * showMetaModelPartForViewType applies a view type's displayable flags to the matching classes and
 * associations of a class diagram.
 */
package modx.gui.uml.MOF.Model.viewType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import modx.gui.MOF.Model.MetaModel;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.UMLAssociation;
import modx.gui.uml.MOF.Model.UMLClass;

/**
 * This class manages view types 
 *
 */
public class ViewTypes {

	/**
	 * Holds the entries of every package in insertion order, and every lookup scans it linearly.
	 */
	static Vector viewTypes = new Vector();
	/**
	 * Builds suggested names in the dialogs and is shared by them; it is incremented each time a
	 * dialog opens, even when the user cancels, so suggestions such as view0 and view1 never
	 * repeat.
	 */
	static int viewCounter = 0;
	
	/**
	 * Returns the first entry whose package is the same object and whose name is equal, or null.
	 * The add, copy and rename methods refuse a name already taken in the package, so through them
	 * there is at most one match.
	 */
	public static ViewType getViewType(modx.MOF.Model.Package _package, String name) {
		ViewType current; 
		for (int i = 0; i < viewTypes.size(); i++) {
			current = (ViewType) viewTypes.get(i);
			if ((current._package == _package) && (current.getName().equals(name))) return current;
		}
		return null;
	}

	/**
	 * Uses two passes over the registry: the first counts matches so the array has the exact size,
	 * and the second fills it in registry order; with no match it returns an empty array.
	 */
	public static ViewType[] getViewTypes(modx.MOF.Model.Package _package) {

		ViewType current;
		int cpt = 0;
		for (int i = 0; i < viewTypes.size(); i++) {
			current = (ViewType) viewTypes.get(i);
			if (current._package == _package) cpt++;
		}
		ViewType result[] = new ViewType[cpt];
		cpt = 0;
		for (int i = 0; i < viewTypes.size(); i++) {
			current = (ViewType) viewTypes.get(i);
			if (current._package == _package) result[cpt++] = current;
		}

		return result;
	}
	/**
	 * Adding an existing name returns the entry already registered and fires nothing, so adding
	 * "view0" twice yields one object and one viewTypesAdded event.
	 */
	public static ViewType addViewType(modx.MOF.Model.Package _package, String name) {
		if (getViewType(_package, name) != null) return getViewType(_package, name);
		ViewType result = new ViewType(_package, name);
		viewTypes.add(result);
		fireViewTypeAdded(result);
		return result;
	}

	/**
	 * Unlike addViewType, a clash with a name in the base's package returns null, and callers must
	 * check for it.
	 */
	public static ViewType addACopyOfViewType(ViewType baseViewType, String copyName) {
		if (getViewType(baseViewType.getPackage(), copyName) != null) return null;
		ViewType copy = baseViewType.giveACopy(copyName);
		viewTypes.add(copy);
		fireViewTypeAdded(copy);
		return copy;
	}

	/**
	 * Does nothing when the view type is not registered under its current name or the new name is
	 * taken; renaming "A" to "A" is therefore a no-op, because the lookup finds the view type
	 * itself.
	 */
	public static void renameViewType(ViewType viewType, String newName) {
		modx.MOF.Model.Package metamodel = viewType.getPackage();
		String oldName = viewType.getName();
		if (getViewType(metamodel, oldName) == null) return;
		if (getViewType(metamodel, newName) != null) return;
		viewType.setName(newName);
		fireViewTypeRename(viewType, newName);
	}
	
	public static void removeViewType(modx.MOF.Model.Package _package, String name) {
		if (getViewType(_package, name) == null) return;
		removeViewType(getViewType(_package, name));
	}

	/**
	 * Listeners are told after the entry has left the registry, so getViewType called from a
	 * listener no longer finds it.
	 */
	public static void removeViewType(ViewType viewType) {
		viewTypes.remove(viewType);
		fireViewTypeRemoved(viewType);
	}

	/*
	 * Show or hide the classes and associations of a diagram according to a view type
	 */
	public static void showMetaModelPartForViewType(ViewType viewType, ClassDiagramPanel diagram) {
		final ClassDiagramManager uml_diagram = diagram.getManager();
		final ViewTypeElement_Class[] classes = viewType.getViewTypeElement_Classes();
		final ViewTypeElement_Association[] associations = viewType.getViewTypeElement_Associations();
		UMLClass umlClass;
		// Every listed class is set either way, so earlier hides are undone; classes the view type
		// does not list keep their current state.
		for (int i = 0; i < classes.length; i++) {
			umlClass = uml_diagram.getEquivalentUmlClass(classes[i].get_Class());
			umlClass.setHidden(! classes[i].isDisplayable());
		}
		UMLAssociation umlAssociation;
		// Associations are treated the same way as classes, through the diagram's equivalent UML
		// association.
		for (int i = 0; i < associations.length; i++) {
			umlAssociation = uml_diagram.getEquivalentUmlAssociation(associations[i].getAssociation());
			umlAssociation.setHidden(! associations[i].isDisplayable());
		}
	}
	
	/*
	 * Get the View type menu for a package
	 */
	public static JMenu getMenuFor(modx.MOF.Model.Package _package) {

		final modx.MOF.Model.Package menuPackage = _package;
		final JMenu menu = new MxMenu("View types");
		
		// The contents are rebuilt on every mouse entry so they reflect view types added, renamed
		// or removed since the last time, and removeAll prevents duplicated items.
		menu.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				menu.removeAll();
				addItemsFor(menu, menuPackage);

				JMenuItem addItem =  new MxMenuItem("Add a view type");
				menu.add(addItem);
				addItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// With viewCounter at 3 the suggestion is "view3" and the counter becomes
						// 4; Cancel returns null and nothing is added.
						String viewTypeName = JOptionPane.showInputDialog(null, "Name of the new view type for "+menuPackage.get_name(),"view"+viewCounter++);
						if (viewTypeName == null) return;
						// If the name already exists, addViewType returns the existing view type,
						// and the same call the Edit item makes is applied to it.
						ViewType viewType = ViewTypes.addViewType(menuPackage, viewTypeName);
						viewType.associateImage(null);
					}
				});
			}
		});
		return menu;
	}
	
	public static void addItemsFor(JMenu menu, modx.MOF.Model.Package _package) {
		// Each view type gets a submenu named after it, holding Rename, Edit, Show, Create a copy
		// and Remove in that order; the submenus follow registry order.
		ViewType viewTypes[] = getViewTypes(_package);
		for (int i = 0; i<viewTypes.length; i++) {
			// Each item's listener captures this final copy, so it acts on its own view type.
			final ViewType _viewType = viewTypes[i];
			final JMenu menuView = new MxMenu(viewTypes[i].getName());
			JMenuItem renameItem = new MxMenuItem("Rename");
			JMenuItem editItem = new MxMenuItem("Edit");
			JMenuItem removeItem = new MxMenuItem("Remove");
			JMenuItem showItem = new MxMenuItem("Show corresponding part of metamodel");
			JMenuItem copyItem = new MxMenuItem("Create a copy");
			menuView.add(renameItem);
			renameItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog is prefilled with the current name, and Cancel gives null and
					// skips the rename; a name already taken is ignored silently by
					// renameViewType.
					String newName = JOptionPane.showInputDialog(null, "New name for " + _viewType.getName(), _viewType.getName());
					if (newName != null) ViewTypes.renameViewType(_viewType, newName);
				}
			});
			menuView.add(editItem);
			editItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_viewType.associateImage(null);
				}
			});
			menuView.add(showItem);
			showItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The class diagram of the package is the one in its metamodel panel.
					ClassDiagramPanel diagram = ((MetaModel) Editor.getEditorPanel(_viewType.getPackage())).getClassDiagramPanel();
					showMetaModelPartForViewType(_viewType, diagram);
					// The diagram is flagged as changed, then refreshed and repainted, so the new
					// hidden flags become visible.
					ClassDiagramPanel.setChangesOccured(true);
					diagram.refresh();
					diagram.repaint();
				}
			});
			menuView.add(copyItem);
			copyItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The suggested name has the form "A_copy5" when viewCounter is 5, and the
					// counter advances even on Cancel.
					String copyName = JOptionPane.showInputDialog(null, "Name of copy " + _viewType.getName(), _viewType.getName()+"_copy"+viewCounter++);
					if (copyName == null) return;
					ViewType viewType = ViewTypes.addACopyOfViewType(_viewType, copyName);
					// null when a view type with this name already exists
					if (viewType != null) viewType.associateImage(null);
				}
			});
			menuView.add(removeItem);
			removeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int answer = JOptionPane.showConfirmDialog(null, "Are you sure to delete "+_viewType.getName()+" viewType");
					// No, Cancel or closing the dialog leaves the view type in place.
					if (answer == JOptionPane.YES_OPTION) ViewTypes.removeViewType(_viewType);
				}
			});
			menu.add(menuView);
		}
	}
	
	/*************************************
	 ***********************************
	 * Listeners management
	 ***********************************
	 ************************************/

	public static Vector listeners = null;
	/**
	 * The list is created on first registration, and a null listener is ignored; a listener added
	 * twice receives each event twice.
	 */
	public static void addViewTypesListener(ViewTypesListener listener) {
		if (listeners == null) listeners = new Vector();
		if (listener != null) listeners.add(listener); 
	}

	/**
	 * Removes one occurrence, and does nothing before any listener has been registered.
	 */
	public static void removeViewTypesListener(ViewTypesListener listener) {
		if (listeners == null) return;
		listeners.remove(listener);
	}

	/**
	 * Like the other fire methods, this does nothing until a listener exists and calls listeners
	 * in registration order.
	 */
	public static void fireViewTypeRename(ViewType viewType, String newName) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			((ViewTypesListener)listeners.get(i)).viewTypesRename(viewType, newName);
		}
	}

	public static void fireViewTypeRemoved(ViewType viewType) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			((ViewTypesListener)listeners.get(i)).viewTypesRemoved(viewType);
		}
	}

	public static void fireViewTypeAdded(ViewType viewType) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			((ViewTypesListener)listeners.get(i)).viewTypesAdded(viewType);
		}
	}

	public static void fireViewTypeChanged(ViewType viewType) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			((ViewTypesListener)listeners.get(i)).viewTypesChanged(viewType);
		}
	}
}
