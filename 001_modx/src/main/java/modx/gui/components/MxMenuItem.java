/*
 * A JMenuItem whose constructors each call init. Like MxButton, it uses a fixed white background
 * rather than Preferences.backgroundComponents, so changing Preferences does not recolour it.
 */
package modx.gui.components;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class MxMenuItem extends JMenuItem {
    public MxMenuItem() { init(); }
    public MxMenuItem(Action a) { super(a); init(); }
    public MxMenuItem(Icon icon) { super(icon); init(); }
    public MxMenuItem(String text, Icon icon) { super(text, icon); init(); }
    public MxMenuItem(String text, int mx) { super(text, mx); init(); }
    public MxMenuItem(String text) { super(text); init(); }
    
    public void init() {
        setBackground(Color.WHITE);
    }
}
