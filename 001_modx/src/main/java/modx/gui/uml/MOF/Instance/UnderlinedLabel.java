/*
 * A JLabel that draws a black line under its text, centred on the preferred width.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

public class UnderlinedLabel
    extends JLabel {

    public UnderlinedLabel(String text) {
        super(text);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Color c = Color.black;
        g.setColor(c);
        double halfwidth = this.getPreferredSize().getWidth() / 2;
        double halfheight = this.getPreferredSize().getHeight() / 2;
        double halfrealHeight = this.getHeight() / 2;
        double middle = this.getWidth() / 2;

        // Example: preferred size 60x16 in a 100x20 label draws the line from x=20 to 80 at y=20.
        g.drawLine((int) (middle - halfwidth), (int) (halfrealHeight + halfheight + 2),
                   (int) (middle + halfwidth), (int) (halfrealHeight + halfheight + 2));
    }

}
