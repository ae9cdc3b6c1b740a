package modx.gui;

import java.awt.Component;

/**
 * Interface used by ApplicationManager 
 * This interface is used for any kind of module depending on a JObject
 */
public interface ApplicationListener{
	
	/*
	 * Return true when the given Component if linked to the Implementation Class
	 */
	public boolean areYouThisComponent(Component component);
	
	/*
	 * This method is called when the given Component has takes the focus 
	 */
	public void youHaveTheFocus();

	/*
	 * This method is called when the given Component lost the focus
	 */
	public void youLostTheFocus();

}
