/*
 * Receives a BertinColorPicker outcome: the chosen color, or a cancel.
 */
package modx.gui.utilities;

public interface BertinColorPickerListener
{

    public void colorSelected( BertinColor bc );

    public void cancel();
}
