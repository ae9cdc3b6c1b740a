package modx.gui.uml.MOF.Instance;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

import modx.core.ModxObject;
import modx.gui.uml.ComponentSet;
import modx.gui.uml.Coordinate;
import modx.gui.uml.RoundRectangleFull;
import modx.gui.uml.UMLMovingObject;

/**	
	This class derives from UMLMovingObject and is the basic element that we use
	when we draw an object on the UML Designer.
	
	@see modx.gui.uml.UMLMovingObject
**/
public class UMLBasicElement extends UMLMovingObject{
	
	/**	A set of other components to add to the object on the screen **/
	private ComponentSet componentSet;
	
	/**	Base panel for the moving object **/	
	private ModelViewPanel panel;
	
	/**	Current moving x coordinate value **/
	private int movingX;
	
	/**	Current moving y coordinate value **/
	private int movingY;
	
	/**	Is the object currently being moved **/
	private boolean moving;
	
	/**	Constructor
		**/
	public UMLBasicElement (ModelViewPanel tPanel){
		componentSet = new ComponentSet();
		panel = tPanel;
		setMyCoordinates(new Coordinate(10,10));
		setSize(100,100);
		refresh();
	}
	
	/**	Draws the object
		**/
	public void draw(Graphics2D pen, JPanel panel){
		// The child context is clipped to the element's box, and component coordinates are
		// relative to its corner.
		Graphics2D g = (Graphics2D)pen.create(getPosition().getX(), getPosition().getY(), getWidth(), getHeight());		
		try {
			componentSet.draw(g);		
		} finally {
			g.dispose();
		}
	}
	
	public void erase(){
		//Empty Body
	}
	
	public int inResize(int x, int y){
		return 0;
	}
	
	/**	Moves the object
		@param (int) deltaX	The distance moved in the X coordinate
		@param (int) deltaY	The distance moved in the Y coordinate
		**/
	public void move(int deltaX, int deltaY){		
		// While moving, only the outline position changes; the element keeps its coordinates until
		// endMoving applies the outline position.
		if (moving){
			// A step that would put the outline left of or above zero is dropped whole, so the
			// outline stays put; e.g. movingX 5 with deltaX -8 is refused.
			if (movingX + deltaX < 0 || movingY + deltaY < 0) return;
			movingX += deltaX;
			movingY += deltaY;			
		}
		else _move(deltaX, deltaY);
	}	
	
	public void _move(int deltaX, int deltaY){
		setMyCoordinates(new Coordinate( getMyCoordinates().getX() + deltaX, getMyCoordinates().getY() + deltaY ));
	}
	
	public void resize(int deltaX, int deltaY){	
		//Empty Body	
	}
	
	/**	Gets the return value if we are within the object range
		@param (Coordinate) c	The coordinate we are checking to see if we are within the object
		@return (boolean) 	If the object contains the coordinate we send it
		**/
	public boolean contains(Coordinate c){
		// Edges count as inside: with corner (10,10) and width 100, x from 10 to 110 matches.
		boolean response = (c.getX() >= getMyCoordinates().getX() && c.getX() <= getMyCoordinates().getX()+getWidth() && c.getY() >= getMyCoordinates().getY() && c.getY() <= getMyCoordinates().getY()+getHeight());
		return response;
	}	
	
	public void refresh(){
		super.refresh();
		
		// With width 100 the black rectangle is 98 wide at offset 1, and the gray one is 96 wide
		// at offset 2.
		componentSet.add(new RoundRectangleFull(1,1,width-2,height-2,Color.BLACK));
		componentSet.add(new RoundRectangleFull(2,2,width-4,height-4,Color.GRAY));
	}
	
	public void beginMoving(){
		moving = true;
		// The outline starts at the element's drawn position, so it first covers the element
		// exactly.
		movingX = getPosition().getX();
		movingY = getPosition().getY();
	}
	
	public void endMoving(){		
		moving = false;
		
		// The outline's last position becomes the element's location, then the panel is refreshed
		// and repainted to show it there.
		setLocation(movingX, movingY);		
		getPanel().refresh();	
		getPanel().repaint();	
	}
	
	/**	Draws the object while it is being moved
		@param (Graphics2D) pen	The element we use to draw on the screen
		@param (JPanel) panel	The panel we draw on
		**/
	public void draw_over(Graphics2D pen, JPanel panel){		
		if (isSelected() && moving){			
			pen.setColor(Color.BLACK);
			Stroke normalStroke = pen.getStroke();			
			float dash1[] = {3.5f};
			pen.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f));
			pen.drawRect(movingX,movingY,width,height);
			// Restores the stroke so later drawing with this pen is not dashed.
			pen.setStroke(normalStroke);
		}
	}
	
	/**	Accessor method to get the panel that the object is on
		@return (ModelViewPanel) The base panel that we are working on.
		**/
	public ModelViewPanel getPanel(){
		return panel;
	}
	
	public int compareTo(Object o){
		return 1;
	}
	
	/**	Returns the source object
		@return (modx.core.ModxObject) object source
		**/
	public ModxObject getSource(){
		return super.getSource();
	}
}
