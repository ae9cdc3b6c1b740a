/*
 * Applies a check box's selected state to the second role's presence setting of one association
 * view element each time the box fires an action; the box and the element are fixed at
 * construction.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;

public class Role2Listener implements ActionListener {
	private final ViewType viewType;

	ViewTypeElement_Association current;
	JCheckBox check;

	public Role2Listener(
			ViewType viewType,
			JCheckBox check,
			ViewTypeElement_Association current) {
		this.viewType = viewType;
		this.current = current;
		this.check = check;
	}

	public void actionPerformed(ActionEvent e) {
		// Copies the current selection; nothing else is notified.
		current.setRole2PresenceForInstances(check.isSelected());
		return;
	}

}
