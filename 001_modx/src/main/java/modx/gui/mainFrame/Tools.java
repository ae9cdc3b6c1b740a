package modx.gui.mainFrame;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import modx.gui.components.Borders;

/**
 * Small helpers for the main frame components
 */
public class Tools
{
	/**
	 * The margin given to the main frame components
	 */
	static final Border margin = Borders.createMxEmptyBorder();

	/**
	 * Puts the margin around the border of the component. A component that already has it is left
	 * as it is, so the margins do not nest.
	 */
	public static void margeJComponent(JComponent component)
	{
		Border border = component.getBorder();
		if ((border == margin)
			|| ((border instanceof CompoundBorder) && (((CompoundBorder) border).getOutsideBorder() == margin)))
			return;
		if (border == null)
			component.setBorder(margin);
		else
			component.setBorder(new CompoundBorder(margin, border));
	}
}
