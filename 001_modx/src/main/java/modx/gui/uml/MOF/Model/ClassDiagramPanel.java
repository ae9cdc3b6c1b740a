package modx.gui.uml.MOF.Model;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import modx.gui.BrowserFrame;
import modx.gui.uml.Coordinate;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.UMLObject;

/**
 * This class is responsible for displaying all the objects.
 */
public class ClassDiagramPanel extends JPanel {

	/**
	 * A ClassDiagramManager which is responsible for manipulating the items
	 * which are added on the panel. use addUmlClass(), addUmlAssociation() for
	 * adding the items.
	 */
	ClassDiagramManager manager;

	/**
	 * The {@link modx.MOF.Model.Package} related to the panel.
	 */
	modx.MOF.Model.Package _package;

	/**
	 * The listener for the panel is responsible for all the actions occur on
	 * the panel.
	 */
	ClassDiagramListener listener;

	/**
	 * The BrowserFrame to which the Package is related.
	 */
	BrowserFrame browser = null;

	/**
	 * The current state of the panel, expressed as a predefined cursor type.
	 */
	protected int current_state = Cursor.DEFAULT_CURSOR;

	/**
	 * Which object is being linked.
	 */
	protected UMLMovingObject linkedObject = null;

	/**
	 * The next x position for drawing a new object.
	 */
	protected int nextX = 0;

	/**
	 * The next y position for drawing a new object.
	 */
	protected int nextY = 0;

	/**
	 * The max. width of the Panel
	 */
	public int max_width = 2500;

	/**
	 * The max. height of the Panel
	 */
	public int max_height = 2500;

	// selection area coordinates
	public int XSelectionAreaBegin = -1;
	/**
	 * A value of -1 in both begin coordinates means there is no selection, and
	 * draw_SelectionRectangle then draws nothing. Any other begin value draws the rectangle up to
	 * the end coordinates.
	 */
	public int YSelectionAreaBegin = -1;
	public int XSelectionAreaEnd = -1;
	public int YSelectionAreaEnd = -1;

	/**
	 * Caching the image when changes occured.
	 */
	private static Image cachedImage;
	
	/**
	 * Notifies drawing area to redraw objects.
	 */
	private static boolean changesOccured;

	/**
	 * The panel whose objects were last rendered into the cached image.
	 */
	private static ClassDiagramPanel lastPainted;

	/**
	 * This constructor leaves manager and listener null, so refresh, paintComponent and the
	 * selection methods must not be called on an instance built this way.
	 */
	public ClassDiagramPanel() {
	}

	/**
	 * Constructor
	 * 
	 * @param xPackage
	 *            The related {@link modx.MOF.Model.Package} instance.
	 */
	public ClassDiagramPanel(modx.MOF.Model.Package xPackage) {
		super();
		this._package = xPackage;
		setLayout(null);
		enableEvents(1024L);

		// constructing main components
		manager = new ClassDiagramManager(this);
		listener = new ClassDiagramListener(this);
		addMouseMotionListener(listener);
		addMouseListener(listener);
		
		// The image and the changes flag are static, so every panel shares one buffer. An existing
		// image is cleared to white, and is recreated only when it is smaller than the maximum
		// size.
		newCachedImage();		
		// The shared flag is marked dirty so that the first paint renders the objects into the
		// cache.
		setChangesOccured(true);
	}
	
	/**
	 * A new cached image should be created to hold class diagram.
	 */
	private void newCachedImage() {
		if (getCachedImage() == null || getCachedImage().getWidth(null) < max_width
				|| getCachedImage().getHeight(null) < max_height) {
			setCachedImage(createImage(max_width, max_height));
		} else {
			Graphics imageGraphics = getCachedImage().getGraphics();
			Color c = imageGraphics.getColor();
			imageGraphics.setColor(Color.WHITE);
			imageGraphics.fillRect(0, 0, max_width, max_height);
			imageGraphics.setColor(c);
			imageGraphics.dispose();
		}		
	}

	/**
	 * Repaint the panel
	 */
	public void refresh() {
		getManager().refresh();
	}

