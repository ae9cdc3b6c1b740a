package modx.gui.uml.MOF.Instance;

/**
* This interface define the listeners of a view set.
*/
public interface ViewSetListener{
	/**
	* A view has been renamed.
	*
	* @param view the view
	* @param newName the new name
	*/
	public void viewRename(ModelViewPanel view, String newName);

	/**
	* A view has been removed.
	*
	* @param view the view
	*/
	public void viewRemoved(ModelViewPanel view);

	/**
	* A view has been added.
	*
	* @param view the view
	*/
	public void viewAdded(ModelViewPanel view);
}
