package modx.gui.utilities;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Variant of DnDListener, where the cursor is not fixed but is calculated by a
 * CursorProvider object. The object is not charged of anything else, but
 * giving the right cursor on demand.
 *
 *
 *
 */
public class DnDListener_calculatedCursor extends DnDListener
{
    /**
     * The cursor provider of the component initiating the DnD gesture
     */
    CursorProvider cursorProvider;

    public DnDListener_calculatedCursor( Component source, Component target, DnDPerformedListener performedListener, CursorProvider cursorProvider )
    {
        // The provider is queried here before the field is set, so it must not be null.
        super( source, target, performedListener, cursorProvider.getCursor() );
        this.cursorProvider = cursorProvider;
    }

    @Override
    protected void switchToDnDCursor()
    {
        // The provider is asked again on every drag event, so the cursor can follow the drag.
        Cursor cursor = this.cursorProvider.getCursor();
        this.getSource().setCursor( cursor );
        this.getTarget().setCursor( cursor );
    }
}
