/*
 * A JCheckBox whose constructors each call init after the superclass constructor. The background
 * is copied from Preferences.backgroundComponents at that moment. init is public, so calling it
 * again applies a later colour change.
 */
package modx.gui.components;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class MxCheckBox extends JCheckBox {
    public MxCheckBox() { init(); }
    public MxCheckBox(Action a) { super(a); init(); }
    public MxCheckBox(Icon icon, boolean selected) { super(icon, selected); init(); }
    public MxCheckBox(Icon icon) { super(icon); init(); }
    public MxCheckBox(String text, boolean selected) { super(text, selected); init(); }
    public MxCheckBox(String text, Icon icon, boolean selected) { super(text, icon, selected); init(); }
    public MxCheckBox(String text, Icon icon) { super(text, icon); init(); }
    public MxCheckBox(String text) { super(text); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
    }
}
