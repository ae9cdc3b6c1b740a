package modx.gui.utilities;

import java.awt.event.MouseEvent;

/**
 * interface to declare that a DnD gesture has successfully finished
 */
public interface DnDPerformedListener
{

    /**
     * The event comes from the source component. Its screen position was over the target when the
     * button was released.
     */
    public void dragAndDropPerformed( MouseEvent event );
}
