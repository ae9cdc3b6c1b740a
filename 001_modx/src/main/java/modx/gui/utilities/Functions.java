package modx.gui.utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * *
 * Some often needed functions not found in Java API.
 *
 *
 */
public class Functions
{

    /**
     * Check whether the coordinates of the given mouse event belong to the
     * shown part of the component rectangle.
     *
     * @param event
     * @param component
     * @return true if the event occurs strictly inside the component
     */
    public static boolean isMouseEventOccuringOverComponent( MouseEvent event, Component component )
    {
        int x = event.getXOnScreen();
        int y = event.getYOnScreen();
        Point location = component.getLocationOnScreen();
        // Only the part shown counts: a view in a scroll pane goes on under the panels beside it.
        java.awt.Rectangle shown = ( (javax.swing.JComponent) component ).getVisibleRect();
        location.translate( shown.x, shown.y );
        if ( x > location.x && y > location.y && x < location.x + shown.width && y < location.y + shown.height )
        {
            return true;
        }
        return false;
    }

    /**
     * Creates a custom Cursor from an image found as a system resource
     *
     * @param iconFileName
     * @param subtitle
     * @return the cursor
     */
    public static Cursor createCursorFromIcon( String iconFileName, String subtitle )
    {
        Toolkit tk = Toolkit.getDefaultToolkit();

        Image img = tk.getImage( ClassLoader.getSystemResource( iconFileName ) );
        return tk.createCustomCursor( img, new Point( 16, 16 ), subtitle );
    }

    /**
     * Creates a custom Cursor from an image file identified by its fileName
     *
     * @param imageFileName
     * @param subtitle
     * @return the cursor
     */
    public static Cursor createCursorFromFile( String imageFileName, String subtitle )
    {
        Toolkit tk = Toolkit.getDefaultToolkit();

        Image img = tk.getImage( imageFileName );
        return tk.createCustomCursor( img, new Point( 16, 16 ), subtitle );
    }

    /**
     * Creates a custom Cursor from an image
     *
     * @param image
     * @param subtitle
     * @return the cursor
     */
    public static Cursor createCursor( Image image, String subtitle )
    {
        Toolkit tk = Toolkit.getDefaultToolkit();

        return tk.createCustomCursor( image, new Point( 16, 16 ), subtitle );
    }
}
