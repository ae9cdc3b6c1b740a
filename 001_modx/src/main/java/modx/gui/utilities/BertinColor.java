/*
 * Names a color of the Bertin palette either as a hue row and brightness column of
 * BertinColors.colorTable, or as plain white or black through two flags. BertinColors turns an
 * instance into an actual Color, and the Color constructor goes the other way by cloning the
 * nearest palette entry. The white and black flags are checked before the indices whenever a name
 * or a Color is produced, because their color values lie outside the table.
 */
package modx.gui.utilities;

import java.awt.Color;

public class BertinColor
{

    /**
     * Hue row 0 to 6 in the order of texts. It is 7 or 8 for the instances made by white() and
     * black(), and -1 when the String constructor gets an unknown label.
     */
    public int color;
    /**
     * Column 0 to 8, where 4 is the pure hue, lower is darker and higher is lighter. It is shown
     * as (brightness + 1) * 10 percent, so 4 gives 50%.
     */
    public int brightness;
    public boolean white = false, black = false;
    public static BertinColor WHITE = white(), BLACK = black();
    /**
     * Same order as BertinColors.texts, so an index found here also names the right row there.
     */
    static final String[] texts = {
        "Red", "Green", "Blue", "Yellow", "Orange", "Purple", "Gray"
    };
    public static BertinColor RED = new BertinColor( BertinColors.RED, 4 ),
            GREEN = new BertinColor( BertinColors.GREEN, 4 ), BLUE = new BertinColor( BertinColors.BLUE, 4 ),
            YELLOW = new BertinColor( BertinColors.YELLOW, 4 ), ORANGE = new BertinColor( BertinColors.ORANGE, 4 ),
            PURPLE = new BertinColor( BertinColors.PURPLE, 4 ), GRAY = new BertinColor( BertinColors.GRAY, 4 );

    public BertinColor( int color, int brightness )
    {
        this.color = color;
        this.brightness = brightness;
    }

    public BertinColor( String color, int brightness )
    {
        this.color = this.whatIsTheCodeColor( color );
        if ( this.color == -1 )
        {
            // Any label other than a hue name or "White" is taken as black, with color left at -1.
            if ( color.equals( "White" ) )
            {
                this.white = true;
            }
            else
            {
                this.black = true;
            }
        }
        this.brightness = brightness;

    }

    /**
     * Create the Bertin color nearest to a given color.
     *
     * @param backgroundColor
     */
    public BertinColor( Color backgroundColor )
    {
        BertinColor toClone = BertinColors.nearestBertinColor( backgroundColor );
        this.color = toClone.color;
        this.brightness = toClone.brightness;
        this.white = toClone.white;
        this.black = toClone.black;
    }

    private int whatIsTheCodeColor( String colorLabel )
    {
        for ( int i = 0; i < texts.length; i++ )
        {
            if ( texts[ i ].equals( colorLabel ) )
            {
                return i;
            }
        }
        return -1;
    }

    public static BertinColor white()
    {
        BertinColor result = new BertinColor( 7, 0 );
        result.white = true;
        return result;
    }

    public static BertinColor black()
    {
        BertinColor result = new BertinColor( 8, 0 );
        result.black = true;
        return result;
    }

    public Color correspondingColor()
    {
        return BertinColors.correspondingColor( this );
    }

    @Override
    public String toString()
    {
        if ( white )
        {
            return "White";
        }
        if ( black )
        {
            return "Black";
        }
        // Example: color 0 with brightness 4 gives "Red brightness: 50%".
        return BertinColors.texts[ color ] + " brightness: " + ( brightness + 1 ) * 10 + "%";
    }

    /**
     * Return "White", "Black" or the name from "Red"to "Gray" of this
     * BertinColor
     *
     * @return the name of the color
     */
    public String getColorName()
    {
        if ( white )
        {
            return "White";
        }
        if ( black )
        {
            return "Black";
        }
        return BertinColors.texts[ color ];
    }

    public int getBrightness()
    {
        return brightness;
    }

    public String getShortName()
    {
        if ( white )
        {
            return "White";
        }
        if ( black )
        {
            return "Black";
        }
        return BertinColors.texts[ color ] + " (" + ( brightness + 1 ) * 10 + "%)";
    }
}
