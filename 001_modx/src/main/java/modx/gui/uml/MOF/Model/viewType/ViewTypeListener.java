package modx.gui.uml.MOF.Model.viewType;

/**
 * Observer of a ViewType.
 */

public interface ViewTypeListener {
	/**
	 * Update the ViewType.
	 */
	public void updateViewTypeListener();
}
