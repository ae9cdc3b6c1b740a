/*
 * Borderless button with a fixed blue text color that paints its border only while the mouse is
 * over it, giving a hover outline.
 */
package modx.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ZButton extends JButton
{
     public ZButton(ImageIcon image) {
         super(image);
         setBorderPainted(false);
         addMouseListener(new ChangeColorEcouteur());
         // Both constructors set the same RGB (51,102,153) foreground, so a color change has to be
         // made in both.
         setForeground(new Color(51,102,153));         
     }

     public ZButton(String text) {
         super(text);
         setBorderPainted(false);
         addMouseListener(new ChangeColorEcouteur());
         Color normalForeColor = new Color(51,102,153);
         setForeground(normalForeColor);
     }


     public class ChangeColorEcouteur extends MouseAdapter {

        public void mouseEntered(MouseEvent e)
        {
           // The border is drawn only while the pointer is inside; mouseExited hides it again.
           setBorderPainted(true);
        }
        public void mouseExited(MouseEvent e)
        {
           setBorderPainted(false);
        }

     }
}