	/**
	 * Returns the related {@link modx.MOF.Model.Package}.
	 * 
	 * @return related {@link modx.MOF.Model.Package}
	 */
	public modx.MOF.Model.Package getPackage() {
		return _package;
	}

	/**
	 * Returns the related {@link BrowserFrame}.
	 * 
	 * @return {@link BrowserFrame}
	 */
	public BrowserFrame getBrowser() {
		return browser;
	}

	/**
	 * Sets the related {@link BrowserFrame}.
	 * 
	 * @param browser
	 */
	public void setBrowser(BrowserFrame browser) {
		this.browser = browser;
	}

	/**
	 * Returns the {@link ClassDiagramManager}.
	 * 
	 * @return {@link ClassDiagramManager}
	 */
	public ClassDiagramManager getManager() {
		return manager;
	}

	/**
	 * Returns the {@link ClassDiagramListener}.
	 * 
	 * @return {@link ClassDiagramListener}
	 */
	public ClassDiagramListener getListener() {
		return listener;
	}

	/**
	 * Returns which {@link Coordinate} next object will settled.
	 * 
	 * @return next {@link Coordinate}
	 */
	public Coordinate getNextPosition() {
		return new Coordinate(nextX, nextY);
	}

	/**
	 * Next object will be settled to (x,y).
	 */
	public void setNextPosition(int nextX, int nextY) {
		this.nextX = nextX;
		this.nextY = nextY;
	}

	/**
	 * Returns the current state which is in ClassDiagramPanel.
	 * 
	 * @return the current state
	 */
	public int getCurrentState() {
		return current_state;
	}

	/**
	 * Sets the new state (end|start) resizing or moving
	 * 
	 * @param newState
	 */
	public void setCurrentState(int newState) {
		// The end actions fire only when returning to DEFAULT from MOVE or NW_RESIZE, so these
		// checks must read the old current_state.
		if (newState == Cursor.MOVE_CURSOR)
			beginMoving();
		else if (newState == Cursor.DEFAULT_CURSOR && current_state == Cursor.MOVE_CURSOR)
			endMoving();
		else if (newState == Cursor.NW_RESIZE_CURSOR)
			beginResizing();
		else if (newState == Cursor.DEFAULT_CURSOR && current_state == Cursor.NW_RESIZE_CURSOR)
			endResizing();

		// This assignment has to come after the checks above, because they compare against the
		// previous state.
		current_state = newState;
		setCursor(Cursor.getPredefinedCursor(current_state));
	}

	/**
	 * Messages selected objects starting to moving.
	 */
	public void beginMoving() {
		UMLObject[] selecteds = getManager().getSelection();
		for (int i = 0; i < selecteds.length; i++) {
			selecteds[i].beginMoving();
		}
	}

	/**
	 * Messages selected objects ending moving.
	 */
	public void endMoving() {
		UMLObject[] selecteds = getManager().getSelection();
		for (int i = 0; i < selecteds.length; i++)
			selecteds[i].endMoving();
	}
	
	/**
	 * Messages selected objects starting to resizing.
	 */
	public void beginResizing() {
		UMLObject[] selecteds = getManager().getSelection();
		for (int i = 0; i < selecteds.length; i++) {
			selecteds[i].beginResizing();
		}
	}
	
	/**
	 * Messages selected objects ending resizing.
	 */
	public void endResizing() {
		UMLObject[] selecteds = getManager().getSelection();
		for (int i = 0; i < selecteds.length; i++)
			selecteds[i].endResizing();
	}

	/**
	 * Returns confirmed linked objects.
	 * 
	 * @return {@link UMLMovingObject}
	 */
	public UMLMovingObject getLinkedObject() {
		return linkedObject;
	}

	/**
	 * Associates {@link UMLMovingObject} instance to be linked.
	 * 
	 * @param _linkedObject
	 *            UMLMovingObject to be linked.
	 */
	public void setLinkedObject(UMLMovingObject _linkedObject) {
		this.linkedObject = _linkedObject;
	}

	/**
	 * Returns the preferred size of ClassDiagramPanel.
	 */
	@Override
	public Dimension getPreferredSize() {
		// This gives a 10 pixel margin beyond the largest extent, e.g. 2510 x 2510 for the default
		// maximum.
		Dimension dim = new Dimension(max_width + 10, max_height + 10);
		return dim;
	}

