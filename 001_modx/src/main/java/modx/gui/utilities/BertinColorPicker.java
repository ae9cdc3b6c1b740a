/*
 * Shows a modeless dialog holding the 63 swatches of BertinColors.colorTable in a 7 by 9 grid,
 * plus one white and one black swatch. Hovering over a swatch writes its BertinColor into the
 * selection label, and clicking it disposes the dialog and hands the color to the listener.
 * Closing the window calls cancel instead. show returns as soon as the dialog is visible, so the
 * result arrives only through the listener.
 */
package modx.gui.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Let the user chose a color between those ones proposed in the great book
 * Semiology of Graphics.
 *
 */
public class BertinColorPicker
{

    /**
     * Prefix of the selection label. A hovered color's toString is appended directly, as in "Color
     * selected:Red brightness: 50%".
     */
    static final String textSelectionColor = "Color selected:";

    /**
     * Present a dialog box to choose a BertinColor. If possible, precise the
     * current value of the color to chose, so the user is aware of what he is
     * doing.
     *
     * @param title The title of the window
     * @param actualCurrentColor tells that the color to chose was (in the past)
     * this color
     * @param listener when the user validated its choice ( or cancel)
     */
    public static void show( String title, BertinColor actualCurrentColor, BertinColorPickerListener listener )
    {
        JDialog dialog = new JDialog();
        dialog.setAlwaysOnTop( true );
        dialog.setBounds( 10, 10, 300, 300 );
        dialog.setTitle( title == null ? "Choose a color" : title );
        JLabel oneColor;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.PAGE_AXIS ) );
        dialog.getContentPane().setLayout( new GridLayout( 1, 1 ) );
        dialog.getContentPane().add( mainPanel );

        // With no current color this line is left out rather than showing null.
        if ( actualCurrentColor != null )
        {
            mainPanel.add( new JLabel( "Current color :" + actualCurrentColor ) );
        }
        JLabel selectionIndicator = new JLabel( textSelectionColor );
        mainPanel.add( selectionIndicator );
        JPanel allColorsPanel = new JPanel();
        // Rows are hues and columns are brightness levels, matching the loop order below, so cell
        // (c, i) shows colorTable[c][i].
        allColorsPanel.setLayout( new GridLayout( 7, 9 ) );
        mainPanel.add( allColorsPanel );


        for ( int c = 0; c < 7; c++ )
        {
            for ( int i = 0; i < 9; i++ )
            {
                oneColor = new JLabel( "" );
                oneColor.setOpaque( true );
                // Reading colorTable triggers the static initialization of BertinColors, which
                // fills the table before the first cell is read.
                Color color = BertinColors.colorTable[ c ][ i ];
                oneColor.setBackground( color );
                allColorsPanel.add( oneColor );
                // These are copies of the loop indices, because the listener needs final values
                // and must keep the indices of its own cell.
                final int colorIndex = c, brightnessIndex = i;
                oneColor.addMouseListener( new MouseAdapter()
                {
                    @Override
                    public void mouseClicked( MouseEvent e )
                    {
                        // Disposing does not raise windowClosing, so a click does not also trigger
                        // cancel.
                        dialog.dispose();
                        listener.colorSelected( new BertinColor( colorIndex, brightnessIndex ) );
                    }

                    @Override
                    public void mouseEntered( MouseEvent e )
                    {
                        selectionIndicator.setText( textSelectionColor + new BertinColor( colorIndex, brightnessIndex ) );
                    }

                    @Override
                    public void mouseExited( MouseEvent e )
                    {
                        selectionIndicator.setText( textSelectionColor );
                    }
                } );
            }
        }
        // The blank text and preferred size give the white and black swatches an area of their own
        // outside the grid.
        oneColor = new JLabel( "                                   " );
        oneColor.setPreferredSize( new Dimension( 100, 30 ) );
        oneColor.setOpaque( true );
        oneColor.setBackground( Color.WHITE );
        mainPanel.add( oneColor );
        oneColor.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                dialog.dispose();
                // The shared BertinColor.WHITE instance is handed out, not a copy.
                listener.colorSelected( BertinColor.WHITE );
            }

            @Override
            public void mouseEntered( MouseEvent e )
            {
                selectionIndicator.setText( textSelectionColor + BertinColor.WHITE );
            }

            @Override
            public void mouseExited( MouseEvent e )
            {
                selectionIndicator.setText( textSelectionColor );
            }
        } );

        oneColor = new JLabel( "                                   " );
        oneColor.setPreferredSize( new Dimension( 100, 30 ) );
        oneColor.setOpaque( true );
        oneColor.setBackground( Color.BLACK );
        mainPanel.add( oneColor );
        oneColor.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                dialog.dispose();
                listener.colorSelected( BertinColor.BLACK );
            }

            @Override
            public void mouseEntered( MouseEvent e )
            {
                selectionIndicator.setText( textSelectionColor + BertinColor.BLACK );
            }

            @Override
            public void mouseExited( MouseEvent e )
            {
                selectionIndicator.setText( textSelectionColor );
            }
        } );
        dialog.addWindowListener( new WindowAdapter()
        {
            // Only a close by the user reaches here; the dialog is disposed and the listener is
            // told that nothing was chosen.
            @Override
            public void windowClosing( WindowEvent arg0 )
            {
                dialog.dispose();
                listener.cancel();
            }
        } );
        dialog.setVisible( true );
    }

    public static void main( String[] args )
    {
        // Opens the picker with a listener that ignores both outcomes.
        show( null, null, new BertinColorPickerListener()
        {
            @Override
            public void colorSelected( BertinColor bc )
            {
            }

            @Override
            public void cancel()
            {
            }
        } );
    }
}
