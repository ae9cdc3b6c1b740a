/*
 * Draws one model class as a diagram node: a name strip built by UMLClassName and a body of
 * attribute and reference labels built by UMLClassAttributes, both created in build and placed
 * from this node's coordinates and size each time it is drawn. Moving and resizing happen in two
 * phases: beginMoving or beginResizing captures a pending position or size, move and resize then
 * change only that pending value while draw_over paints a preview, and endMoving or endResizing
 * commits it, refreshes the panel and sets the shared changes flag. A ClassListener on the model
 * class keeps the name label current and adds inheritance links when supertypes are added. The
 * popup menu puts the panel into its link or inheritance state, toggles hiding, or removes the
 * class from its container.
 */
package modx.gui.uml.MOF.Model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import modx.MOF.Model.Attribute;
import modx.MOF.Model.Generalizes;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Reference;
import modx.core.ModxEvent;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.Coordinate;
import modx.gui.uml.UMLObject;

public class UMLClass extends modx.gui.uml.UMLMovingObject {

    private UMLClassName className;
    private UMLClassAttributes attributes;
    
    private UMLClass tempo;
    
    /**
     * Owning diagram panel; belongsTo compares against it by identity, and the menu actions and
     * end-of-drag commits refresh it.
     */
    ClassDiagramPanel panel;
	
    /**
     * Display modes. displayMode starts as imageMode, and isImageMode and isShapeMode decide
     * together whether an image is actually present.
     */
    public final static int umlMode = 1;
    public final static int imageMode = 2;
    public final static int shapeMode = 3;
    
    private int displayMode = imageMode;
    private int shape = RoundRectangle;

    /**
     * Values for the shape field, which starts as RoundRectangle and is read and written only
     * through getShape and setShape.
     */
    public final static int Rectangle = 0;
    public final static int RoundRectangle = 1;
    public final static int Ellipse = 2;
    
    private java.awt.Color backgroundColor = java.awt.Color.WHITE;
    private java.awt.Color borderColor = java.awt.Color.BLACK;
    private java.awt.Color textColor = java.awt.Color.BLACK;
    
    /**
     * While true, move shifts only the preview position movingX/movingY, and endMoving later
     * commits that position as the node's location.
     */
    boolean moving = false;
    int movingX;
    int movingY;
    
    /**
     * While true, resize accumulates into resizingW/resizingH, and draw_over outlines that pending
     * size instead of width and height.
     */
    boolean resizing = false;
    int resizingW;
    int resizingH;

    /**
     * Side length in pixels of each selection handle. It is static, so changing it affects every
     * node, along with the handle hit tests.
     */
    public static int lenSmallRectangles = 6;
    
    /**
     * The order matters. Coordinates, size and source must be set before build, because the
     * UMLClassAttributes constructor reads the class contents through getSource and sizes its
     * labels from getWidth. refreshName must follow build, because it writes into the UMLClassName
     * created there.
     */
    public UMLClass(modx.MOF.Model.Class _class, Coordinate coor, ClassDiagramPanel panel) {
	    super();

        this.panel = panel;

        this.setMyCoordinates(coor);
        this.width = 100;
        this.height = 100;

        this.setSource(_class);
	    
	    build(_class.get_name());
        refreshName();

        _class.addModxListener(new ClassListener());
    }

    public void refresh() {
        refreshAll();
    }
    
	public UMLClass(String name) {
        	
	}
	
    public ClassDiagramPanel getPanel() {
    	return this.panel;
    }
    
    public String getName() {
    	return this.get_Class().get_name();
    }

    public modx.MOF.Model.Class get_Class() {
        return (modx.MOF.Model.Class) this.getSource();
    }
    
    public void drawHidden() {
        className.drawHidden();
        attributes.drawHidden();
    }