	/**
	 * Updates the max. height and width if they needed to be increased.
	 * 
	 * @param w
	 *            min. width required for class diagram
	 * @param h
	 *            min. height required for class diagram
	 */
	public void updateMax(int w, int h) {
		// The maximum only grows and never shrinks, so removing objects does not reduce the
		// preferred size.
		if (max_width < w)
			max_width = w;
		if (max_height < h)
			max_height = h;
	}

	/**
	 * Draw the panel
	 * 
	 * @param g
	 *            the Graphics for the panel
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Objects are re-rendered into the cache only when the shared flag is set or another panel
		// rendered into the cache last. Otherwise the cached image is just copied, while the
		// selection rectangle and the overlay are drawn fresh on every paint.
		Graphics2D g2 = (Graphics2D) g;
		
		// cache image only if changes occured
		if (isChangesOccured() || lastPainted != this) {
			// clear the old one
			newCachedImage();
			
			// get the graphics and save obj's into it
			Graphics2D g3 = (Graphics2D) getCachedImage().getGraphics();
			g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			drawAllObject(g3);
			g3.dispose();
			lastPainted = this;
			
			// set changes occured to false
			setChangesOccured(false);
		}
		
		g2.drawImage(getCachedImage(), 0, 0, this);
		
		// draws as necessary
		draw_SelectionRectangle(g2);

		// let others to draw their components
		getManager().drawAll_Over(g2, this);
	}

	/**
	 * System is drawing all items with this method
	 * 
	 * @param g2
	 */
	public void drawAllObject(Graphics2D g2) {
		// let's paint the whole panel. dimension will be useful
		Dimension panelSize = getSize();
		g2.setColor(Color.white);
		// This fills the panel's current size, not the image size; any image area beyond it keeps
		// the white set by newCachedImage.
		Rectangle2D rc = new Rectangle2D.Double(0, 0, panelSize.width, panelSize.height);
		g2.fill(rc);
		// let ClassDiagramManager to paint objects.
		getManager().drawAll(g2, this);
	}

	/**
	 * Draws selection rectangle.
	 * 
	 * @param g2
	 */
	protected void draw_SelectionRectangle(Graphics2D g2) {
		// The rectangle is drawn when either begin coordinate is not -1.
		if ((XSelectionAreaBegin != -1) || (YSelectionAreaBegin != -1)) {
			// The corners are normalized so that dragging up or left still gives a top-left origin
			// and a positive size. For example, begin (100,50) and end (40,80) give X=40, Y=50,
			// W=60, H=30.
			int X = XSelectionAreaBegin > XSelectionAreaEnd ? XSelectionAreaEnd : XSelectionAreaBegin;
			int Y = YSelectionAreaBegin > YSelectionAreaEnd ? YSelectionAreaEnd : YSelectionAreaBegin;
			int W = (XSelectionAreaEnd - XSelectionAreaBegin) * (XSelectionAreaBegin > XSelectionAreaEnd ? -1 : 1);
			int H = (YSelectionAreaEnd - YSelectionAreaBegin) * (YSelectionAreaBegin > YSelectionAreaEnd ? -1 : 1);

			// The stroke is restored so that drawAll_Over is not affected; the gray color is left
			// set.
			Stroke stroke = g2.getStroke();
			g2.setStroke(UMLAssociation.roundStroke);
			g2.setColor(Color.GRAY);
			g2.drawRect(X, Y, W, H);
			g2.setStroke(stroke);
		}
	}

	public static Image getCachedImage() {
		return cachedImage;
	}

	public static void setCachedImage(Image cachedImage) {
		ClassDiagramPanel.cachedImage = cachedImage;
	}

	public static boolean isChangesOccured() {
		return changesOccured;
	}

	/**
	 * Setting this does not repaint anything itself; the cache is rebuilt on the next
	 * paintComponent of any panel.
	 */
	public static void setChangesOccured(boolean changesOccured) {
		ClassDiagramPanel.changesOccured = changesOccured;
	}
	
}
