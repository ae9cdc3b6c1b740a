/*
 * Wraps any JPanel as a named EditorPanel backed by a placeholder ModxObject, and keeps a static
 * list of the panels added through the helpers. Each helper also records the panel with the editor
 * together with its object, and getMiscObjects returns those objects in the order the panels were
 * added.
 */
package modx.gui;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

import modx.core.ModxObject;
import modx.gui.mainFrame.Editor;

public class MiscPanel extends EditorPanel {

    JPanel nestedPanel;
    ModxObject object;
    String name;

    /**
     * Shared by every instance. A panel added twice appears twice, and Vector.remove drops only
     * its first occurrence.
     */
    static Vector miscPanels = new Vector();

    public MiscPanel(JPanel nestedPanel,String name)
    {
        this.nestedPanel = nestedPanel;
        this.name = name;
        // Each panel starts with its own new object. Calling setObject after registration changes
        // what getObject and getMiscObjects return, but the editor keeps the object it was given
        // when the panel was added.
        object = new ModxObject();
        setLayout(new GridLayout(1,1));
        add(nestedPanel);
     }

    public ModxObject getObject() {
        return object;
    }

    public void setObject(ModxObject object) {
       this.object = object;
    }

    public String getLabel() {
        return name;
    }

    /**
     * Overrides Component.getName to return the same name as getLabel.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The constructor does not register a panel; only these helpers add it to the list and to
     * the editor panel memory.
     */
    public static void addMiscEditorPanel(MiscPanel panel) {
       miscPanels.add(panel);
       Editor.addEditorPanelFor(panel, panel.getObject());
    }

    public static MiscPanel addMiscEditorPanel(String name,JPanel panel) {
       MiscPanel p = new MiscPanel(panel,name);
       miscPanels.add(p);
       Editor.addEditorPanelFor(p, p.getObject());
       return p;
    }

    /**
     * Removes the panel from this list only; its registration in the editor panel memory remains.
     */
    public static void removeMiscEditorPanel(MiscPanel panel) {
       miscPanels.remove(panel);
    }

    public static MiscPanel[] getMiscPanels() {
        return (MiscPanel[]) miscPanels.toArray(new MiscPanel[0]);
    }

    public static ModxObject[] getMiscObjects() {
        MiscPanel[] panels = getMiscPanels();
        ModxObject[] objects = new ModxObject[panels.length];
        for (int i = 0; i < panels.length; i++) {
            objects[i] = panels[i].getObject();
        }
        return objects;
    }

}
