package modx.gui;

/**
 * An interface used by BrowserItems when they takes the focus (when a new browserItems is created)
 *
 */
public interface EndOfDisplayListener{
	
	/**
	 * Called with no arguments; the implementer must hold any state it needs.
	 */
	public void endOfDisplay();
	
}
