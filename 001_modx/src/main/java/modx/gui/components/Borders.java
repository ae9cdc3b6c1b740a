/*
 * Builds the borders used by the Mx components. Every border has an inner margin of 3,3,3,4
 * pixels, with 4 on the right. The Preferences colours are read each time a border is built, so a
 * change affects only borders created afterwards.
 */
package modx.gui.components;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class Borders {
    public static Border createMxLineBorder() {
        Border margin = new EmptyBorder(3,3,3,4); 
        Border b = new CompoundBorder( new LineBorder(Preferences.colorLineComponents,1), margin);
        return b;
    }
    
    public static Border createMxShadowedLineBorder() {
        Border margin = new EmptyBorder(3,3,3,4); 
        Border b = new CompoundBorder( new LineBorder(Preferences.colorLineComponents,1), margin);
        // A 2-pixel matte on the bottom and right, outside the line border, draws a drop shadow in
        // Preferences.shadowColor.
        b = new CompoundBorder(
                               BorderFactory.createMatteBorder(0,0,2,2,Preferences.shadowColor)
                               , b
                               );
        return b;        
    }

    public static Border createMxEmptyBorder() {
        Border b = new EmptyBorder( 3, 3, 3, 4);
	return b;
    }

}
