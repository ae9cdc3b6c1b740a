package modx.gui.uml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import org.junit.Test;

import modx.gui.uml.MOF.Instance.element.ShapeConstructor;
import modx.gui.uml.strokes.FineDefinedForAssociation;
import modx.gui.uml.strokes.FineDefinedForClass;
import modx.gui.uml.strokes.InnerLine;
import modx.gui.uml.strokes.ZigZag;

/**
 * Draws the shapes and strokes a view type offers into an image, as an element of 100x80 placed at
 * (20,20) does: the box spans pixels 20..119 across and 20..99 down, its centre is (70,60).
 */
public class ShapesAndStrokesTest {

	private static final int W = 0xFFFFFF, B = 0xFF0000, F = 0xFFFF00;
	private static final int X = 20, Y = 20;

	private static BufferedImage draw(int shape, Stroke stroke) {
		BufferedImage image = new BufferedImage(160, 140, BufferedImage.TYPE_INT_RGB);
		Graphics2D pen = whitePen(image);
		ComponentSet set = new ComponentSet();
		// as Constructor.construct_Shape passes it: the corners of a box at 0,0
		ShapeConstructor.concreteConstruct_Shape(0, 0, 100, 80, shape, set, Color.RED, Color.YELLOW, stroke);
		set.draw(pen, X, Y);
		pen.dispose();
		return image;
	}

	/** A pen on the image, which it has painted white all over */
	private static Graphics2D whitePen(BufferedImage image) {
		Graphics2D pen = image.createGraphics();
		pen.setColor(Color.WHITE);
		pen.fillRect(0, 0, image.getWidth(), image.getHeight());
		return pen;
	}

