/*
 * A JComboBox whose constructors each call init afterwards, taking the background from Preferences
 * as it is at construction.
 */
package modx.gui.components;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MxComboBox extends JComboBox {
    public MxComboBox() { init(); }
    public MxComboBox(ComboBoxModel model) {super(model); init(); }
    public MxComboBox(Object[] items) { super(items); init(); }
    public MxComboBox(Vector items) { super(items); init(); }
    
    public void init() {
        setBackground(Preferences.backgroundComponents);
    }
}
