/*
 * A JMenuBar with the Preferences background and the Borders line border.
 */
package modx.gui.components;

import javax.swing.JMenuBar;

public class MxMenuBar extends JMenuBar {
    public MxMenuBar() { init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
        setBorder(Borders.createMxLineBorder());
    }
    
}
