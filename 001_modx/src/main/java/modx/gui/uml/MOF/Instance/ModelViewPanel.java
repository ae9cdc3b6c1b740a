/*
 * Swing panel showing one named view of a model under a view type. It builds its manager and
 * listener and registers the listener for mouse and mouse-motion events. Painting uses the image
 * and change flag shared with ModelPanel through static delegates; the manager then paints its
 * overlay on top.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import modx.MOF.Instance.Model;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.uml.MOF.Model.ClassDiagramListener;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;

public class ModelViewPanel extends ClassDiagramPanel {
	ModelViewManager viewManager;
	ModelViewListener viewListener;
	ViewType viewType;
	String name;
	Model model;
	ModelPanel modelPanel;
	boolean showTypeName = true;
	
	/**
	 * Indexed by isShowTypeName, so while names are shown the label offered is "Hide type name",
	 * naming the toggle action rather than the current state.
	 */
	static String[] showTypeNameLabels = {"Show type name","Hide type name"};
	
	ViewsPanel viewsPanel = null;

	public ModelViewPanel(ModelPanel modelPanel, String name,
			ViewType viewType) {
		super();
		this.setLayout(null);
		this.viewType = viewType;
		this.name = name;
		this.modelPanel = modelPanel;
		this.model = modelPanel.getModel();
		// The manager's constructor already stores itself in viewManager and builds its metrics
		// display; this assignment stores the same object again.
		this.viewManager = new ModelViewManager(this);
		this.viewListener = new ModelViewListener(this);
		ModelListener modelListener = new ModelListener(this);
		this.addMouseMotionListener(viewListener);
		this.addMouseListener(viewListener);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return getName();
	}

	public Model getModel() {
		return model;
	}

	public ModelPanel getModelPanel() {
		return modelPanel;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public ModelViewManager getViewManager() {
		return viewManager;
	}

	public ClassDiagramManager getManager() {
		return viewManager;
	}

	public ModelViewListener getViewListener() {
		return viewListener;
	}

	public ClassDiagramListener getListener() {
		return viewListener;
	}

	public void refresh() {
		getViewManager().refresh();
	}

	/**
	 * Views draw into the cached image and change flag of ModelPanel, not into those of the
	 * class diagrams.
	 */
	public static Image getCachedImage() {
		return ModelPanel.getCachedImage();
	}

	public static boolean isChangesOccured() {
		return ModelPanel.isChangesOccured();
	}

	public static void setChangesOccured(boolean changesOccured) {
		ModelPanel.setChangesOccured(changesOccured);
	}

	

	/**
	 * The view whose objects were last rendered into the shared cached image.
	 */
	private static ModelViewPanel lastPainted;

	/**
	 * The full drawing is rebuilt into the cached image only when changes are flagged or another
	 * view rendered into it last. The selection rectangle and then the over layer are painted on
	 * top every time and are never cached.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (isChangesOccured() || lastPainted != this) {
			getModelPanel().newCachedImage();
			Graphics2D g3 = (Graphics2D) getCachedImage().getGraphics();
			g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// The finally block disposes the image graphics even if drawing throws. In that case
			// the change flag stays set and lastPainted is left unchanged, so the next paint
			// redraws.
			try {
				drawAllObject(g3);
			} finally {
				g3.dispose();
			}
			setChangesOccured(false);
			lastPainted = this;
		}
		g2.drawImage(getCachedImage(), 0, 0, this);
		draw_SelectionRectangle(g2);
		getViewManager().drawAll_Over(g2, this);
	}

	/**
	 * Clears only the area of the current panel size to white before the manager draws every
	 * object.
	 */
	public void drawAllObject(Graphics2D g2) {
		Dimension panelSize = getSize();
		g2.setColor(Color.white);
		Rectangle2D rc = new Rectangle2D.Double(0, 0, panelSize.width,
				panelSize.height);
		g2.fill(rc);
		getViewManager().drawAll(g2, this);
	}

	public boolean isShowTypeName() {
		return showTypeName;
	}

	/**
	 * Refreshes every object so the boxes are rebuilt with the new setting, then requests a
	 * repaint.
	 */
	public void setShowTypeName(boolean showTypeName) {
		this.showTypeName = showTypeName;
		this.refresh();
		this.repaint();
	}
	
	public String getShowTypeNameLabel(){
		return showTypeNameLabels[isShowTypeName()?1:0];
	}

	public ViewsPanel getViewsPanel() {
		return viewsPanel;
	}

	public void setViewsPanel(ViewsPanel viewsPanel) {
		this.viewsPanel = viewsPanel;
	}

}
