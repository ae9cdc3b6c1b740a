/*
 * Shared AWT fonts kept in public static fields so GUI code reuses the same instances: Arial plain
 * and bold from 11 to 16 points, and the logical Monospaced family from 10 to 14 points for code
 * text. The fields are not final, so reassigning one changes it for every later reader.
 */
package modx.gui;

import java.awt.Font;

public class Fonts
{

    public static Font arial_11_Normal = new Font("Arial",Font.PLAIN,11);
    public static Font arial_12_Normal = new Font("Arial",Font.PLAIN,12);
    public static Font arial_12_Bold = new Font("Arial",Font.BOLD,12);
    public static Font arial_14_Bold = new Font("Arial",Font.BOLD,14);
    public static Font arial_16_Normal = new Font("Arial",Font.PLAIN,16);
    public static Font arial_16_Bold = new Font("Arial",Font.BOLD,16);
    public static Font code_10_normal = new Font("Monospaced",Font.PLAIN,10);
    public static Font code_11_normal = new Font("Monospaced",Font.PLAIN,11);
    public static Font code_12_normal = new Font("Monospaced",Font.PLAIN,12);
    public static Font code_14_normal = new Font("Monospaced",Font.PLAIN,14);

}
