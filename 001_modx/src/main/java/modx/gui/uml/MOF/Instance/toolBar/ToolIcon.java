/*
 * Draws one toolbox entry: a label whose text is shifted right, with a 35x35 picture of the class
 * at (5,5), taken either from its image file or from its configured shape, colours and stroke.
 * getCorrespondingImageForForm renders the same shape into a 50x50 image, which ToolBox turns into
 * its drag cursor.
 */
package modx.gui.uml.MOF.Instance.toolBar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import modx.gui.uml.ComponentSet;
import modx.gui.uml.MOF.Instance.element.ShapeConstructor;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

public class ToolIcon extends JLabel {

		private int shape = 1;
		ViewTypeElement_Class viewTypeElement;

		public ToolIcon(String text, ViewTypeElement_Class viewTypeElement) {
			// The leading spaces push the text clear of the icon painted at the left.
			super("              "+text);
			this.viewTypeElement = viewTypeElement;
			}

		@Override
		protected void paintComponent(Graphics g) {
			// The text is painted first, so the icon is drawn on top of it.
			super.paintComponent(g);
			Graphics2D graphicEnvironment = (Graphics2D)g;
				if(viewTypeElement.isImageMode() && viewTypeElement.getAssociatedImageFileName() != null){
					Toolkit tk = Toolkit.getDefaultToolkit();  
					// The image is fetched on every paint; passing this as observer lets the label
					// repaint once Toolkit finishes loading the image.
					Image img = tk.getImage(viewTypeElement.getAssociatedImageFileName());
					graphicEnvironment.drawImage(img, 5, 5, 35, 35, this);
				}
				else {
				ComponentSet componentSetForForm = new ComponentSet();
				ShapeConstructor.concreteConstruct_Shape(5, 5, 35, 35, viewTypeElement.getShape(), componentSetForForm ,viewTypeElement.getBorderColor(),viewTypeElement.getBackgroundColor(), viewTypeElement.getCorrespondingRealStroke());
				componentSetForForm.draw(graphicEnvironment);
				}
		}
		
		public static Image getCorrespondingImageForForm(ViewTypeElement_Class graphicDefinitionOfTheClass) {
			// The white fill matters because TYPE_INT_RGB has no alpha, so the area around the
			// shape would otherwise stay black.
			BufferedImage image = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics2D graphicEnvironment = (Graphics2D)image.getGraphics();
			graphicEnvironment.setColor(new Color(255,255,255,255));
			graphicEnvironment.fillRect(0, 0, 50, 50);
			ComponentSet componentSetForForm = new ComponentSet();
			System.out.println(graphicDefinitionOfTheClass.get_Class());
			ShapeConstructor.concreteConstruct_Shape(5, 5, 35, 35, graphicDefinitionOfTheClass.getShape(), componentSetForForm, graphicDefinitionOfTheClass.getBorderColor(), graphicDefinitionOfTheClass.getBackgroundColor(), graphicDefinitionOfTheClass.getCorrespondingRealStroke());
			componentSetForForm.draw(graphicEnvironment);
			return image;
			
		}
	}