    /**
     * Width is the widest text among the class name and every attribute and reference label. The
     * initial 100 is overwritten by the name width, so it is not a lower bound. Height is 21 px
     * per row. For example, a class with 3 attributes and 1 reference gives (2 + 4) * 21 = 126.
     */
    public java.awt.Dimension getPreferedSize() {
            java.awt.Dimension pSize = new java.awt.Dimension(100, 100);
        	// Starts at two rows, which are counted for the name strip before any feature rows are
        	// added.
        	int nbElements = 2;
        	
        	pSize.width = (int) getWidthOfString(get_Class().get_name());
        	
        	
            for (ModelElement content : get_Class().get_contents()) {

                if (content instanceof Attribute) {
                    pSize.width = (int) Math.max(pSize.width, getWidthOfString(modx.gui.uml.MOF.Model.UMLClassAttributes.labelForAttribute((Attribute) content)));
                    
                    nbElements++;
                }

                if (content instanceof Reference) {
                    pSize.width = (int) Math.max(pSize.width, getWidthOfString(modx.gui.uml.MOF.Model.UMLClassAttributes.labelForReference((Reference)content)));
                    
                    nbElements++;
                }
            }
            
            pSize.height =  nbElements * 21;

            return pSize;
    }

    
    /**
     * Adds five items: Associate with, Edit, Inherits from, Show or Hide, and Remove. Each action
     * runs later on the Swing event thread, not while the menu is being built.
     */
    public void extendsMetaMenu(javax.swing.JPopupMenu menu) {
		JMenuItem menuItem = new modx.gui.components.MxMenuItem("Associate with");
		// Captures this node, because inside the anonymous listeners below this would refer to the
		// listener object rather than the node.
		UMLClass tempo = this;
		menu.add(menuItem);
		ActionListener listener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			
			// panel state for adding an association
			getPanel().setCurrentState(ClassDiagramListener.LINK);
			// Records this node as the source end for the LINK state set just above, so the panel
			// can pair it with the object chosen next.
			getPanel().setLinkedObject(tempo);
		    }
		};
		menuItem.addActionListener(listener);
	
		menuItem = new modx.gui.components.MxMenuItem("Edit");
		menu.add(menuItem);
		listener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
    			// Does nothing when the panel has no browser. Otherwise it selects this class in
    			// the browser and switches the parent's main tab to index 1.
    			if(getPanel().getBrowser() != null) {
    				getPanel().getBrowser().changeItem(get_Class());
    				((MetaModel) getPanel().getBrowser().getPanelParent()).getMainTab().setSelectedIndex(1);
    			}
            }
		};
		menuItem.addActionListener(listener);
		
		menuItem = new modx.gui.components.MxMenuItem("Inherits from");
		menu.add(menuItem);
		listener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
    			// panel state for adding an inheritance link
    			getPanel().setCurrentState(ClassDiagramListener.INHERITS);
    			getPanel().setLinkedObject(tempo);
            }
		};
		menuItem.addActionListener(listener);
		
		
		// The label is fixed when the menu is built, from the hidden state at that moment.
		// contextualMenuInvoked builds a fresh menu each time, so the label stays current.
		menuItem = new modx.gui.components.MxMenuItem( (this.isHidden() ? "Show" : "Hide"));
		menu.add(menuItem);
		listener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
    			tempo.setHidden(!tempo.isHidden());
    			// setChangesOccured is static on ClassDiagramPanel, so the flag is shared by all
    			// panels rather than kept per diagram.
    			modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
    			getPanel().refresh();
    			getPanel().repaint();
            }
		};
		menuItem.addActionListener(listener);
		
		menuItem = new modx.gui.components.MxMenuItem("Remove");
		menu.add(menuItem);
		listener = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
    			
		    	modx.MOF.Model.Class _class = get_Class();

                // Only the model is changed here, by detaching the class from its container. The
                // panel refresh and repaint that follow update the view.
                _class.get_container().remove_contents(get_Class());
                
    			getPanel().refresh();
    			getPanel().repaint();
            }
		};
		menuItem.addActionListener(listener);
    }
    
    
  	/**
  	 * Updates the name label first, then rebuilds every feature label from the current class
  	 * contents.
  	 */
  	public void refreshAll() {
  	    refreshName();
	    attributes.refreshFeaturesPanel();
	}
	
	/**
	 * Replaces both parts. Each new UMLClassAttributes registers one more UMLAttributeListener on
	 * the class, so calling this again adds listeners.
	 */
	public void build(String _className) {
	    className = new UMLClassName(_className, this);
	    attributes = new UMLClassAttributes(this);
	}
	
	public boolean belongsTo(JPanel otherPanel) {
	    if(this.panel == otherPanel) {
	    	return true;
	    } else {
	        return false;
	    }
	}

	public void addAttribute(UMLAttribute att) {
	    attributes.addAttribute(att);
	}
	
	public void refreshName() {
	    className.setName( getName() );
	}
	
    public java.awt.Color getBackgroundColor() {
        return this.backgroundColor;
    }
    
    public void setBackgroundColor(java.awt.Color newValue) {
        this.backgroundColor = newValue;
    }

    public java.awt.Color getBorderColor() {
        return this.borderColor;
    }
    
    public void setBorderColor(java.awt.Color newValue) {
        this.borderColor = newValue;
    }

    public java.awt.Color getTextColor() {
        return this.textColor;
    }
    
    public void setTextColor(java.awt.Color newValue) {
        this.textColor = newValue;
    }

    public int getShape() { return this.shape; }
    
    public void setShape(int newShape) { this.shape = newShape; }
    
    public int getDisplayMode() { return this.displayMode; }
    
    public void setDisplayMode(int newDisplayMode) {
        this.displayMode = newDisplayMode;
    }

    public boolean isUmlMode() {
        if(this.displayMode == umlMode) {
            return true;
        } else {
            return false;
        }
    }
    
    public void setUmlMode() {
        this.displayMode = umlMode;
    }
    
    /**
     * Image mode counts only while an image is associated. For the three defined modes, exactly
     * one of isUmlMode, isImageMode and isShapeMode is true.
     */
    public boolean isImageMode() {
        if(this.displayMode == imageMode && this.getAssociatedImage() != null) {
            return true;
        } else {
            return false;
        }
    }
    
    public void setImageMode() {
        this.displayMode = imageMode;
    }
    
    public boolean isShapeMode() {
        // Image mode with no associated image falls back to shape mode, which is why this check
        // also looks at imageMode.
        if(this.displayMode == shapeMode || (this.displayMode == imageMode && this.getAssociatedImage() == null)) { 
            return true;
        } else {
            return false;
        }
    }
    
    public void setShapeMode() {
        this.displayMode = shapeMode;
    }
    
    /**
     * Associating an image file also switches the node to image mode.
     */
    public void setAssociatedImageFileName(java.lang.String fileName) {
        super.setAssociatedImageFileName(fileName);
        
        this.setImageMode();
    }

    /**
     * Returns eight handles in a fixed order: top-left, top-middle, top-right, middle-left,
     * middle-right, bottom-left, bottom-middle and bottom-right. isInRectangleResize returns that
     * same index. Right and bottom handles are pulled in by lenSmallRectangles so they stay inside
     * the box. For example, at x=10, y=20, width 100 and height 60, the xs are 10, 60, 104 and the
     * ys are 20, 50, 74.
     */
    public java.awt.Rectangle[] getSmallRectanglesAround() {
        int x1 = getMyCoordinates().getX();
        int x2 = getMyCoordinates().getX() + this.width;
        int y1 = getMyCoordinates().getY();
        int y2 = getMyCoordinates().getY() + this.height;

        int[] xs = new int[] {x1, (x1 + x2) / 2, x2 - lenSmallRectangles, 
                        x1, x2 - lenSmallRectangles, 
                        x1, (x1 + x2) / 2, x2 - lenSmallRectangles };
        
        int[] ys = new int[] {y1, y1, y1, 
                        (y1 + y2) / 2, (y1 + y2) / 2, 
                        y2 - lenSmallRectangles, y2 - lenSmallRectangles, y2 - lenSmallRectangles };
        
        java.awt.Rectangle[] rectangles = new java.awt.Rectangle[xs.length];
        
        for(int i = 0; i < xs.length; i++) {
            rectangles[i] = new java.awt.Rectangle(xs[i], ys[i], lenSmallRectangles, lenSmallRectangles);
        }
        
        return rectangles;
    }
    
    /**
     * contains uses this so that, while the node is selected, a press on any handle counts as a
     * hit.
     */
    public boolean isInSmallRectanglesAround(Coordinate c) {
        java.awt.Rectangle[] rectangles = getSmallRectanglesAround();
        
        for(int i = 0; i < rectangles.length; i++) {
            if(rectangles[i].contains(c.getX(), c.getY())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * For a selected node, draws a blue outline 2 px outside the box and its handles. During a
     * resize, both use the pending size, so the user sees the new bounds before they are
     * committed.
     */
    public void draw_over(java.awt.Graphics2D pen, javax.swing.JPanel panel) {
        if(isSelected()) {
            pen.setColor(java.awt.Color.BLUE);
            if(!resizing)
                pen.drawRect(getMyCoordinates().getX() - 2, getMyCoordinates().getY() - 2, this.width + 2, this.height + 2);
            else
                pen.drawRect(getMyCoordinates().getX() - 2, getMyCoordinates().getY() - 2, this.resizingW + 2, this.resizingH + 2);
                
            java.awt.Rectangle[] rectangles = getSmallRectanglesAround();
            if(resizing)
                rectangles = getSmallRectanglesAroundForResizing();
            
            for(int i = 0; i < rectangles.length; i++) {
                pen.draw(rectangles[i]);
            }
        }

        // The moving preview is a translucent fill (alpha 150) at the pending position, outlined
        // by a 2 px dashed line.
        if(isSelected() && moving) {
            pen.setColor(new java.awt.Color(120, 130, 204));
            pen.setColor(new java.awt.Color(120, 130, 204, 150));
            pen.fillRect(movingX, movingY, this.width, this.height);
            pen.setColor(java.awt.Color.BLACK);

            // The stroke is saved here and restored after the dashed rectangle, so later drawing
            // with this Graphics2D is not dashed.
            java.awt.Stroke normalStroke = pen.getStroke();

            float[] dash1 = {3.5f}; 
            pen.setStroke(new java.awt.BasicStroke(2.0f, 
	   			    java.awt.BasicStroke.CAP_BUTT,
				    java.awt.BasicStroke.JOIN_MITER,
		                    10.0f, dash1, 0.0f));
	   
            pen.drawRect(movingX, movingY, this.width, this.height);

            pen.setStroke(normalStroke);
        }
    }
    
    /**
     * Same handle layout and order as getSmallRectanglesAround, but computed from resizingW and
     * resizingH so the handles follow the pending size.
     */
    private java.awt.Rectangle[] getSmallRectanglesAroundForResizing() {
        int x1 = getMyCoordinates().getX();
        int x2 = getMyCoordinates().getX() + this.resizingW;
        int y1 = getMyCoordinates().getY();
        int y2 = getMyCoordinates().getY() + this.resizingH;

        int[] xs = new int[] {x1, (x1 + x2) / 2, x2 - lenSmallRectangles, 
                        x1, x2 - lenSmallRectangles, 
                        x1, (x1 + x2) / 2, x2 - lenSmallRectangles };
        
        int[] ys = new int[] {y1, y1, y1, 
                        (y1 + y2) / 2, (y1 + y2) / 2, 
                        y2 - lenSmallRectangles, y2 - lenSmallRectangles, y2 - lenSmallRectangles };
        
        java.awt.Rectangle[] rectangles = new java.awt.Rectangle[xs.length];
        
        for(int i = 0; i < xs.length; i++) {
            rectangles[i] = new java.awt.Rectangle(xs[i], ys[i], lenSmallRectangles, lenSmallRectangles);
        }
        
        return rectangles;
    }

    /**
     * Paints three layers: a light gray shadow, a red border 2 px outside the box, and the yellow
     * fill. The name and body are painted on top of them, followed by a 3 px red bar below the
     * name strip.
     */
    public void draw(java.awt.Graphics2D pen, javax.swing.JPanel panel) {
        pen.setColor(java.awt.Color.LIGHT_GRAY);
        pen.fillRoundRect(getMyCoordinates().getX(), getMyCoordinates().getY(), this.width + 4, this.height + 4, 3, 3);
        pen.setColor(UMLObject.redLine);
        pen.fillRoundRect(getMyCoordinates().getX() - 2, getMyCoordinates().getY() - 2, this.width + 4, this.height + 4, 2, 2);
        pen.setColor(UMLObject.lightYellowBack);
        pen.fillRoundRect(getMyCoordinates().getX(), getMyCoordinates().getY(), this.width, this.height, 2, 2);
        
        // Reports this node's right and bottom edges to a ClassDiagramPanel through updateMax each
        // time it is drawn.
        if(panel instanceof ClassDiagramPanel) {
            ClassDiagramPanel model = (ClassDiagramPanel) panel;
            model.updateMax(getMyCoordinates().getX() + this.width, getMyCoordinates().getY() + this.height);
        }
        
        className.draw(pen, panel);
        attributes.draw(pen, panel);
        
        java.awt.Stroke normalStroke = pen.getStroke();
        
        pen.setStroke(new java.awt.BasicStroke(3));
        pen.setColor(UMLObject.redLine);
        // The bar sits at className.getHeight() (20 px by default) below the top, separating the
        // name from the feature labels.
        pen.fillRect(getMyCoordinates().getX(), getMyCoordinates().getY() + className.getHeight(), this.width, 3);
        
        pen.setStroke(normalStroke);
    }

    /**
     * Returns the handle index from 0 to 7, in the order of getSmallRectanglesAround, or -1 when
     * no handle is hit. Unlike contains, it does not check selection or hidden state.
     */
    public int isInRectangleResize(double x, double y) {
        java.awt.Rectangle[] rectangles = getSmallRectanglesAround();
        
        for(int i = 0; i < rectangles.length; i++) {
            if(rectangles[i].contains(x, y)) {
                return i;
            }
        }
        
        return -1;
    }
    
    public void erase() {
	className.erase();
	attributes.erase();
    }
    
    /**
     * While moving, only the preview shifts. For example, after beginMoving at (50,40), two calls
     * with (5,-3) leave movingX=60 and movingY=34, and the real coordinates stay put until
     * endMoving.
     */
    public void move(int deltaX, int deltaY) {
        if(this.moving) {
            this.movingX += deltaX;
            this.movingY += deltaY;
        } else 
            setMyCoordinates(new Coordinate(getMyCoordinates().getX() + deltaX, getMyCoordinates().getY() + deltaY));
    }
    
    /**
     * A hidden node never reports a hit. For a visible node, all four box edges are inclusive.
     */
    public boolean contains(Coordinate c) {
        if(isHidden()) {
            return false;
        }
        
        if(isSelected() && isInSmallRectanglesAround(c)) {
            return true;
        }
        
        if(c.getX() >= getMyCoordinates().getX() && c.getX() <= getMyCoordinates().getX() + width
           && c.getY() >= getMyCoordinates().getY() && c.getY() <= getMyCoordinates().getY() + height) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Every event sets the shared changes flag. A "name" set refreshes the label, and a
     * "supertypes" add draws the inheritance link.
     */
    public class ClassListener implements modx.core.ModxListener {

        public void setPerformed(ModxEvent event) {
            if (event.propertyName.equals("name")) {
                refreshName();
            }
            
            getPanel();
            modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
        }

        public void addPerformed(ModxEvent event) {

            if (event.propertyName.equals("supertypes")) {
                // For this event, the added value is the supertype and the event target is the
                // subtype. Generalizes.getLink looks up the link between them before it is handed
                // to the panel's manager.
                modx.MOF.Model.Class superType = (modx.MOF.Model.Class) event.modxObjectValue;
                modx.MOF.Model.Class subType = (modx.MOF.Model.Class) event.target;
                Generalizes link = Generalizes.getLink(superType, subType);
                getPanel().getManager().addInheritanceLink(link);
            }
            
            getPanel();
            modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
        }

        public void removeAtPerformed(ModxEvent event) {
            getPanel();
            modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
        }

        public void removePerformed(ModxEvent event) {
            getPanel();
            modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
        }

        public void insertAtPerformed(ModxEvent event) {
            getPanel();
            modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
        }
    }

    /**
     * While resizing, the pending size accumulates with no bound, and endResizing keeps the
     * current size on any axis that ends at zero or below. Otherwise, each axis changes only if it
     * stays positive. For example, a width of 100 with deltaX of -120 stays 100.
     */
    public void resize(int deltaX, int deltaY) {
        int newW = this.getWidth() + deltaX;
        int newH = this.getHeight() + deltaY;

        if(resizing) {
            this.resizingW += deltaX;
            this.resizingH += deltaY;
        } else {
            if(this.width + deltaX > 0) {
                this.width += deltaX;
            }

            if(this.height + deltaY > 0) {
                this.height += deltaY;
            }
        }
    }

    /**
     * Hit test for a 6 x 6 px square at the bottom-right corner, with inclusive edges. It returns
     * 6 on a hit and 0 otherwise.
     */
    public int inResize(int x, int y) {
        Coordinate c = new Coordinate(x, y);

        if(c.getX() >= getMyCoordinates().getX() + this.width - 6 && c.getX() <= getMyCoordinates().getX() + this.width 
            && c.getY() >= getMyCoordinates().getY() + this.height - 6 && c.getY() <= getMyCoordinates().getY() + this.height) {
                return 6;
            }

        return 0;
    }

    public int getWidth() {
	    return this.width;
    }

    public int getHeight() {
	    return this.height;
    }
    
    public UMLClassAttributes getAttributesPanel() {
        return attributes;
    }
    
    /**
     * Starts the pending position at the node's current position, so the preview first appears
     * exactly over the node.
     */
    public void beginMoving() {
        this.moving = true;
        this.movingX = this.getPosition().getX();
        this.movingY = this.getPosition().getY();
    }

    public void endMoving() {
        this.moving = false;
        // Commits the pending position, then refreshes and repaints the panel and sets the shared
        // changes flag.
        this.setLocation(this.movingX, this.movingY);
        this.getPanel().refresh();
        this.getPanel().repaint();
        modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
    }
    
    /**
     * Starts the pending size at the current size, so the first resize deltas are applied relative
     * to it.
     */
    public void beginResizing() {
        this.resizing = true;
        this.resizingW = this.getWidth();
        this.resizingH = this.getHeight();
    }
    
    /**
     * Commits the pending size. An axis whose pending value is zero or negative keeps its current
     * size.
     */
    public void endResizing() {
        this.resizing = false;
        this.setSize(this.resizingW > 0 ? this.resizingW : this.width, this.resizingH > 0 ? this.resizingH : this.height);
        this.getPanel().refresh();
        this.getPanel().repaint();
        modx.gui.uml.MOF.Model.ClassDiagramPanel.setChangesOccured(true);
    }
    
    /**
     * Builds a new popup on each invocation, so the Show or Hide label reflects the current state,
     * and shows it at the mouse position.
     */
    public void contextualMenuInvoked(MouseEvent e) {
		JPopupMenu popup = new modx.gui.components.MxPopupMenu();
        
        extendsMetaMenu(popup);
		
		popup.show(e.getComponent(), e.getX(), e.getY());
    }
    
    public void metaMenuForAttribute(MouseEvent e, Attribute _attribute) {
        
    }
    
    public void metaMenuForReference(MouseEvent e, Reference _reference) {
        
    }

}
