package modx.gui;

import java.awt.Component;

/**
 * This class is a void implementation of ApplicationLisetner interface
 * It can be associate to any java.awt.Component derivated JObject
 * There's no event triggered when this JObject has the focus (gain/lost)
 */
public class ApplicationAdapter implements ApplicationListener{
	
	Component application;
	
	public ApplicationAdapter(Component application){this.application = application;}

	/* (non-Javadoc)
	 * @see modx.gui.ApplicationListener#areYouThisComponent(java.awt.Component)
	 */
	public boolean areYouThisComponent(Component component){
		// Identity comparison: only the exact Component given to the constructor matches. An equal
		// component or a child of it does not match.
		if (component == application) return true;
		else return false;
	}
	/* (non-Javadoc)
	 * @see modx.gui.ApplicationListener#youHaveTheFocus()
	 */
	public void youHaveTheFocus(){}
	/* (non-Javadoc)
	 * @see modx.gui.ApplicationListener#youLostTheFocus()
	 */
	public void youLostTheFocus(){}

}
