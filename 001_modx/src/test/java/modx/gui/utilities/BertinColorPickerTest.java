/*
 * Tests the Bertin colour table and its picker dialog. The first test fills the table through main
 * and checks sample shades, plus how nearestBertinColor maps near-red and near-white colours. The
 * other two open the picker on the event thread with a listener that records every callback into a
 * list. They then either click one swatch or close the window, and check what was recorded and
 * that the dialog was disposed.
 */
package modx.gui.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BertinColorPickerTest {

	@Test
	public void theTableHasNineShadesOfEachHueAroundThePureColour() {
		BertinColors.main(new String[0]);
		// Index 4 holds the pure hue and index 8 the palest shade, so the nine shades run from
		// dark to light around the middle.
		assertEquals(new Color(255, 0, 0), BertinColors.colorTable[BertinColors.RED][4]);
		assertEquals(new Color(255, 178, 178), BertinColors.colorTable[BertinColors.RED][8]);
		assertEquals(new Color(0, 0, 255).darker(), BertinColors.colorTable[BertinColors.BLUE][3]);
		assertEquals(new Color(255, 158, 60), BertinColors.colorTable[BertinColors.ORANGE][5]);
		// A colour a few steps off pure red maps to the middle shade, which prints as 50%
		// brightness.
		BertinColor near = BertinColors.nearestBertinColor(new Color(250, 5, 5));
		assertEquals("Red brightness: 50%", near.toString());
		assertTrue(BertinColors.nearestBertinColor(new Color(250, 250, 250)).white);
	}

	@Test
	public void aClickOnASwatchReportsItsHueAndBrightness() throws Exception {
		List<Object> got = new ArrayList<Object>();
		JDialog dialog = open(got);
		// Index 2 * 9 + 6 = 24 in the 63-swatch grid; with nine shades per hue, the test expects
		// that swatch to report Blue at 70%.
		Component swatch = grid(dialog).getComponent(2 * 9 + 6);
		SwingUtilities.invokeAndWait(() -> swatch.dispatchEvent(
				new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		assertEquals("Blue brightness: 70%", got.get(0).toString());
		// Choosing a colour must also dispose the dialog, which makes it no longer displayable.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void closingThePickerCancels() throws Exception {
		List<Object> got = new ArrayList<Object>();
		JDialog dialog = open(got);
		// A WINDOW_CLOSING event, as sent by the window's close box, must reach the listener as
		// cancel instead of as a colour.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals("cancel", got.get(0));
		assertFalse(dialog.isDisplayable());
	}

	/**
	 * Runs show on the event thread and waits for it, then searches for a showing dialog titled
	 * "pick". If show returned before the dialog was visible, the search would fail with "no
	 * picker shown".
	 */
	private JDialog open(List<Object> got) throws Exception {
		SwingUtilities.invokeAndWait(() -> BertinColorPicker.show("pick", null, new BertinColorPickerListener() {
			public void colorSelected(BertinColor bc) {
				got.add(bc);
			}

			public void cancel() {
				got.add("cancel");
			}
		}));
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "pick".equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		throw new AssertionError("no picker shown");
	}

	/**
	 * Depth-first search for the first JPanel with a GridLayout and exactly 63 children, which is
	 * the swatch grid; returns null if none is found at any depth.
	 */
	private Container grid(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPanel && ((JPanel) child).getLayout() instanceof GridLayout
					&& ((JPanel) child).getComponentCount() == 63)
				return (Container) child;
			if (child instanceof Container) {
				Container found = grid((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
