/*
 * Callback interface with one method that receives the application's MainFrame.
 */
package modx.gui;

public interface MakesActionMenu
{

    public void makes(MainFrame mainFrame);

}
