/*
 * Shows an enumeration's name and values on a browser page, and rebuilds the page on add, insert,
 * remove and set events like the other items. The values are edited as one text line. The line
 * starts from valeurToString, and on any caret event where the text differs from that starting
 * string, the value list is cleared and parsed again with stringToValeur.
 */
package modx.gui.MOF.Model;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxObject;
import modx.gui.BrowserItem;

public class Enumeration extends BrowserItem
{
	modx.MOF.Model.Enumeration mofEnumeration;

	ModxAdapter listener = null;
	public Enumeration(ModxObject _modx)
	{
		super(_modx);
		try
		{
			mofEnumeration = (modx.MOF.Model.Enumeration)_modx;
		}
		catch(Exception e)
		{
			mofEnumeration = null;
		}
	}

	public void pageDisplay()
	{
		if( mofEnumeration == null )
			{
				browser.setTitle("Error");
				browser.addLabel("Element to display is null or is not a Enumeration");
				return;
			}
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
		browser.addGUIListenerToAModxObject(mofEnumeration, listener);
		displayElements();
	}

	/**
	 * Holds the mark of the last caret event in the values field.
	 */
	int position = 0;
	
	public void displayElements()
	{
		browser.setTitle("Enumeration " + mofEnumeration.get_name() );

		Utilities.addNameField(mofEnumeration, browser);
		
		browser.addLabel("Values");
		
		mofEnumeration.getValeurs();
		// s is captured once per rebuild. Later caret events compare against the text shown at
		// build time, not against the last parse.
		final String s = mofEnumeration.valeurToString(); 
		final JTextField tf = browser.addTextField(s); 
		
		tf.addCaretListener(
					  new CaretListener(){
						  public void caretUpdate(CaretEvent e)
						  {
							  position = e.getMark();
							  if( ! s.equals(tf.getText()) )
								  {
									  // Clearing comes before parsing, and the whole line is
									  // parsed again on each such event. For example, typing one
									  // character parses the full text again.
									  mofEnumeration.valeurs.removeAllElements();
									  mofEnumeration.stringToValeur(tf.getText());									 
								  }
						  }
					  });				
	}
}
