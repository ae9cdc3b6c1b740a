package modx.gui.uml.strokes;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *
 * The difference with FineDefinedForAssociation is the way the stroke is
 * double lined; this class also computes the real width of the described
 * stroke.
 *
 *
 */
public class FineDefinedForClass extends FineDefinedForAssociation
{

    /**
     * This is the only change to stroke building: the double line flag is true here.
     */
    @Override
    public DoubleLine doubleLiningStroke( float doubleLineAmplitude, Stroke result )
    {
        return new DoubleLine( result, doubleLineAmplitude, true );
    }

    /**
     * The returned width is the real width of the stroke
     *
     * @param description A JSON string that describes the stroke
     * @return the real width, or 1 if the description cannot be parsed
     */
    public float getWidth( String description )
    {
        // Sums the extra width each effect adds. For example, width 2 with zig zag and
        // sloppyAmplitude 3 gives 2 + 4 + 2*3 = 12.
        try
        {
            float result = 0;
            JSONObject totalDefinition = new JSONObject( description );
            // This resolves to the inherited getWidth(JSONObject), not to this overload, so a
            // missing width gives 1.
            float width = getWidth( totalDefinition );
            float[] dashArrays = getDashArrays( totalDefinition );
            boolean doubleLine = getDoubleLine( totalDefinition );
            float doubleLineAmplitude = getDoubleLineAmplitude( totalDefinition );
            boolean zigZag = getZigZag( totalDefinition );
            boolean sloppy = getSloppy( totalDefinition );
            float sloppyAmplitude = getSloppyAmplitude( totalDefinition );
            result = width;
            Stroke strk = new BasicStroke( width );

            if ( dashArrays != null )
            {
                strk = new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashArrays, 0 );
            }
            if ( doubleLine )
            {
                strk = this.doubleLiningStroke( doubleLineAmplitude, strk );
                result += 0; // Double lining adds no width
            }
            if ( zigZag )
            {
                strk = new ZigZag( strk, 4.0f, 10.0f );
                // Keep this 4 in step with the 4.0f passed to ZigZag in getCorrespondingStroke.
                result += 4; // The zig zag adds its amplitude
            }
            if ( sloppy )
            {
                strk = new Sloppy( strk, width, sloppyAmplitude );
                result += sloppyAmplitude * 2; // Sloppiness adds twice its amplitude
            }

            return result;
        }
        catch ( JSONException | IllegalArgumentException pb )
        {
            System.out.println( "JSON problem in " + description );
            pb.printStackTrace();
            // Same fallback width as the plain stroke getCorrespondingStroke returns on a parse
            // failure.
            return 1.0f;
        }
    }
}
