/*
 * Shared mutable colours, read by the Mx components and Borders only when they are created.
 */
package modx.gui.components;

import java.awt.Color;

public class Preferences { 
    public static Color backgroundComponents = Color.WHITE;
    public static Color colorLineComponents = Color.BLACK;
    public static Color shadowColor = Color.GRAY;
}
