/*
 * A JPopupMenu given the Preferences background and the shadowed line border at construction.
 */
package modx.gui.components;

import javax.swing.JPopupMenu;

public class MxPopupMenu extends JPopupMenu {
    public MxPopupMenu () { init(); }
    public MxPopupMenu(String label) { super(label); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
        setBorder(Borders.createMxShadowedLineBorder());
    }
}
