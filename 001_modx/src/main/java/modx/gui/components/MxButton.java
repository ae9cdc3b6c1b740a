/*
 * A JButton whose constructors each call init after the superclass constructor. It sets a fixed
 * white background, not the Preferences colour, and the Borders line border.
 */
package modx.gui.components;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class MxButton extends JButton {
    public MxButton() { init(); }
    public MxButton(Action a) { super(a); init(); }
    public MxButton(Icon icon) { super(icon); init(); }
    public MxButton(String text, Icon icon) { super(text, icon); init(); }
    public MxButton(String text) { super(text); init(); }
    
    public void init() {
        setBackground(Color.WHITE);
        setBorder(Borders.createMxLineBorder());
    }
}
