package modx.gui.uml.MOF.Model;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UMLAttribute {

	private String name;
	private JLabel attLabel;
	private int position;
	
	/**
	 * Constructor of UMLAttribute. 
	 * Creates a JLabel which includes attribute's name. 
	 * @param name
	 */
	public UMLAttribute(String name) {
		this.name = name;
		attLabel = new JLabel(name);
		// The starting bounds are as wide as the label's preferred width and 15 high, and draw
		// clips to these bounds.
		attLabel.setBounds(0, 0, attLabel.getPreferredSize().width, 15);
	}
	
	public void draw(Graphics2D pen, JPanel panel) {
		// The graphics are translated and clipped to the label bounds, so the label paints from
		// its own origin.
		Graphics labelPen = pen.create((int)attLabel.getBounds().getX(), (int)attLabel.getBounds().getY(), (int)attLabel.getBounds().getWidth(), (int)attLabel.getBounds().getHeight());
		try {
			attLabel.paint(labelPen);
		} finally {
			labelPen.dispose();
		}
		System.out.println((int)attLabel.getBounds().getX() + ":" + (int)attLabel.getBounds().getY());
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
