/*
 * Returns an empty string for whatever object is passed, including null.
 */
package modx.gui.code;

public class DisplayPropertyObject {

	public String whatToDisplay(modx.MOF.Instance.Object o) { 
		return ""; 
	}

}
