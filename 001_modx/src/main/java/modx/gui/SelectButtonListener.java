/*
 * Callback interface that is told which ModxObject was selected.
 */
package modx.gui;

import modx.core.ModxObject;

public interface SelectButtonListener
{

    public void objectSelected(ModxObject object);

}
