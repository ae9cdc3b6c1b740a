package modx.gui.utilities;

import java.awt.Cursor;

/**
 * An interface for classes that provide easy access to cursors that can be set
 * in different places.
 *
 */
public interface CursorProvider
{
    /**
     * DnDListener_calculatedCursor calls this once at construction and again on every drag event.
     */
    public Cursor getCursor();
}
