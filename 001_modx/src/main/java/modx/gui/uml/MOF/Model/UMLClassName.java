/*
 * Shows the name strip of a class node: a centered label painted directly into the diagram's
 * graphics, within a strip of height px (20 by default) at the top of the parent node. setName
 * changes the label text and is what UMLClass.refreshName calls. Hidden state is always taken from
 * the parent, and move and contains do nothing because placement follows the parent.
 */
package modx.gui.uml.MOF.Model;

import modx.gui.uml.Coordinate;
import modx.gui.uml.UMLFixedObject;
import modx.gui.uml.UMLObject;

public class UMLClassName extends UMLFixedObject {	

    private String name;
    private UMLClass parent;
    private javax.swing.JPanel namePanel;
    private javax.swing.JLabel nameLabel;
    private int height = 20;

    public UMLClassName(String name, UMLClass parent) {
       super();

       this.name = name;
       this.parent = parent;

       namePanel = new javax.swing.JPanel();
       nameLabel = new javax.swing.JLabel(name);
       nameLabel.setFont(modx.gui.Fonts.arial_12_Normal);
       nameLabel.setHorizontalAlignment(javax.swing.JLabel.CENTER);
       nameLabel.setBackground(UMLObject.lightYellowBack);
       namePanel.setBackground(UMLObject.lightYellowBack);

       namePanel.add(nameLabel);

    }
    
    public boolean isHidden() {
        return parent.isHidden();
    }

    public javax.swing.JPanel getNamePanel() {
	    return namePanel;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    /**
     * Updates both the stored name and the label text, so the next draw shows the new name.
     */
    public void setName(java.lang.String name) {
       this.name = name;
       nameLabel.setText(name);
    }

    public void draw(java.awt.Graphics2D pen, javax.swing.JPanel panel) {
         namePanel.setVisible(true);
         // The panel bounds and visibility are set, but the text itself is painted by handing
         // nameLabel a Graphics translated to the strip and clipped to its size. The label is a
         // full parent width wide and is cut to width - 1 by that clip.
         namePanel.setBounds(parent.getPosition().getX() + 1, parent.getPosition().getY(), parent.getWidth() - 1, height - 2);
         nameLabel.setBounds(0, 0, parent.getWidth(), height);
         java.awt.Graphics labelPen = pen.create(parent.getPosition().getX() + 1, parent.getPosition().getY(), parent.getWidth() - 1, height - 2);
         nameLabel.paint(labelPen);
         labelPen.dispose();
    }
    
    public void drawHidden() {
        namePanel.setVisible(false);
    }
    
    public void erase() {
		parent.getPanel().remove(namePanel);
    }
    
    public boolean contains(Coordinate c) {
        return false;
    }
    
    public void move(int deltaX, int deltaY) {
    }

    public class NameListener extends java.awt.event.MouseAdapter {

        public void mouseClicked(java.awt.event.MouseEvent e) {
	    
        }

    }
}
