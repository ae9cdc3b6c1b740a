/*
 * Each time the check box fires an action, sets label presence for the instances of a view type's
 * association element from the box's state.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;

public class LabelListener implements ActionListener {

	private final ViewType viewType;
	ViewTypeElement_Association current;
	JCheckBox check;
	
	public  LabelListener(ViewType viewType, JCheckBox check, ViewTypeElement_Association current) {
		this.viewType = viewType;
		this.current = current;
		this.check = check;
	}

	public void actionPerformed(ActionEvent e) {
		// isSelected is read at event time, so after a click the element follows the box's new
		// state.
		current.setLabelPresenceForInstances(check.isSelected());
	}
}
