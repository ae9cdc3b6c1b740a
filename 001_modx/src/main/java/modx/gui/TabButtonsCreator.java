/*
 * MainFrame asks each registered creator reactForThisObject and calls createButtons only on those
 * that answer true.
 */
package modx.gui;

public interface TabButtonsCreator
{

    public boolean reactForThisObject(Object object);
    public  void createButtons(MainFrame container,Object object);

}
