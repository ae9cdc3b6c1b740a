package modx.gui;

/**
 * interface used to receive events fired by an EditorPanel
 */
public interface EditorPanelListener{
	
	/**
	 * Each call passes the panel's mainFrame field, which stays null until setMainFrame is called.
	 */
	public void selected(MainFrame mainFrame, EditorPanel editorPanel);

	public void unselected(MainFrame mainFrame, EditorPanel editorPanel);

	public void created(MainFrame mainFrame, EditorPanel editorPanel);

	public void application_exited(MainFrame mainFrame, EditorPanel editorPanel);

}
