/*
 * Keeps a tab title in step with an object's name: when a set event arrives for property "name",
 * its string value becomes the title of the remembered tab.
 */
package modx.gui;

import javax.swing.JTabbedPane;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;

public class NameTabbedPaneListener extends ModxAdapter {

    JTabbedPane tabbedPane;
    int paneNumber;

    public NameTabbedPaneListener(JTabbedPane tabbedPane)
    {
        this.tabbedPane = tabbedPane;
        // Remembers the last tab index at construction, so the listener must be created right
        // after its tab is added; with no tabs the index is -1.
        paneNumber = tabbedPane.getTabCount() - 1;
    }

    public void setPerformed(ModxEvent event) {
        if (event.propertyName.equals("name")) {
           tabbedPane.setTitleAt(paneNumber,event.stringValue);
        }
    }
}