	private static int rgb(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	/** true when the colour is at (x,y) or one of its 8 neighbours */
	private static boolean near(BufferedImage image, int x, int y, int color) {
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (rgb(image, x + i, y + j) == color) return true;
		return false;
	}

	/** {x, y, colour} checked exactly; the outline is checked with near() */
	private static final Object[][] SHAPES = {
		// code, pixels that must hold the given colour, outline points
		{0, new int[][] {{22, 22, F}, {70, 60, F}, {117, 97, F}, {18, 60, W}}, new int[][] {{20, 60}, {70, 20}, {119, 60}, {70, 99}}},
		{1, new int[][] {{21, 21, W}, {70, 60, F}, {24, 60, F}}, new int[][] {{20, 60}, {70, 20}}},
		{2, new int[][] {{23, 23, W}, {116, 96, W}, {70, 60, F}, {30, 60, F}}, new int[][] {{20, 60}, {70, 20}, {118, 60}}},
		{3, new int[][] {{22, 22, W}, {22, 97, W}, {117, 22, W}, {70, 60, F}, {24, 60, F}}, new int[][] {{20, 59}, {70, 20}, {119, 59}}},
		{4, new int[][] {{22, 22, W}, {117, 97, W}, {70, 60, F}, {22, 60, F}}, new int[][] {{20, 60}, {70, 20}}},
		{5, new int[][] {{22, 22, W}, {117, 97, W}, {117, 22, F}, {22, 97, F}, {70, 60, F}}, new int[][] {{70, 20}, {70, 99}}},
		{6, new int[][] {{22, 22, W}, {117, 22, W}, {22, 97, F}, {117, 97, F}, {70, 60, F}}, new int[][] {{70, 20}, {70, 99}}},
		// lines: no fill, only the middle line of the box
		{7, new int[][] {{30, 60, W}, {100, 60, W}, {69, 30, B}, {69, 90, B}}, new int[][] {}},
		{8, new int[][] {{70, 30, W}, {70, 90, W}, {30, 59, B}, {110, 59, B}}, new int[][] {}},
		// a dot inside a ring: border, background 2 px wide on both sides, border
		{9, new int[][] {{70, 60, B}, {21, 59, B}, {23, 59, F}, {24, 59, F}, {115, 59, F}, {116, 59, F}, {118, 59, B}, {25, 59, B}, {114, 59, B}}, new int[][] {}},
		{10, new int[][] {{22, 22, W}, {117, 22, W}, {22, 97, F}, {117, 97, F}, {70, 60, F}}, new int[][] {{69, 21}, {70, 99}}},
		{11, new int[][] {{22, 22, W}, {117, 22, W}, {22, 97, W}, {117, 97, W}, {70, 60, F}}, new int[][] {{20, 59}, {69, 20}, {118, 59}, {69, 98}}},
	};

	@Test
	public void everyShapeIsFilledThenOutlinedInItsBox() {
		for (Object[] shape : SHAPES) {
			int code = (Integer) shape[0];
			BufferedImage image = draw(code, new BasicStroke(1.0f));
			for (int[] p : (int[][]) shape[1])
				assertEquals("shape " + code + " at " + p[0] + "," + p[1], Integer.toHexString(p[2]),
						Integer.toHexString(rgb(image, p[0], p[1])));
			for (int[] p : (int[][]) shape[2])
				assertTrue("shape " + code + " outline at " + p[0] + "," + p[1], near(image, p[0], p[1], B));
			// nothing is drawn out of the box
			for (int x = 0; x < 160; x++) {
				assertEquals(W, rgb(image, x, Y - 2));
				assertEquals(W, rgb(image, x, 102));
			}
		}
	}

	@Test
	public void shapesWithCornersGiveAPolygonThatLinksAreCutAgainst() {
		for (int code : new int[] {0, 3, 4, 5, 6, 10, 11}) {
			Component outline = ShapeConstructor.concreteConstruct_Shape(0, 0, 100, 80, code, new ComponentSet(),
					Color.RED, Color.YELLOW);
			assertTrue("shape " + code, outline.getShape() instanceof Polygon);
			assertTrue("shape " + code, outline.getShape().contains(50, 40));
		}
		assertFalse(ShapeConstructor.concreteConstruct_Shape(0, 0, 100, 80, 2, new ComponentSet(), Color.RED,
				Color.YELLOW).getShape() instanceof Polygon);
		assertEquals(null, ShapeConstructor.concreteConstruct_Shape(0, 0, 100, 80, 12, new ComponentSet(), Color.RED,
				Color.YELLOW));
	}

	/**
	 * The colours met down the column x from 4 px above the top edge to 8 px below it, a run of one
	 * colour written once: "WBF" is white, then the outline, then the fill.
	 */
	private static String runs(BufferedImage image, int x, int y0, int y1) {
		StringBuilder result = new StringBuilder();
		for (int y = y0; y <= y1; y++) {
			int c = rgb(image, x, y);
			char letter = c == W ? 'W' : c == B ? 'B' : c == F ? 'F' : '?';
			if (result.length() == 0 || result.charAt(result.length() - 1) != letter) result.append(letter);
		}
		return result.toString();
	}

	/** How far out of the box (above its top edge) the outline goes, over the whole top edge. */
	private static int outward(BufferedImage image) {
		int out = 0;
		for (int x = 30; x < 110; x++)
			for (int d = 1; d <= 10; d++)
				if (rgb(image, x, Y - d) == B) out = Math.max(out, d);
		return out;
	}

	@Test
	public void fineDefinedStrokesOfAClass() {
		FineDefinedForClass fine = new FineDefinedForClass();

		// plain: the edge only, the fill right under it
		BufferedImage plain = draw(0, fine.getCorrespondingStroke("{\"width\":1}"));
		assertEquals(B, rgb(plain, 70, Y));
		assertEquals("WBF", runs(plain, 70, Y - 4, Y + 8));
		assertEquals(0, outward(plain));

		// dashed: the top edge has gaps
		BufferedImage dashed = draw(0, fine.getCorrespondingStroke("{\"dashArrays\":[6,4]}"));
		int gaps = 0;
		for (int x = 30; x < 110; x++) if (rgb(dashed, x, Y) != B) gaps++;
		assertTrue(gaps > 20 && gaps < 60);

		// double line: a second line 4 px inside, on every side, nothing more than a pixel outside
		BufferedImage doubled = draw(0, fine.getCorrespondingStroke("{\"doubleLine\":true}"));
		assertEquals("WBFBF", runs(doubled, 70, Y - 4, Y + 8));
		assertEquals(B, rgb(doubled, 70, Y + 3));
		assertEquals(F, rgb(doubled, 70, Y + 5));
		assertEquals(B, rgb(doubled, X + 3, 60));
		assertEquals(B, rgb(doubled, X + 98 - 4, 60));
		assertTrue(outward(doubled) <= 1);

		// zigzag: the line goes out and in by 2, within the width the class stroke declares
		String zigzag = "{\"zigZag\":true}";
		BufferedImage zig = draw(0, fine.getCorrespondingStroke(zigzag));
		assertTrue(outward(zig) >= 2);
		assertTrue(outward(zig) <= fine.getWidth(zigzag) / 2 + 1);
		int inside = 0;
		for (int x = 30; x < 110; x++) if (rgb(zig, x, Y + 1) == B) inside++;
		assertTrue(inside > 5);

		// sloppy: the line wanders from the edge, within the declared width, the same on every repaint
		String sloppy = "{\"sloppy\":true,\"sloppyAmplitude\":3}";
		BufferedImage hand = draw(0, fine.getCorrespondingStroke(sloppy));
		assertTrue(outward(hand) >= 2);
		assertTrue(outward(hand) <= fine.getWidth(sloppy) / 2 + 1);
		BufferedImage again = draw(0, fine.getCorrespondingStroke(sloppy));
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 140; y++) assertEquals(rgb(hand, x, y), rgb(again, x, y));
	}

