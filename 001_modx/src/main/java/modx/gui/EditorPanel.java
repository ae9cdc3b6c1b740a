package modx.gui;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class is the base class of any Editor Panel
 * An EditorPanel can be seen as a tab
 * An EditorPanel can be selected or unselected, and fire links with an EditorPanelListener or with the MainFrame
 */
public class EditorPanel extends JPanel{
	
	/**
	 * Event codes for fire(). Any other value notifies no listener method.
	 */
	static final int SELECTED = 1;
	static final int UNSELECTED = 2;
	static final int CREATED = 3;
	static final int APPLICATION_EXITED = 4;
	
	public MainFrame mainFrame;
	
	boolean selected;
	
	/*
	 * Implementation of Links with the MainFrame
	 */
	public MainFrame getMainFrame(){return mainFrame;}
	public void setMainFrame(MainFrame mainFrame){
		this.mainFrame = mainFrame;
	}
	
	/*
	 * Implementation of non-MainFrame Links
	 */
	public boolean isSelected(){return selected;}
	public void setSelected(boolean selected){
		// Repeating the current state does nothing, so listeners never get two selected or two
		// unselected events in a row. The subclass hook runs before listeners are told.
		if (selected == this.selected) return;
		this.selected = selected;
		if (this.selected){
			actionsForSelected();
			fireSelected();
		}
		else {
			actionsForUnselected();
			fireUnselected();
		}
	}
	public void actionsForUnselected(){}
	public void actionsForSelected(){}
	
	/**
	 * Defaults to toString().
	 */
	public String getLabel(){return this + "";};
	
	
	/*
	 * Implementation of links with EditorPanelListener
	 */
	public Vector listeners = null;
	public void addEditorPanelListener(EditorPanelListener listener){
		if (listeners == null) listeners = new Vector();
		// Null listeners are ignored.
		if (listener != null) listeners.add(listener);
	}
	/**
	 * Listeners added here are notified before those added earlier.
	 */
	public void addAtTopEditorPanelListener(EditorPanelListener listener){
		if (listeners == null) listeners = new Vector();
		if (listener != null) listeners.add(0, listener);
	}
	public void removeEditorPanelListener(EditorPanelListener listener){
		if (listeners == null) return;
		listeners.remove(listener);
	}
	
	public void fire(int event){
		if (listeners == null) return;
		// Iterates a copy, so listeners may add or remove listeners during notification without
		// affecting this round.
		EditorPanelListener[] _listeners = (EditorPanelListener[]) listeners.toArray(new EditorPanelListener[]{});
		for (int i=0; i<_listeners.length; i++){
			EditorPanelListener listener = _listeners[i];
			switch(event){
				case SELECTED : listener.selected(mainFrame, this); break;
				case UNSELECTED : listener.unselected(mainFrame, this); break;
				case CREATED : listener.created(mainFrame, this); break;
				case APPLICATION_EXITED : listener.application_exited(mainFrame, this); break;
			}
		}
	}
	
	public void fireSelected(){fire(SELECTED);}
	
	public void fireUnselected(){fire(UNSELECTED);}
	
	public void fireCreated(){fire(CREATED);}
	
	public void fireApplication_Exited(){fire(APPLICATION_EXITED);}

}
