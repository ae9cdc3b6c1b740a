/*
 * Abstract Swing panel whose subclasses must accept a ModxObject to show as selected.
 */
package modx.gui;

import javax.swing.JPanel;

import modx.core.ModxObject;

public abstract class TreePanel extends JPanel
{

    public abstract void setSelectedObject(ModxObject object);

}
