package modx.gui.mainFrame;

import modx.core.ModxObject;
import modx.gui.EditorPanel;

/**
 * Listener of the main frame editor, told when an object gets or loses the focus of the editor
 */
public interface PanelEditorListener
{
	public void objectIsSelected(ModxObject object, EditorPanel panel);

	public void objectIsUnselected(ModxObject object, EditorPanel panel);
}
