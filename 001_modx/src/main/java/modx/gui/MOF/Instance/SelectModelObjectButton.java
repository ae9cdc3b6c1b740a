/*
 * Button that pops up, at the click point, a menu of the model's objects of one class and reports
 * the pressed entry to the inherited listener.
 */
package modx.gui.MOF.Instance;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import modx.gui.SelectObjectButton;

public class SelectModelObjectButton extends SelectObjectButton {
	modx.MOF.Instance.Model model;
	/**
	 * Stays null with the first two constructors, and then show lists no objects.
	 */
	modx.MOF.Model.Class valueType = null;
	
	public SelectModelObjectButton(modx.MOF.Instance.Model model) {
		super();
		this.model = model;
	}

	public SelectModelObjectButton(String text,modx.MOF.Instance.Model model) {
		super(text);
		this.model = model;
	}
	
	public SelectModelObjectButton(String title,modx.MOF.Instance.Model model,modx.MOF.Model.Class valueType) {
		this(title,model);
		this.valueType = valueType;
	}
		
	public void show(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		popup.setBackground(Color.WHITE);
		popup.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Every object in the model is tested; only those for which isOfType(valueType) holds get
		// an entry.
		modx.MOF.Instance.Object[] objects = model.getAllObjects();
		for (int i=0;i<objects.length;i++)
			if (valueType != null && objects[i].isOfType(valueType))
				popup.add(correspondingItem(objects[i]));
		popup.show(e.getComponent(), e.getX(), e.getY());		
	}
	
	public JMenuItem correspondingItem(modx.MOF.Instance.Object _object) {
		final modx.MOF.Instance.Object object = _object;
		JMenuItem item = new JMenuItem(_object.get_name()+"("+_object.get_class()+")");
		item.setBackground(Color.WHITE);
		item.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		item.addMouseListener(new MouseAdapter() {
			// Reported on press rather than on click; with no listener set, the entry does
			// nothing.
			public void mousePressed(MouseEvent e) {
				if (listener != null)
					listener.objectSelected(object);
			}
		});
		return item;
	}
}
