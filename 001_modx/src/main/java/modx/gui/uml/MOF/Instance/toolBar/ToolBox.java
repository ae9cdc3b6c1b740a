/*
 * Shows a scrollable column of icons, one per class of the current view's view type that is both
 * displayable and creatable, sorted by class name regardless of case. Dragging an icon onto the
 * view creates an instance of that class at the drop point through the view's listener. The
 * toolbox listens to the view type and to every listed class, and each of those events rebuilds
 * the whole column with buildElementsOfToolBox. setView moves these registrations from the old
 * view to the new one before rebuilding.
 */
package modx.gui.uml.MOF.Instance.toolBar;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.components.Preferences;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypeListener;
import modx.gui.uml.MOF.Model.viewType.ViewTypesListener;
import modx.gui.utilities.CursorProvider;
import modx.gui.utilities.DnDListener_calculatedCursor;
import modx.gui.utilities.DnDPerformedListener;
import modx.gui.utilities.Functions;

public class ToolBox extends JPanel implements  ViewTypesListener, ViewTypeListener, ModxListener{


	ModelPanel modelPanel;

	/**
	 * The diagram read by every rebuild, drag and event handler; of the constructors, only the
	 * ModelPanel one also sets modelPanel.
	 */
	ModelViewPanel view;

	public ModelViewPanel getView() {
		return view;
	}

	public void setView(ModelViewPanel view) {
		// The old view's listeners are read and removed before the field is replaced, since
		// each rebuild registers this toolbox on the classes it lists.
		ViewTypeElement_Class[] viewTypeElements = getView().getViewType().getViewTypeElement_Classes();
		this.view.getViewType().removeViewTypeListener(this);
		for(int i=0; i<viewTypeElements.length; i++) {
			viewTypeElements[i].get_Class().removeModxListener(this);
		}
		this.view = view;
		buildElementsOfToolBox();
		view.getViewType().addViewTypeListener(this);
	}


	public static final int NORMAL = 0;
	public static final int CURSEUR = 1;

	private static final int panelWidth = 200;
	private static final int elementHeight = 40;


	/**
	 * Takes the current view from the model panel's views panel; unlike the ModelViewPanel
	 * constructor, it does not register on the view type.
	 */
	public ToolBox(ModelPanel modelPanel) {
		this.modelPanel = modelPanel;
		this.view = modelPanel.getViewsPanel().getCurrentModelViewPanel();
		setBackground(Preferences.backgroundComponents);
		buildElementsOfToolBox();
	}

	/**
	 * Rebuilds everything from scratch: removeAll drops the previous scroll pane, and
	 * constructPanel adds a new one, which is laid out and painted again when already shown.
	 */
	private void buildElementsOfToolBox() {
		removeAll();
		ViewTypeElement_Class[] viewTypeElements = getView().getViewType().getViewTypeElement_Classes();
		JPanel panel = constructPanel();
		ViewTypeElement_Class[] graphicDefinitionOfClasses = getGraphicDefinitionOfDisplayableAndCreableClasses(viewTypeElements);
		setSizeOfPanel(panel, graphicDefinitionOfClasses);

		int row = 0;
		for (final ViewTypeElement_Class graphicDefinitionOfTheClass : graphicDefinitionOfClasses) {
			// Registered once, however often the tool box is rebuilt.
			graphicDefinitionOfTheClass.get_Class().removeModxListener(this);
			graphicDefinitionOfTheClass.get_Class().addModxListener(this);
			JLabel buttonForAConcept = constructButton(row++, graphicDefinitionOfTheClass);
			panel.add(buttonForAConcept);
			enableDnDForConceptLabel(buttonForAConcept,graphicDefinitionOfTheClass);
		}
		revalidate();
		repaint();
	}

	/**
	 * Keeps only displayable classes with create rights, then sorts them. Comparing uppercased
	 * names puts "alpha" before "Beta", where a plain compare would put "Beta" first. If no class
	 * qualifies, the array is empty and the panel gets zero height.
	 */
	private ViewTypeElement_Class[] getGraphicDefinitionOfDisplayableAndCreableClasses(ViewTypeElement_Class[] viewTypeElements) {
		Vector<ViewTypeElement_Class> graphicDefinitionOfClasses = new Vector<ViewTypeElement_Class>();
		for (ViewTypeElement_Class graphicDefinitionOfTheClass : viewTypeElements) {
			if(graphicDefinitionOfTheClass.isDisplayable() && graphicDefinitionOfTheClass.isCreateRight()) {
				graphicDefinitionOfClasses.add(graphicDefinitionOfTheClass);
			}
		}
		ViewTypeElement_Class[] graphicDefinitionOfClassesArray = graphicDefinitionOfClasses.toArray(new ViewTypeElement_Class[graphicDefinitionOfClasses.size()]);
		
		Arrays.sort(graphicDefinitionOfClassesArray, new Comparator<ViewTypeElement_Class>() {

			@Override
			public int compare(ViewTypeElement_Class o1, ViewTypeElement_Class o2) {
			return o1.getClassName().toUpperCase().compareTo(o2.getClassName().toUpperCase());
			}});
		
		return graphicDefinitionOfClassesArray;
	}

