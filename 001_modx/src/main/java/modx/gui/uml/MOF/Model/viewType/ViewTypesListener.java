/*
 * ViewTypes calls these methods on each registered listener when a view type is added, renamed,
 * removed or changed.
 */
package modx.gui.uml.MOF.Model.viewType;

public interface ViewTypesListener {
	public void viewTypesRename(ViewType viewType, String newName);
	public void viewTypesRemoved(ViewType viewType);
	public void viewTypesAdded(ViewType viewType);
	public void viewTypesChanged(ViewType viewType);
}
