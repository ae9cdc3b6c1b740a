/*
 * White button with a black line border and no focus painting that opens a popup menu where the
 * mouse is pressed. Both constructors apply the same styling and attach the press listener.
 */
package modx.gui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class SelectObjectButton extends JButton
{

    public SelectButtonListener listener = null;

    public SelectObjectButton()
    {
        super();
        setBackground(Color.WHITE);
        setMargin(new Insets(3,5,3,5));
        setFocusPainted(false);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        addMouseListener(new PopUpListener());
    }

    public SelectObjectButton(String text)
    {
        super(text);
        setBackground(Color.WHITE);
        setMargin(new Insets(3,5,3,5));
        setFocusPainted(false);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        addMouseListener(new PopUpListener());

    }

    public void setListener(SelectButtonListener listener) {
        this.listener = listener;
    }

    public class PopUpListener extends MouseAdapter {

        public void mousePressed(MouseEvent e)
        {
          show(e);
        }

    }

    public void show(MouseEvent e)
    {
         JPopupMenu popup = new JPopupMenu();
         // A new empty popup is created on each press and shown at the event's coordinates,
         // relative to the component that received it.
         popup.show(e.getComponent(),e.getX(),e.getY());
    }


}
