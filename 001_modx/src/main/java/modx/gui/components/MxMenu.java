/*
 * A JMenu whose init styles both the menu and its popup.
 */
package modx.gui.components;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class MxMenu extends JMenu {
    public MxMenu() { init(); }
    public MxMenu(Action a) { super(a); init(); }
    public MxMenu(String text, boolean t) { super(text, t); init(); }
    public MxMenu(String text) { super(text); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
        setBorder(Borders.createMxEmptyBorder());
        // The popup is styled separately, with the shadowed line border, because its dropdown is a
        // separate component from the menu.
        JPopupMenu popup = getPopupMenu();
        popup.setBackground(Preferences.backgroundComponents);
        popup.setBorder(Borders.createMxShadowedLineBorder());
    }
}
