/*
 * A JLabel whose constructors each call init, applying the Preferences background and a 3,3,3,4
 * empty border. JLabel is non-opaque by default, so the background colour may not show unless
 * opacity is set.
 */
package modx.gui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MxLabel extends JLabel {
    public MxLabel() { init(); }
    public MxLabel(Icon image, int horizontalAligment) { super(image, horizontalAligment); init(); }
    public MxLabel(Icon image) { super(image); init(); }
    public MxLabel(String text, Icon icon, int horizontalAignment) { super(text, icon, horizontalAignment); init(); }
    public MxLabel(String text, int horizontalAlignment) { super(text, horizontalAlignment); init(); }
    public MxLabel(String text) { super(text); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
        setBorder(Borders.createMxEmptyBorder());
    }
}
