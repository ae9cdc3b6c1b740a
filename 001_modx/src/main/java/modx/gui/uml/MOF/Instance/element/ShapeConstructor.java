/*
 * Adds the parts of a shape, chosen by an integer code, to a ComponentSet and returns the one part
 * that stands for the shape. For most codes, a filled part in the background color is added first,
 * then an outline in the border color drawn with the given stroke, and the outline is returned.
 * The overload without a stroke uses a one-pixel BasicStroke.
 */
package modx.gui.uml.MOF.Instance.element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import modx.gui.uml.Circle;
import modx.gui.uml.CircleFull;
import modx.gui.uml.Component;
import modx.gui.uml.ComponentSet;
import modx.gui.uml.Hexagon;
import modx.gui.uml.HexagonFull;
import modx.gui.uml.HorizontalLine;
import modx.gui.uml.Losange;
import modx.gui.uml.LosangeFull;
import modx.gui.uml.Octogon;
import modx.gui.uml.OctogonFull;
import modx.gui.uml.Parallelogram;
import modx.gui.uml.ParallelogramFull;
import modx.gui.uml.Rectangle;
import modx.gui.uml.RectangleFull;
import modx.gui.uml.RoundRectangle;
import modx.gui.uml.RoundRectangleFull;
import modx.gui.uml.Trapezium;
import modx.gui.uml.TrapeziumFull;
import modx.gui.uml.Triangle;
import modx.gui.uml.TriangleFull;
import modx.gui.uml.VerticalLine;

public class ShapeConstructor {
	
	public static Component concreteConstruct_Shape(int x, int y, int x2, int y2,
			int shape, ComponentSet componentSet2, Color borderColor2, Color backgroundColor2)
	{
		return concreteConstruct_Shape(x, y, x2, y2, shape, componentSet2, borderColor2, backgroundColor2, new BasicStroke(1.0f));
	}
	
	/**
	 * Concrete creation of shape (rectangle, rounded rectangle...)
	 */
	public static Component concreteConstruct_Shape(int x, int y, int x2, int y2,
			int shape, ComponentSet componentSet2, Color borderColor2, Color backgroundColor2, Stroke stroke) {
		Component component = null;
		
		// Both end values are lowered by one before any part is built, so a call with x2 = 100
		// passes 99 to every constructor.
		x2--; y2--;

		// Codes outside 0 to 11 add nothing and return null.
		switch (shape) {
		case 0: // rectangle
			componentSet2.add(new RectangleFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Rectangle(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 1: // rounded rectangle
			componentSet2.add(new RoundRectangleFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new RoundRectangle(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 2: // circle
			componentSet2.add(new CircleFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Circle(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 3: // hexagon
			componentSet2.add(new HexagonFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Hexagon(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 4: // octogon
			componentSet2.add(new OctogonFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Octogon(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 5: // parallelogram
			componentSet2.add(new ParallelogramFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Parallelogram(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 6: // trapezium
			componentSet2.add(new TrapeziumFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Trapezium(x, y, x2, y2, stroke,
					borderColor2));
			break;
		// Lines get a single part in the border color; the background color and the stroke are not
		// used.
		case 7: // vertical line
			component = new VerticalLine(x, y, x2, y2, borderColor2);
			componentSet2.add(component);
			break;
		case 8: // horizontal line
			component = new HorizontalLine(x, y, x2, y2, borderColor2);
			componentSet2.add(component);
			break;
		case 9: // filled dot inside a ring
			// Three concentric filled circles: the outer one in the border color, one inset by 2
			// in the background color, and a dot inset by 4 in the border color. component is
			// reassigned, so the innermost dot is returned rather than the middle circle.
			componentSet2.add(new CircleFull(x, y, x2, y2,  borderColor2));
			componentSet2.add(component = new CircleFull(x + 2, y + 2, x2 - 2,
					y2 - 2,  backgroundColor2));
			component = new CircleFull(x + 4, y + 4, x2 - 4,
					y2 - 4,  borderColor2);
			componentSet2.add(component);
			break;
		case 10: // Triangle
			componentSet2.add(new TriangleFull(x, y, x2, y2,  backgroundColor2));
			componentSet2.add(component = new Triangle(x, y, x2, y2, stroke,
					borderColor2));
			break;
		case 11: // Losange
			componentSet2.add(new LosangeFull(x, y, x2, y2, backgroundColor2));
			componentSet2.add(component = new Losange(x, y, x2, y2, stroke,
					borderColor2));
			break;
		}
		return component;
	}

}
