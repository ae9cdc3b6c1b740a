package modx.gui;

import java.awt.Component;

import modx.core.ModxObject;

/**
 * BrowserItem class are viewer / editor of any ModxObject according to his type 
 * Pages displayed are differents according to the associated class
 * For example : a different page is displayed to show the information about a class that about an attribute.
 *
 */
public class BrowserItem {
	
	protected Browser browser = null;
	
	/**
	 * Subclasses need a public constructor with exactly this signature, because Browser creates
	 * them by reflection.
	 */
	public BrowserItem(ModxObject object){}
	
	public void setBrowserItem(Browser browser){this.browser = browser;}
	
	public void pageDisplay(){}
	
	/**
	 * Null by default; callers of lineDisplay must allow for it.
	 */
	public Component lineDisplay() {return null;}
	
	public void endOfDisplay(){}
}
