/*
 * Shows a MOF class as a page in a browser. pageDisplay registers one listener on the element. On
 * add, insert, remove and set events, that listener empties the browser and calls displayElements
 * again, so no widget has to track which part changed. displayElements builds the name, container,
 * visibility, abstract and contents fields through Utilities. It then adds a nested supertypes
 * browser with a selector that appends a superclass, and one row per supertype whose right-click
 * menu offers display, insert-before and remove. lineDisplay returns a one-line label that a set
 * listener keeps current. Edits are made on mofClass rather than on the widgets.
 */
package modx.gui.MOF.Model;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import modx.MOF.Model.GeneralizableElement;
import modx.MOF.Model.Operation;
import modx.MOF.Model.visibilityKind;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.Browser;
import modx.gui.BrowserItem;
import modx.gui.SelectButtonListener;

public class Class extends BrowserItem
{
	/**
	 * The wrapped element seen as a MOF class. It is null when the constructor's cast fails, and
	 * pageDisplay checks for that before drawing anything.
	 */
	modx.MOF.Model.Class mofClass;

	ModxAdapter listener = null;
	public Class(ModxObject _modx)
	{
		super(_modx);
		try
		{
			// A wrong type throws ClassCastException, which is caught below. A null _modx passes
			// the cast and also leaves mofClass null.
			mofClass = (modx.MOF.Model.Class)_modx;
		}
		catch(Exception e)
		{
			mofClass = null;
		}
	}

	public void pageDisplay()
	{
		if( mofClass == null )
			{
				browser.setTitle("Error");
				browser.addLabel("Element to display is null or is not a Class");
				return;
			}
		// The four handlers all do the same thing: empty the page, then rebuild it from the
		// element's current state.
		listener = new ModxAdapter(){
				public void addPerformed(ModxEvent e)
				{
					browser.emptyAll();
					displayElements();
				}
				public void insertAtPerformed(ModxEvent e)
				{
					browser.emptyAll();
					displayElements();
				}
				public void removePerformed(ModxEvent e)
				{
					browser.emptyAll();
					displayElements();
				}
				public void setPerformed(ModxEvent e)
				{
					browser.emptyAll();
					displayElements();
				}
			};
		browser.addGUIListenerToAModxObject(mofClass, listener);
		displayElements();
	}
	
	public Component lineDisplay()
	{
		// The text is the visibilityKind.values entry at index get_visibility(), then " class ",
		// then the name. The index must lie within that table.
		final JLabel label = this.browser.addLabel( visibilityKind.values[mofClass.get_visibility()] + " class " + mofClass.get_name() );
		// Only set events are handled here. A name or visibility change rewrites the label text in
		// place, because the line keeps the same shape.
		ModxListener tempListener = new ModxAdapter(){
				public void setPerformed(ModxEvent e)
				{
					label.setText(visibilityKind.values[mofClass.get_visibility()] + " class " + mofClass.get_name() );
				}
			};
		this.browser.addGUIListenerToAModxObject(mofClass, tempListener);
		return label;
	}
	
	
	public void displayElements()
	{
		browser.setTitle("Class " + mofClass.get_name() );

		Utilities.addNameField(mofClass, browser);

		// Allowed containers are Package or Class, so a Class may be nested inside another Class.
		java.lang.Class<?>[] possibleContainerClasses = {modx.MOF.Model.Package.class, modx.MOF.Model.Class.class};
		Utilities.addContainerField(mofClass, browser, possibleContainerClasses);

		Utilities.addVisibilityField(mofClass, browser);
		Utilities.addAbstractField(mofClass, browser);
		

		// Children offered in the contents field are limited to attributes, operations and
		// references.
		java.lang.Class<?>[] possibleContainedClasses = {modx.MOF.Model.Attribute.class, Operation.class, modx.MOF.Model.Reference.class};
		Utilities.addContentsField(mofClass, browser, "Attributes, Operations and References", possibleContainedClasses);

		
		// Superclasses
		final Browser supertypesBrowser = new Browser();
		browser.add(supertypesBrowser);
		supertypesBrowser.setTitle("Supertypes");
		SelectMetaObjectButton superClassSelector = new SelectMetaObjectButton(" add a new superclass ");
		superClassSelector.setListener(
									   new SelectButtonListener(){
										   public void objectSelected(ModxObject value)
										   {
											   // Any selection that is not a Class is dropped
											   // without notice, even though get_supertypes returns
											   // GeneralizableElement.
											   if( value instanceof modx.MOF.Model.Class )
												   mofClass.add_supertypes( (modx.MOF.Model.Class)value);
										   }
									   }
									   );
		supertypesBrowser.add(superClassSelector);
		supertypesBrowser.addRC();
		
		GeneralizableElement[] supertypes = mofClass.get_supertypes();

		for( int i=0; i<supertypes.length; i++ )
			{
				// These final copies are what the anonymous listeners capture. indice is the row's
				// position at the time of this rebuild: clicking the third row inserts at index 2,
				// before that supertype.
				final GeneralizableElement current = supertypes[i];
				final int indice = i;
				Component component = supertypesBrowser.lineDisplayItem(current);
				supertypesBrowser.addRC();
				component.addMouseListener(
										new MouseAdapter()
										{
											public void mouseClicked(MouseEvent e)
											{
												final MouseEvent meve = e;
												// isMetaDown is true for the right mouse button, so
												// the menu opens only on a right click; a left click
												// does nothing here.
												if( meve.isMetaDown() )
													{
														JPopupMenu popup = new JPopupMenu( "Action on " + current.get_name() );																											
														JMenuItem item;
														item = new JMenuItem("Display " + current.get_name());
														item.addActionListener(new ActionListener(){
																public void actionPerformed(ActionEvent e)
																{
																	// Switches the browser to the supertype's own page.
																	browser.changeItem(current);
																}
															});
														
														popup.add(item);

														
														
														JMenu insertMenu = new JMenu("Insert before " + current.get_name());
														popup.add(insertMenu);
														item = new JMenuItem("a superclass");
														item.addActionListener(new ActionListener(){
																public void actionPerformed(ActionEvent e){
																	// A new selector is made on each use and shown at
																	// the original mouse event, because the menu's
																	// ActionEvent has no screen position.
																	SelectMetaObjectButton selector = new SelectMetaObjectButton(" add a new superclass ");
																	selector.setListener(
																						 new SelectButtonListener(){
																							 public void objectSelected(ModxObject value)
																							 {
																								 if( value instanceof modx.MOF.Model.Class )
																									 mofClass.insert_supertypes((modx.MOF.Model.Class)value, indice);
																							 }
																						 }
																						 );
																	
																	selector.show(meve);
																}
															});
														insertMenu.add(item);
														
														item = new JMenuItem("Remove " + current.get_name() );
														// Removal goes by the element itself, not by indice.
														item.addActionListener(new ActionListener(){
																public void actionPerformed(ActionEvent e)
																{
																	// Remove the item
																	mofClass.remove_supertypes(current);
																}
															});
														popup.add(item);
														
														
														popup.show(e.getComponent(), e.getX(), e.getY());
													}
											}
										});
			}
	}
	


}
