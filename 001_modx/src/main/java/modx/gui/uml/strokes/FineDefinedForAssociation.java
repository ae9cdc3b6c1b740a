package modx.gui.uml.strokes;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *
 * This class computes a finely defined stroke.
 * The way to define the stroke is given in input as a JSON string. Missing
 * entries fall back to default values.
 *
 *
 */
public class FineDefinedForAssociation
{

    /**
     * Return the stroke corresponding to the description, as a JSON string
     *
     * @param description A JSON string that describes the stroke
     * @return the described stroke, or a plain stroke of width 1 if the
     * description cannot be parsed
     */
    public Stroke getCorrespondingStroke( String description )
    {
        // Keys that are absent or of the wrong type fall back to their defaults one by one. Only a
        // description that is not a JSON object, or values that BasicStroke rejects, reach the
        // catch below.
        try
        {
            JSONObject totalDefinition = new JSONObject( description );

            float width = getWidth( totalDefinition );
            float[] dashArrays = getDashArrays( totalDefinition );
            boolean doubleLine = getDoubleLine( totalDefinition );
            float doubleLineAmplitude = getDoubleLineAmplitude( totalDefinition );
            boolean zigZag = getZigZag( totalDefinition );
            boolean sloppy = getSloppy( totalDefinition );
            float sloppyAmplitude = getSloppyAmplitude( totalDefinition );


            // The stroke is solid unless dashArrays is present. The wrappers nest in a fixed
            // order: dash pattern innermost, then double line, zig zag, and sloppy outermost.
            Stroke result = new BasicStroke( width );

            if ( dashArrays != null )
            {
                // Dash lengths come straight from the JSON. BasicStroke throws
                // IllegalArgumentException for an empty or all-zero array or a negative width;
                // the catch below then gives the plain stroke.
                result = new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashArrays, 0 );
            }
            if ( doubleLine )
            {
                result = this.doubleLiningStroke( doubleLineAmplitude, result );
            }
            if ( zigZag )
            {
                result = new ZigZag( result, 4.0f, 10.0f );
            }
            if ( sloppy )
            {
                // Sloppy is given the plain width, not the width of the stroke it wraps.
                result = new Sloppy( result, width, sloppyAmplitude );
            }
            return result;
        }
        catch ( JSONException | IllegalArgumentException pb )
        {
            System.out.println( "JSON problem in " + description );
            pb.printStackTrace();
            return new BasicStroke( 1.0f );
        }
    }

    /**
     * FineDefinedForClass overrides this to pass true as the last argument instead of false.
     */
    public DoubleLine doubleLiningStroke( float doubleLineAmplitude, Stroke result )
    {
        return new DoubleLine( result, doubleLineAmplitude, false );
    }

    protected float getWidth( JSONObject amplification )
    {
        try
        {
            float width = (float) amplification.getDouble( "width" );
            return width;
        }
        catch ( JSONException pb )
        {
            return 1.0f;
        }
    }

    /**
     * Returns null rather than an empty array when dashing is absent, so the caller keeps a solid
     * stroke.
     */
    protected float[] getDashArrays( JSONObject amplification )
    {
        try
        {
            JSONArray totalDashArrays = amplification.getJSONArray( "dashArrays" );
            float[] dashArrays = new float[ totalDashArrays.length() ];
            for ( int i = 0; i < dashArrays.length; i++ )
            {
                dashArrays[ i ] = (float) totalDashArrays.getDouble( i );
            }
            return dashArrays;

        }
        catch ( JSONException pb )
        {
            return null;
        }

    }

    protected boolean getDoubleLine( JSONObject amplification )
    {
        try
        {
            return amplification.getBoolean( "doubleLine" );
        }
        catch ( JSONException pb )
        {
            return false;
        }
    }

    protected boolean getSloppy( JSONObject amplification )
    {
        try
        {
            return amplification.getBoolean( "sloppy" );
        }
        catch ( JSONException pb )
        {
            return false;
        }
    }

    protected float getDoubleLineAmplitude( JSONObject amplification )
    {
        try
        {
            return (float) amplification.getDouble( "doubleLineAmplitude" );
        }
        catch ( JSONException pb )
        {
            // Both amplitudes default to 4 when absent.
            return 4.0f;
        }
    }

    protected float getSloppyAmplitude( JSONObject amplification )
    {
        try
        {
            return (float) amplification.getDouble( "sloppyAmplitude" );
        }
        catch ( JSONException pb )
        {
            return 4.0f;
        }
    }

    protected boolean getZigZag( JSONObject amplification )
    {
        try
        {
            return amplification.getBoolean( "zigZag" );
        }
        catch ( JSONException pb )
        {
            return false;
        }
    }
}
