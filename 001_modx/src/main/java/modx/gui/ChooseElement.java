/*
 * Shows a modal dialog listing the given objects and returns the ones selected when OK is clicked.
 * Because the dialog is modal, show() blocks until a button handler disposes of it, and only then
 * is chosenElements read. The OK handler writes the selection into the ChooseElement instance that
 * choose created, while Cancel or closing the window leaves the result null.
 */
package modx.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import modx.core.ModxObject;

/**
 * This class permit to choose from the contents of an array of ModxObject
 */
public class ChooseElement {
	
	/**
	 * Stays null unless the OK handler runs.
	 */
	ModxObject[] chosenElements;
	ModxObject[] objects;
	
	public static ModxObject[] choose(String title, ModxObject[] objects){
		if (title == null) title = "Choose an object";
		JDialog box = new JDialog(MainFrame.mainFrame, true);
		box.setTitle(title);
		box.setBounds(100, 100, 400, 300);
		
		box.getContentPane().setLayout(new BoxLayout(box.getContentPane(), BoxLayout.Y_AXIS));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		box.getContentPane().add(new JLabel("Choose object(s)"));
		JList list = new JList(objects);
		box.getContentPane().add(new JScrollPane(list));
		JButton buttonOK = new JButton("OK");
		JButton buttonCancel = new JButton("Cancel");
		buttonPanel.add(buttonOK);
		buttonPanel.add(buttonCancel);
		box.getContentPane().add(buttonPanel);
		
		ChooseElement cel = new ChooseElement();
		
		// The handlers are created through cel so that OK writes its result into the same instance
		// whose field is returned below.
		buttonOK.addMouseListener(cel.new ButtonOkAuditeur(list, box, cel));
		buttonCancel.addMouseListener(cel.new ButtonCancelAuditeur(box));
		
		box.show();
		return cel.chosenElements;
	}
	
	/*
	 * Button auditors
	 */
	// When the OK button has been clicked
	public class ButtonOkAuditeur extends MouseAdapter {
		JList list; JDialog boxx; ChooseElement ce;
		public ButtonOkAuditeur(JList list, JDialog boxx, ChooseElement ce){
			this.boxx = boxx; this.list = list; this.ce = ce;
		}
		public void mouseClicked(MouseEvent e){
			// With nothing selected this is an empty array, so OK returns an empty array rather
			// than null.
			Object[] objs = list.getSelectedValues();
			ModxObject[] objects = new ModxObject[objs.length];
			for (int i=0; i<objs.length; i++) objects[i] = (ModxObject) objs[i];
			ce.chosenElements = objects;
			boxx.dispose();
		}
	}
	// When the Cancel button has been clicked
	public class ButtonCancelAuditeur extends MouseAdapter {
		JDialog boxx; 
		public ButtonCancelAuditeur(JDialog boxx){
			this.boxx = boxx;
		}
		public void mouseClicked(MouseEvent e){boxx.dispose();}
	}
	

}
