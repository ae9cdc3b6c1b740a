/*
 * Makes a navigation menu item open its object: selecting the item hands the object given at
 * construction to the main frame for editing.
 */
package modx.gui.mainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modx.core.ModxObject;
import modx.gui.MainFrame;

public class NavigationMenuListener implements ActionListener
{
	ModxObject object;

	MainFrame mainFrame;

	public NavigationMenuListener(MainFrame mainFrame, ModxObject object)
	{
		this.object = object;
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e)
	{
		mainFrame.setEditedObject(object);
	}
}
