/*
 * On a click, asks the user to pick a file and stores its absolute path as the image file name of
 * one class element of a view type. The view type's labels and images are then redrawn into the
 * given dialog and panel.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JPanel;

import modx.gui.FileChooser;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

public class ChangeImageListener extends MouseAdapter {

	private final ViewType viewType;
	JDialog box;
	JPanel panel;
	ViewTypeElement_Class current;
	
	public  ChangeImageListener(ViewType viewType, JDialog box, JPanel panel, ViewTypeElement_Class current) {
		this.viewType = viewType;
		this.box = box;
		this.panel = panel;
		this.current = current;
	}

	public void mouseClicked(MouseEvent e) {
    	File file = FileChooser.chooseFile("");
		current.setAssociatedImageFileName(file.getAbsolutePath());
		// Redrawing after the path is set makes the new image appear at once.
		viewType.displayLabelsAndImages(box, panel);
	}
}
