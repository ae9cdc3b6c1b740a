/*
 * Each time the combo box fires an action, copies its selected index into a view type's
 * association element as the line style for instances.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;

public class LineStyleListener implements ActionListener {

	private final ViewType viewType;
	ViewTypeElement_Association current;
	JComboBox check;
	public LineStyleListener(ViewType viewType, JComboBox check, ViewTypeElement_Association current) {
		this.viewType = viewType;
		this.current = current;
		this.check = check;
	}

	public void actionPerformed(ActionEvent e) {
		// The index is read at event time, and getSelectedIndex gives -1 when nothing is selected;
		// that value is passed on as is.
		current.setLineStyleForInstances(check.getSelectedIndex());
	}
}
