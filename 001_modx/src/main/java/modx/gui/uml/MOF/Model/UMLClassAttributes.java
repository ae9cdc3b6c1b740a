/*
 * Shows the body of a class node: a Swing panel holding one label per attribute or reference,
 * rebuilt from the model class's contents and painted into the diagram's graphics on draw rather
 * than laid out by Swing. The constructor builds the labels at once and registers a
 * UMLAttributeListener on the class. Position and size come from the parent UMLClass, so move does
 * nothing and contains always returns false.
 */
package modx.gui.uml.MOF.Model;

import java.awt.Graphics2D;

import javax.swing.JLabel;

import modx.MOF.Model.Attribute;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Reference;
import modx.gui.uml.Coordinate;
import modx.gui.uml.UMLFixedObject;
import modx.gui.uml.UMLObject;

public class UMLClassAttributes extends UMLFixedObject {

    private UMLClass parent;
    /**
     * Returned by getHeight and settable, but draw sizes the body from the parent instead.
     */
    private int height = 40;
    
    private javax.swing.JPanel  attsPanel;

    /**
     * Holds the UMLAttribute objects passed to addAttribute. It is kept separately from the labels
     * in attsPanel.
     */
    private java.util.Vector attributes = new java.util.Vector();

    public UMLClassAttributes(UMLClass parent) {

        this.parent = parent;
        attsPanel = new javax.swing.JPanel();
        // This grid layout is replaced by a null layout in refreshFeaturesPanel, which the
        // constructor calls just below.
        attsPanel.setLayout(new java.awt.GridLayout(1, 1));
        attsPanel.setBackground(UMLObject.lightYellowBack);

        // This must run after attsPanel is created, because it clears and refills that panel.
        refreshFeaturesPanel();
        parent.get_Class().addModxListener(new UMLAttributeListener(parent));
    }
    
    public boolean isHidden() {
        return parent.isHidden();
    }

    public void addAttribute(UMLAttribute att) {
        // The position is taken before the add, so it is the new element's index.
        att.setPosition(attributes.size());
        attributes.add(att);
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public void draw(Graphics2D pen, javax.swing.JPanel panel) {
        attsPanel.setVisible(true);

        // The body starts 22 px below the node top, past the name strip and separator bar, and is
        // inset 1 px. For a 100 x 100 node it is 98 x 77.
        attsPanel.setBounds(parent.getPosition().getX() + 1, parent.getPosition().getY() + 22, parent.getWidth() - 2, parent.getHeight() - 23);
        int xParent = parent.getPosition().getX() + 1;
        int yParent = parent.getPosition().getY() + 22;
        int wParent = parent.getWidth() - 2;
        int hParent = parent.getHeight() - 23;
        
        java.awt.Component[] components = attsPanel.getComponents();
        
        for(int i = 0; i < components.length; i++) {
            int xC = (int) components[i].getBounds().getX();
            int yC = (int) components[i].getBounds().getY();
            int wC = (int) components[i].getBounds().getWidth();
            int hC = (int) components[i].getBounds().getHeight();
            
            // A label is skipped when its top-left corner lies outside the body. Otherwise it is
            // painted into an area no larger than the body. With a 77 px body, labels at y 0
            // through 60 are painted and a label at y 80 is skipped.
            if(xC < wParent && yC < hParent) {
                // The created Graphics is translated to the label's spot inside the body, so the
                // label paints as if at 0,0. The finally block disposes it even if paint throws.
                java.awt.Graphics g = pen.create(xC + xParent, yC + yParent, Math.min(wC, wParent), Math.min(hC, hParent));
                try {
                    components[i].paint(g);
                } finally {
                    g.dispose();
                }
            }
        }
    }
    
    public void drawHidden() {
        attsPanel.setVisible(false);
    }
    
    public void erase() {
        parent.getPanel().remove(attsPanel);
    }
    
    public boolean contains(Coordinate c) {
        return false;
    }
    
    public void move(int deltaX, int deltaY) {

    }

    /**
     * Rebuilds all labels from the class contents. With a null layout, each label sits at its
     * index in contents times 20, so other kinds of contents leave 20 px gaps. Label width is
     * taken from the node's width at rebuild time, which draw also gives the panel. Any exception
     * is printed and swallowed, which can leave the panel partly filled.
     */
    public void refreshFeaturesPanel() {
        try {
            ModelElement[] contents = ((modx.MOF.Model.Class) parent.getSource()).get_contents();
            attsPanel.removeAll();
            attsPanel.setLayout(null);

            String labelText;
            JLabel label;


            for(int i = 0; i < contents.length; i++) {

                if(contents[i] instanceof Attribute) {
                    Attribute attribute = (Attribute) contents[i];
                    labelText = labelForAttribute(attribute);
                    label = new JLabel(labelText);
                    label.setFont(modx.gui.Fonts.arial_12_Normal);
                    attsPanel.add(label);

                    label.setBounds(0, i * 20, parent.getWidth() - 2, 20);
                }
                
                if(contents[i] instanceof Reference) {
                    Reference reference = (Reference) contents[i];
                    labelText = labelForReference(reference);
                    label = new JLabel(labelText);
                    label.setFont(modx.gui.Fonts.arial_12_Normal);
                    attsPanel.add(label);

                    label.setBounds(0, i * 20, parent.getWidth() - 2, 20);
                }
            }
            }
            catch(Exception ex) {
                // The class is added to the message with string concatenation, so its toString
                // appears in the output.
                System.out.println("Error on features for class " + (modx.MOF.Model.Class) parent.getSource());
                ex.printStackTrace();
            }
        }
    
    /**
     * Builds a label of the form "/", then the referenced end's type, then "* " when the end's
     * upper multiplicity is not 1, then the reference name. For example, upper 5, type T and name
     * items give "/T * items".
     */
    public static String labelForReference(Reference reference) {
        return "/" + reference.get_referencedEnd().get_type() + " " + (reference.get_referencedEnd().get_multiplicity().upper != 1 ? "* " : "") + reference.get_name();
    }
    
    /**
     * Built the same way without the slash. For example, type String, upper 1 and name title give
     * "String title".
     */
    public static String labelForAttribute(Attribute attribute) {
        return attribute.get_type() + " " + (attribute.get_multiplicity().upper != 1 ? "* " : "") + attribute.get_name();
    }
}
