/*
 * Builds a 7 by 9 table of Colors at class initialization, with one row per hue and nine
 * brightness levels, and converts between those cells and BertinColor values. correspondingColor
 * maps a BertinColor to its cell, or to plain white or black. nearestBertinColor scans white,
 * black and then every cell for the smallest RGB distance.
 */
package modx.gui.utilities;

import java.awt.Color;

public class BertinColors
{

    /**
     * Row indices of colorTable, also used as indices into texts and colors.
     */
    public static final int RED = 0, GREEN = 1, BLUE = 2, YELLOW = 3, ORANGE = 4, PURPLE = 5, GRAY = 6;
    static final String[] texts = {
        "Red", "Green", "Blue", "Yellow", "Orange", "Purple", "Gray"
    };
    public static final String[] colorLabels = texts;
    static final Color[] colors = {
        new Color( 255, 0, 0 ),
        new Color( 0, 255, 0 ),
        new Color( 0, 0, 255 ),
        new Color( 255, 255, 0 ),
        new Color( 255, 128, 0 ),
        new Color( 128, 0, 128 ),
        new Color( 128, 128, 128 )
    };
    static Color[][] colorTable = new Color[ 7 ][ 9 ];
    /**
     * Channel values for columns 5 to 8, from the strongest tint to the palest.
     */
    static int[] levels = {
        60, 86, 124, 178
    };
    public static final BertinColors staticObject = new BertinColors();
    /**
     * Must stay below colorTable, colors and levels, because static fields are set in text order
     * and initColors needs those three already set.
     */
    static int forStart = init();

    static int init()
    {
        initColors();
        return 1;
    }

    public static void initColors()
    {
        // The Red
        colorTable[ 0 ][ 4 ] = colors[ 0 ];
        // Column 4 holds the base color. Each darker() step multiplies the channels by 0.7 and
        // truncates, so red gives 178, 124, 86 and 60 in columns 3 down to 0.
        Color currentColor = colorTable[ 0 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 0 ][ 3 - i ] = currentColor;
            // Lighter shades keep the full channel and raise the others to levels[i], so column 5
            // is (255, 60, 60) and column 8 is (255, 178, 178).
            colorTable[ 0 ][ 5 + i ] = new Color( 255,
                                                  BertinColors.levels[ i ], BertinColors.levels[ i ] );
        }

        //For Green
        colorTable[ 1 ][ 4 ] = colors[ 1 ];
        currentColor = colorTable[ 1 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 1 ][ 3 - i ] = currentColor;
            colorTable[ 1 ][ 5 + i ] = new Color( levels[ i ], 255,
                                                  BertinColors.levels[ i ] );
        }

        //For Blue
        colorTable[ 2 ][ 4 ] = colors[ 2 ];
        currentColor = colorTable[ 2 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 2 ][ 3 - i ] = currentColor;
            colorTable[ 2 ][ 5 + i ] = new Color( levels[ i ], BertinColors.levels[ i ],
                                                  255 );
        }

        //For Yellow
        colorTable[ 3 ][ 4 ] = colors[ 3 ];
        currentColor = colorTable[ 3 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 3 ][ 3 - i ] = currentColor;
            colorTable[ 3 ][ 5 + i ] = new Color( 255, 255,
                                                  BertinColors.levels[ i ] );
        }

        //For Orange
        colorTable[ 4 ][ 4 ] = colors[ 4 ];
        currentColor = colorTable[ 4 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 4 ][ 3 - i ] = currentColor;
            // Green is 128 plus half the level, so column 5 is (255, 158, 60) and column 8 is
            // (255, 217, 178).
            colorTable[ 4 ][ 5 + i ] = new Color( 255,
                                                  128 + BertinColors.levels[ i ] / 2, BertinColors.levels[ i ] );
        }

        //For Purple
        colorTable[ 5 ][ 4 ] = colors[ 5 ];
        currentColor = colorTable[ 5 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 5 ][ 3 - i ] = currentColor;
            colorTable[ 5 ][ 5 + i ] = new Color( 128 + BertinColors.levels[ i ]
                                                  / 2,
                                                  BertinColors.levels[ i ], 128 + BertinColors.levels[ i ]
                                                  / 2 );
        }

        //For Grey
        colorTable[ 6 ][ 4 ] = colors[ 6 ];
        currentColor = colorTable[ 6 ][ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            currentColor = currentColor.darker();
            colorTable[ 6 ][ 3 - i ] = currentColor;
            // Gray gets 128 plus half the level on all channels, from (158, 158, 158) to (217,
            // 217, 217). Its darker side goes 89, 62, 43, 30.
            colorTable[ 6 ][ 5 + i ] = new Color( 128 + BertinColors.levels[ i ]
                                                  / 2,
                                                  128 + BertinColors.levels[ i ] / 2, 128 + BertinColors.levels[ i ]
                                                  / 2 );
        }



    }

    public static Color correspondingColor( BertinColor bertinColor )
    {
        // The flags come first because white and black carry color 7 or 8, past the seven rows of
        // the table.
        if ( bertinColor.white )
        {
            return Color.WHITE;
        }
        if ( bertinColor.black )
        {
            return Color.BLACK;
        }
        return colorTable[ bertinColor.color ][ bertinColor.brightness ];
    }

    /**
     * Gives the BertinColor that matches best with the given color. If many
     * BertinColors are at equal distance, only the first met is returned.
     *
     * @param targetColor
     * @return the nearest BertinColor
     */
    public static BertinColor nearestBertinColor( Color targetColor )
    {
        // Starts from white and switches to black only when black is strictly closer, then lets a
        // cell replace the current choice only when it is strictly closer. For pure red (255, 0,
        // 0), white is at about 360.6, black at 255 and row 0 column 4 at 0, which gives Red at
        // brightness 4.
        BertinColor current = BertinColor.WHITE;
        if ( BertinColors.distanceBetweenColors( targetColor, current.correspondingColor() ) > BertinColors.distanceBetweenColors( targetColor, Color.BLACK ) )
        {
            current = BertinColor.BLACK;
        }
        for ( int c = 0; c < 7; c++ )
        {
            for ( int i = 0; i < 9; i++ )
            {
                Color color = colorTable[ c ][ i ];
                if ( distanceBetweenColors( targetColor, current.correspondingColor() ) > distanceBetweenColors( targetColor, color ) )
                {
                    current = new BertinColor( c, i );
                }
            }
        }
        return current;
    }

    /**
     * Returns the euclidean distance between two colors in the RGB cube.
     *
     * @param color1
     * @param color2
     * @return the distance
     */
    public static double distanceBetweenColors( Color color1, Color color2 )
    {
        // Alpha is ignored. The result ranges from 0 to about 441.7, the distance from black to
        // white.
        return Math.sqrt( Math.pow( (double) color1.getRed() - color2.getRed(), 2 ) + Math.pow(
            (double) color1.getGreen() - color2.getGreen(), 2 ) + Math.pow( (double) color1.getBlue() - color2.getBlue(),
                                                                            2 ) );
    }

    public static void main( String[] args )
    {
        // Constructing an instance only forces the static initialization that builds the table.
        new BertinColors();
    }
}
