package modx.gui.uml.MOF.Instance;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Class;
import modx.gui.MainFrame;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.junit.After;
import org.junit.Test;

/**
 * A model view draws each object with the shape and stroke its view type gives the object's class:
 * a rectangle with a large stroke at (50,50) and a losange with a double line at (250,50), 100x100.
 */
public class ModelViewShapesTest {

	MainFrame mainFrame;

	ModelViewPanel view;

	@After
	public void closeMainFrame() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				mainFrame.dispose();
			}
		});
	}

	static int rgb(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	/** a class of the metamodel, with the shape and stroke its view type element gets */
	static Class addClass(modx.MOF.Model.Package pkg, String name, int shape, int stroke) {
		Class c = new Class(name);
		pkg.add_contents(c);
		ViewTypeElement_Class element = ViewTypes.getViewType(pkg, "basicViewType").getViewTypeElement_Class(c);
		element.setShape(shape);
		element.setStroke(stroke);
		return c;
	}

	@Test
	public void viewDrawsTheShapeAndStrokeOfTheViewType() throws Exception {
		final BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				mainFrame = new MainFrame();
				mainFrame.init();
				// as the menu items New metamodel, then Create a model, then Add existing do
				MetaModel metaModel = new MetaModel(mainFrame, "Aviary");
				modx.MOF.Model.Package pkg = metaModel.getMetaModel();
				Class nest = addClass(pkg, "Nest", ViewTypeElement_Class.Rectangle, ViewTypeElement_Class.Large);
				Class perch = addClass(pkg, "Perch", ViewTypeElement_Class.Losange, ViewTypeElement_Class.DoubleLine);
				Model model = Models.newModel("aviary", pkg);
				ModelPanel panel = new ModelPanel(metaModel, model);
				mainFrame.setEditedObject(model);
				view = panel.getViewsPanel().getCurrentModelViewPanel();
				view.getViewManager().addExistingM1Element(model.getRootSpace().getObjectFactory(nest).addObject()).setLocation(50, 50);
				view.getViewManager().addExistingM1Element(model.getRootSpace().getObjectFactory(perch).addObject()).setLocation(250, 50);
				view.refresh();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.paint(image.getGraphics());
			}
		});
		// the rectangle's outline runs through its box's corner, the losange leaves the corner empty
		assertEquals(0x000000, rgb(image, 50, 50));
		assertEquals(0xFFFFFF, rgb(image, 250, 50));
		// the double line crosses a row as two dark lines, left of the losange's top corner
		int lines = 0;
		for (int x = 285; x < 300; x++)
			if (rgb(image, x, 55) < 0x808080 && rgb(image, x - 1, 55) >= 0x808080)
				lines++;
		assertEquals(2, lines);
		// the drawn area, as the png export crops it, starts 10 px before the first element
		assertEquals(new java.awt.Point(40, 40), view.getViewManager().getDrawedRectangle().getLocation());
	}
}
