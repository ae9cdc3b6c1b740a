package modx.gui.utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * This listener allows to make drag and drop operations. DnD starts when the
 * user drags the mouse over the source, and ends when the mouse button is
 * released. The DnDListener registers itself as a mouse listener and a mouse
 * motion listener of the source. This class takes care of switching to the
 * DnD cursor while dragging. When the mouse is released over the target, the
 * performedListener is activated.
 *
 *
 *
 */
public class DnDListener extends MouseAdapter implements MouseMotionListener
{
    private Component source;
    private Component target;
    DnDPerformedListener performedListener;

    /**
     * the cursor of the source
     */
    private Cursor sourceCursor;
    /**
     * the cursor of the target
     */
    private Cursor targetCursor = null;
    private boolean dragHasAlreadyBegun = false;
    private Cursor dndCursor;

    /**
     * Registers itself on the source only. The target gets no listener and is checked by screen
     * position on release.
     */
    public DnDListener( Component source, Component target, DnDPerformedListener performedListener, Cursor dndCursor )
    {
        this.setSource( source );
        this.setTarget( target );
        this.performedListener = performedListener;
        this.dndCursor = dndCursor;
        source.addMouseListener( this );
        source.addMouseMotionListener( this );
    }

    public DnDListener( Component source, Component target, DnDPerformedListener performedListener, String CursorIconFileName )
    {
        this( source, target, performedListener, Functions.createCursorFromIcon( CursorIconFileName, "dnd" ) );
    }

    @Override
    public void mouseReleased( MouseEvent event )
    {
        // Fires on every release over the target, even when no drag took place, as with a click.
        // The target must be showing, or getLocationOnScreen throws
        // IllegalComponentStateException.
        if ( Functions.isMouseEventOccuringOverComponent( event, this.getTarget() ) )
        {
            this.performedListener.dragAndDropPerformed( event );
        }
        // Cursors are restored whether or not the drop landed on the target.
        if ( this.dragHasAlreadyBegun )
        {
            // DnD have come to an end
            this.restorePreviousCursors();
            this.dragHasAlreadyBegun = false;
        }
    }

    /**
     * Step 2 : reset cursors to how they were at the beginning
     */
    private void restorePreviousCursors()
    {
        this.getSource().setCursor( sourceCursor );
        this.getTarget().setCursor( targetCursor );
        // Cleared so that the next drag captures fresh cursors.
        sourceCursor = null;
        targetCursor = null;
    }

    @Override
    public void mouseDragged( MouseEvent e )
    {
        // Cursors are captured only on the first drag event. Capturing on later events would save
        // the DnD cursor as the one to restore.
        if ( !this.dragHasAlreadyBegun )
        {
            this.storeCurrentCursors();
            this.dragHasAlreadyBegun = true;
        }
        // Reapplied on every drag event so that a calculated cursor can change during the drag.
        this.switchToDnDCursor();

    }

    /**
     * Step 1 : set cursors to the DnDCursor's when dragging occurs
     */
    protected void switchToDnDCursor()
    {
        this.getSource().setCursor( this.dndCursor );
        this.getTarget().setCursor( this.dndCursor );
    }

    /**
     * Stores current cursor, so that it may be restored when dragging is over
     */
    private void storeCurrentCursors()
    {
        this.sourceCursor = this.getSource().getCursor();
        this.targetCursor = this.getTarget().getCursor();
    }

    @Override
    public void mouseMoved( MouseEvent e )
    {
    }

    /**
     * @param source the source to set
     */
    public void setSource( Component source )
    {
        this.source = source;
    }

    /**
     * @return the source
     */
    public Component getSource()
    {
        return source;
    }

    /**
     * @param target the target to set
     */
    public void setTarget( Component target )
    {
        this.target = target;
    }

    /**
     * @return the target
     */
    public Component getTarget()
    {
        return target;
    }
}