	@Test
	public void zigzagMovedInsideStaysInTheBox() {
		// the zigzag outline a view type gives to shapes: a zigzag moved 3 px toward the inside
		BufferedImage image = draw(3, new ZigZag(new InnerLine(new BasicStroke(1.0f), 3.0f, true), 4.0f, 10f));
		assertEquals(0, outward(image));
		int edge = 0;
		for (int x = 45; x < 95; x++) if (rgb(image, x, Y + 3) == B) edge++;
		assertTrue(edge > 5);
		assertEquals(F, rgb(image, 70, 60));
	}

	@Test
	public void fineDefinedStrokesOfALink() {
		FineDefinedForAssociation fine = new FineDefinedForAssociation();
		BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D pen = whitePen(image);
		ComponentSet set = new ComponentSet();
		set.add(new Line(10, 20, 90, 20, fine.getCorrespondingStroke("{\"doubleLine\":true}"), Color.RED));
		set.add(new Line(10, 45, 90, 45, fine.getCorrespondingStroke("{\"zigZag\":true}"), Color.RED));
		set.draw(pen);
		// two lines 4 px apart, on both sides of the path
		assertEquals("WBWBW", runs(image, 50, 14, 26));
		assertEquals(W, rgb(image, 50, 19));
		// the zigzag crosses the path and reaches 2 px on each side of it
		int top = 60, bottom = 0;
		for (int x = 10; x <= 90; x++)
			for (int y = 30; y < 60; y++)
				if (rgb(image, x, y) == B) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		assertTrue(top <= 43 && bottom >= 46 && bottom - top <= 5);
		// the pen keeps its own colour and stroke
		assertEquals(Color.WHITE, pen.getColor());
		assertTrue(pen.getStroke() instanceof BasicStroke);
	}

	@Test
	public void labelPaintsItsTextInItsBoxInItsColour() {
		// as MetricsDisplay builds its title
		BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D pen = whitePen(image);
		Label label = new Label("Metrics");
		label.setLocation(8, 6);
		int width = (int) label.getLabel().getPreferredSize().getWidth();
		label.setSize(width, 14);
		label.setColor(Color.BLUE);
		ComponentSet set = new ComponentSet();
		set.add(label);
		set.draw(pen);
		int inside = 0, outside = 0;
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 40; y++) {
				boolean text = rgb(image, x, y) != W;
				boolean inBox = x >= 8 && x < 8 + width && y >= 6 && y < 20;
				if (text && inBox) inside++;
				if (text && !inBox) outside++;
			}
		assertTrue(inside > 20);
		assertEquals(0, outside);
		assertTrue(hasBlue(image));
	}

	private static boolean hasBlue(BufferedImage image) {
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 40; y++) {
				int c = rgb(image, x, y);
				if ((c & 0xFF) > 0x80 && (c >> 16) < 0x80) return true;
			}
		return false;
	}

	@Test
	public void aRoundedRectangleAwayFromTheOriginEndsAtItsFarCorner() {
		BufferedImage image = new BufferedImage(160, 140, BufferedImage.TYPE_INT_RGB);
		Graphics2D pen = whitePen(image);
		new RoundRectangle(20, 20, 100, 80, Color.RED).draw(pen);
		pen.dispose();
		assertTrue(near(image, 60, 80, B));
		assertEquals(W, rgb(image, 60, 100));
	}

	@Test
	public void aDashListThatBasicStrokeRefusesGivesThePlainStroke() {
		assertEquals(new BasicStroke(1.0f), new FineDefinedForAssociation().getCorrespondingStroke("{\"dashArrays\":[]}"));
		assertEquals(1.0f, new FineDefinedForClass().getWidth("{\"dashArrays\":[]}"), 0f);
	}
}
