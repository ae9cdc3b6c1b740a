package modx.gui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is used to centralize all process depending on the current displayed application
 * It makes a link between serveral application listener (those listeners are associate to an application)
 * and the JTabbedPane containing all of them
 * The listener corresponding to the selected application will received an applicationFocus event
 */
public class ApplicationManager implements ChangeListener{
	
	/**
	 * Holds ApplicationListener entries. Their order decides which match becomes current.
	 */
	Vector applicationListeners = new Vector();
	ApplicationListener currentApplicationListener = null;
	
	JTabbedPane source;
	
	/**
	 * Registers itself on the tabbed pane from construction on, so every change of tab selection
	 * drives focus events.
	 */
	public ApplicationManager(JTabbedPane source){
		this.source = source;
		source.addChangeListener(this);
	}
	
	/*
	 * Define what action to execute when a new tab is clicked
	 */
	public void stateChanged(ChangeEvent e){
		int index = source.getSelectedIndex();
		// -1 means no tab is selected, for example after the last tab is removed. No focus events
		// are sent then.
		if (index == -1) return;
		Component component = source.getComponentAt(index);
		fireApplicationFocusEvent(component);
	}
	
	public void addApplicationListener(ApplicationListener applicationListener){applicationListeners.add(applicationListener);}
	public void removeApplicationListener(ApplicationListener applicationListener){applicationListeners.remove(applicationListener);}
	
	/*
	 * Application Listener
	 * return the listener which received the focus
	 */
	public ApplicationListener getCurrentApplicationListener(){return currentApplicationListener;}
	public void setCurrentApplicationListener(ApplicationListener currentApplicationListener){
		this.currentApplicationListener = currentApplicationListener;
	}
	public void fireApplicationFocusEvent(Component newApplication){
		// The old listener is told it lost focus before matching starts. Every matching listener
		// gets the focus and the last match becomes current. With no match, current is left
		// unchanged.
		if (getCurrentApplicationListener() != null)
			getCurrentApplicationListener().youLostTheFocus();
		for (int i=0; i<applicationListeners.size(); i++){
			ApplicationListener appList = (ApplicationListener) applicationListeners.get(i);
			if (appList.areYouThisComponent(newApplication)){
				setCurrentApplicationListener(appList);
				appList.youHaveTheFocus();
			}
		}
	}

}