	private void setSizeOfPanel(JPanel panel, ViewTypeElement_Class[] graphicDefinitionOfClassesArray) {
		// Height follows the class count: 5 classes give 200x200. Fixing all four sizes tells the
		// scroll pane how far it can scroll.
		Dimension panelDimension = new Dimension(panelWidth, elementHeight*graphicDefinitionOfClassesArray.length);
		panel.setSize(panelDimension);
		panel.setMinimumSize(panelDimension);
		panel.setMaximumSize(panelDimension);
		panel.setPreferredSize(panelDimension);
	}

	/**
	 * Wires the label to the view as the drop target; a drop calls createInstanceOnDiagram, and
	 * the drag cursor comes from getCursorForDnD whenever the provider is asked.
	 */
	private void enableDnDForConceptLabel(JLabel buttonForAConcept, final ViewTypeElement_Class graphicDefinitionOfTheClass) {
		new DnDListener_calculatedCursor(buttonForAConcept,view,new DnDPerformedListener(){

			@Override
			public void dragAndDropPerformed(MouseEvent event) {
				createInstanceOnDiagram(graphicDefinitionOfTheClass,event);
			}

		}, new CursorProvider() {

			@Override
			public Cursor getCursor() {
				return getCursorForDnD(graphicDefinitionOfTheClass);
			}

		});
	}

	/**
	 * Image mode with a file name builds the cursor from that file and falls back to the
	 * "Quit.png" icon on any exception. Shape mode renders the shape through ToolIcon, and any
	 * other case returns null.
	 */
	private Cursor getCursorForDnD(ViewTypeElement_Class graphicDefinitionOfTheClass) {
		Cursor cursorForDnd=null;
		if(graphicDefinitionOfTheClass.isImageMode() && graphicDefinitionOfTheClass.getAssociatedImageFileName() != null){
			try {
				cursorForDnd = Functions.createCursorFromFile(graphicDefinitionOfTheClass.getAssociatedImageFileName(), graphicDefinitionOfTheClass.getClassName());
			}catch(Exception ex) {
				cursorForDnd = Functions.createCursorFromIcon("Quit.png",graphicDefinitionOfTheClass.getClassName());
			}
		}else if (graphicDefinitionOfTheClass.isShapeMode()){
			cursorForDnd = Functions.createCursor(ToolIcon.getCorrespondingImageForForm(graphicDefinitionOfTheClass), "dnd");
		}
		return cursorForDnd;
	}

	private JLabel constructButton(int row, ViewTypeElement_Class graphicDefinitionOfTheClass) {
		JLabel buttonForAConcept = new ToolIcon(graphicDefinitionOfTheClass.getName(), graphicDefinitionOfTheClass);
		// The inner panel has no layout manager, so these bounds alone place the label; row 3 sits
		// at y = 120.
		buttonForAConcept.setBounds(0, row*elementHeight, panelWidth, elementHeight);
		return buttonForAConcept;
	}

	private JPanel constructPanel() {
		// GridLayout(1,1) makes the single scroll pane fill the toolbox, and the null layout on
		// the inner panel keeps the labels' own bounds.
		setLayout(new GridLayout(1,1));
		JPanel panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(panel);
		this.add(scrollPane);
		panel.setLayout(null);
		return panel;
	}

	/**
	 * These three constructors leave view null and build nothing.
	 */
	public ToolBox(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public ToolBox(LayoutManager layout) {
		super(layout);
	}

	public ToolBox(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Registers on the view type before building the list, which the ModelPanel constructor does
	 * not do.
	 */
	public ToolBox(ModelViewPanel view) {
		super();
		this.view = view;
		view.getViewType().addViewTypeListener(this);
		buildElementsOfToolBox();
		setBackground(Preferences.backgroundComponents);
	}

	@Override
	public void viewTypesRename(ViewType viewType, String newName) {
		// Don't do anything

	}

	@Override
	public void viewTypesRemoved(ViewType viewType) {
		// Compared by reference, so only the exact view type object shown triggers a rebuild.
		if(viewType==getView().getViewType()) {
			buildElementsOfToolBox();
		}
	}

	@Override
	public void viewTypesAdded(ViewType viewType) {
		System.out.println("added");
		// Package compared by identity: a view type added to this model's package rebuilds the
		// list.
		if(viewType.getPackage()==getView().getModel().getPackage()){
			buildElementsOfToolBox();
		}
	}

	@Override
	public void viewTypesChanged(ViewType viewType) {
		// Don't do anything
	}

	public ModelPanel getModelPanel() {
		return modelPanel;
	}


	@Override
	public void updateViewTypeListener() {
		buildElementsOfToolBox();
	}


	@Override
	public void addPerformed(ModxEvent event) {
		buildElementsOfToolBox();
	}


	@Override
	public void insertAtPerformed(ModxEvent event) {
		buildElementsOfToolBox();
	}


	@Override
	public void removeAtPerformed(ModxEvent event) {
		buildElementsOfToolBox();
	}


	@Override
	public void removePerformed(ModxEvent event) {
		buildElementsOfToolBox();
	}


	@Override
	public void setPerformed(ModxEvent event) {
		buildElementsOfToolBox();
	}


	private void createInstanceOnDiagram(ViewTypeElement_Class viewTypeElement, MouseEvent event) {
		// Converts screen coordinates to view-local ones: a drop at screen (500,300) on a view at
		// (200,100) gives (300,200).
		int x = (int) (event.getXOnScreen() - getView().getLocationOnScreen().getX());
		int y = (int) (event.getYOnScreen() - getView().getLocationOnScreen().getY());
		getView().getViewListener().createObject(viewTypeElement.get_Class(), x, y);
	}

}
