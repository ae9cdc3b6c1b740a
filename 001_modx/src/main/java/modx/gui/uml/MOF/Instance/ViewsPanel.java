/*
 * Builds the model editing screen. On the left a views tree sits above a model-element tree; on
 * the right a titled diagram area sits beside a tool box. The panel owns the ViewSet and its
 * ViewSetTree, and the tree calls back into setCurrentModelViewPanel to swap which ModelViewPanel
 * is shown, which also retargets the tool box. Model elements reach the current diagram either by
 * drag and drop from the model tree or by the tree's menu items. Both paths end in
 * displaySelectedElementsOfTreeInCurrentView, which lays the selected objects out on a grid.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import modx.MOF.Instance.Model;
import modx.gui.MOF.Instance.ModelElementsTree.ModelTreePanel;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MainFrame;
import modx.gui.components.MxGradientPanel;
import modx.gui.components.MxTitledPane;
import modx.gui.components.Preferences;
import modx.gui.uml.MOF.Instance.toolBar.ToolBox;
import modx.gui.uml.UMLMovingObject;
import modx.gui.utilities.DnDListener;
import modx.gui.utilities.DnDPerformedListener;

public class ViewsPanel  extends JPanel {

	Model model;
	
	ViewSet viewSet;
	ViewSetTree viewSetTree;
	
	JPanel rootViewPanel;
	
	JSplitPane generalSplitPane;
	
	ModelPanel modelPanel;
	
	ModelViewPanel currentModelViewPanel;
	
	ModelTreePanel modelTreePanel;
		
	JLabel nameView;
	
	private JScrollPane currentView_ScrollPane;
	public JScrollPane getCurrentView_ScrollPane() {
		return currentView_ScrollPane;
	}

	private ToolBox toolBox;
	
	private JSplitPane splitPaneForBothDiagramAndToolBox;

	public boolean isLink = false;
	UMLMovingObject lastSelect; 
	UMLMovingObject newSelect;
	/**
	 * Label text for the link button, read and written through getS and setS.
	 */
	String nomLinkButton = "Link";
	private MouseAdapter linkListener;
	private JScrollPane scrollPaneForModelElementsTree;
	
	public ViewsPanel() {
		super();
	}
	
	public ViewsPanel(ModelPanel modelPanel){
		this(modelPanel,true);
	}
	
	/**
	 * Construction order matters: rootViewPanel must exist before the diagram pane wraps it, and
	 * both split panes before the general pane joins them. The ViewSetTree comes last because its
	 * constructor can call setCurrentModelViewPanel, which needs nameView, the split panes and
	 * modelPanel.
	 */
	public ViewsPanel(ModelPanel modelPanel, boolean createDefaultEmptyView){
		this();

		model = modelPanel.getModel();
		this.modelPanel = modelPanel;
		rootViewPanel = new JPanel();
		rootViewPanel.setLayout(new GridLayout(1,1));
		setBackground(Preferences.backgroundComponents);
				
		JSplitPane leftSplitPane=createLeftPanel();
		
		JSplitPane viewPane=createPanelForCurrentDiagram();

		createPanelForBothDiagramAndToolBox(viewPane);

		createGeneralPanel(leftSplitPane);

		
		viewSet = new ViewSet(modelPanel);
		viewSetTree = new ViewSetTree(viewSet, this, createDefaultEmptyView);
		// The field named scrollPaneForModelElementsTree is the scroll pane inside the "Views"
		// titled pane, so the views tree is shown there.
		scrollPaneForModelElementsTree.getViewport().setView(viewSetTree);
		
		enableDnDBetweenTreeAndDiagram();
	}

	/**
	 * User can drag and drop items from model elements tree to the diagram.
	 */
	private void enableDnDBetweenTreeAndDiagram() {
		// Dropping items from the model tree onto the diagram area places them in the current
		// view; modelTreePanel must already exist.
		new DnDListener(modelTreePanel.getTree(), getRootViewPanel(), new DnDPerformedListener()
			{
				@Override
				public void dragAndDropPerformed(MouseEvent event) {
					displaySelectedElementsOfTreeInCurrentView();
				}
			}
				, "editcopy.png");
				////TODO choose a different pic for DnD
	}

	private void createGeneralPanel(JSplitPane leftSplitPane) {
		generalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplitPane, splitPaneForBothDiagramAndToolBox);
		generalSplitPane.setOneTouchExpandable(true);
		
		// Gives the left column 150 pixels.
		generalSplitPane.setDividerLocation(150);
		generalSplitPane.setDividerSize(2);
		generalSplitPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		generalSplitPane.setBackground(Preferences.backgroundComponents);
		
		setLayout(new GridLayout(1,1));
		add(generalSplitPane);
	}

	private void createPanelForBothDiagramAndToolBox(JSplitPane viewPane) {
		// The empty JPanel holds the tool box side until setToolBox replaces it.
		splitPaneForBothDiagramAndToolBox	= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewPane, new JPanel());
		// MainFrame.mainFrame must already be sized; with a 1200-pixel-wide frame the divider sits
		// at 900. With a resize weight of 1.0, later extra width goes to the diagram side.
		splitPaneForBothDiagramAndToolBox.setDividerLocation(MainFrame.mainFrame.getSize().width-300);
		System.out.println(MainFrame.mainFrame.getSize().width-300);
		splitPaneForBothDiagramAndToolBox.setVisible(true);
		splitPaneForBothDiagramAndToolBox.setResizeWeight(1.0);
		splitPaneForBothDiagramAndToolBox.setDividerSize(2);
		splitPaneForBothDiagramAndToolBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		splitPaneForBothDiagramAndToolBox.setBackground(Preferences.backgroundComponents);
	}

	/**
	 * Creates diagram editor
	 */
	private JSplitPane createPanelForCurrentDiagram() {
		JPanel viewTitle=new MxGradientPanel();
		viewTitle.setLayout(new BoxLayout(viewTitle, BoxLayout.LINE_AXIS));
		nameView=new JLabel("Name view");
		viewTitle.add(nameView);
		
		// The top 30 pixels hold the view title. A divider size of 0 leaves nothing to drag.
		JSplitPane viewPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTitle, rootViewPanel);
		viewPane.setOneTouchExpandable(false);
		viewPane.setDividerLocation(30);
		viewPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), BorderFactory.createLineBorder(Preferences.colorLineComponents)));
		viewPane.setBackground(Preferences.backgroundComponents);
		viewPane.setDividerSize(0);
		return viewPane;
	}

	/**
	 * Creates left part of ViewsPanel, it contains model elements tree and views tree
	 * @return left split pane
	 */
	private JSplitPane createLeftPanel() {
		JPanel leftPanel = new JPanel();
		MxTitledPane modelElementsTree_Panel=createPanelForModelElements();
		
		MxTitledPane viewsTitledPane=createPanelForViews();

		// Views go on top and model elements below, with the divider 300 pixels down.
		JSplitPane leftSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewsTitledPane, modelElementsTree_Panel);
		leftSplitPane.setOneTouchExpandable(true);
		leftSplitPane.setDividerLocation(300);
		leftSplitPane.setDividerSize(2);
		leftSplitPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftSplitPane.setBackground(Preferences.backgroundComponents);
		
		leftPanel.setLayout(new GridLayout(1,1));
		leftPanel.add(leftSplitPane);
		return leftSplitPane;
	}

	private MxTitledPane createPanelForViews() {
		scrollPaneForModelElementsTree = new JScrollPane();
		MxTitledPane viewsTitledPane = new MxTitledPane("Views", Color.ORANGE, scrollPaneForModelElementsTree);
		viewsTitledPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		return viewsTitledPane;
	}

	private MxTitledPane createPanelForModelElements() {
		modelTreePanel=new ModelTreePanel(model);
		MxTitledPane modelElementsTree_Panel=new MxTitledPane("Model elements", Color.ORANGE, new JScrollPane(modelTreePanel));
		modelElementsTree_Panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		return modelElementsTree_Panel;
	}

	public ModelTreePanel getModelTreePanel(){
		return modelTreePanel;
	}
	public JSplitPane getSplitPane(){
		return generalSplitPane;
	}
	public ViewSet getViewSet(){
		return viewSet;
	}
	public ViewSetTree getViewSetTree(){
		return viewSetTree;
	}
	public Model getModel(){
		return model;
	}
	public JPanel getRootViewPanel(){
		return rootViewPanel;
	}
	public ModelViewPanel getCurrentModelViewPanel(){
		return currentModelViewPanel;
	}
	
	/**
	 * Only clears the diagram area; currentModelViewPanel and the title label keep the previous
	 * view.
	 */
	public void setEmpty(){
		getRootViewPanel().removeAll();
	}

	/**
	 * Removes the old diagram and the listener on the previous view, then wraps the new view in a
	 * fresh scroll pane, which getCurrentView_ScrollPane returns from then on.
	 */
	public void setCurrentModelViewPanel(ModelViewPanel viewPanel){
		getRootViewPanel().removeAll();
		if (currentModelViewPanel!=null)
			currentModelViewPanel.removeMouseListener(linkListener);
		this.currentModelViewPanel = viewPanel;
		currentView_ScrollPane=new JScrollPane(viewPanel);
		viewPanel.setViewsPanel(this);
		getRootViewPanel().add(currentView_ScrollPane);
		// Moving the divider one pixel and back makes the split pane lay out its children again,
		// so the newly added scroll pane is sized and shown.
		getSplitPane().setDividerLocation(getSplitPane().getDividerLocation()+1);
		getSplitPane().setDividerLocation(getSplitPane().getDividerLocation()-1);
		nameView.setText(viewPanel.getName());
		getCurrentModelViewPanel();
		ModelViewPanel.setChangesOccured(true);
		updateToolBox();
		
		currentModelViewPanel.addMouseListener(linkListener);
		
		viewPanel.refresh();
		viewPanel.repaint();
	}

	public ModelPanel getModelPanel(){
		return modelPanel;
	}
	public ToolBox getToolBox(){
		return toolBox;
	}
	public void setToolBox(ToolBox toolBox){
		this.toolBox =toolBox;
		MxTitledPane toolPane=new MxTitledPane("Concepts", Color.ORANGE, new JScrollPane(toolBox));
		toolPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		splitPaneForBothDiagramAndToolBox.setRightComponent(toolPane);
	}
	/**
	 * The first call creates the ToolBox and installs it in place of the placeholder pane; later
	 * calls only point it at the current view.
	 */
	public void updateToolBox(){
		if(toolBox == null){
			toolBox = new ToolBox(getCurrentModelViewPanel());
			setToolBox(toolBox);
		} else {
			toolBox.setView(currentModelViewPanel);
		}
	}
	
	public String getS(){
		return nomLinkButton;
	}
	
	public void setS(String s){
		nomLinkButton = s;
	}
	
	/**
	 * get M1Elements selected in the ModelTreePanel and display them in the current view.
	 */
	public void displaySelectedElementsOfTreeInCurrentView(){
		// Needs a current view; an empty selection adds nothing. Elements go three to a row 200
		// pixels apart: (200,50), (400,50), (600,50), then (200,250), and so on.
		modx.MOF.Instance.Object objects[] = getModelTreePanel().getSelectedObjects();

		int x=200;
		int y=50;

		for (int j = 0; j < objects.length; j++){
			UMLM1Element m1element = getCurrentModelViewPanel().getViewManager().addExistingM1Element(objects[j]);
			m1element.setSelected();
			m1element.setLocation(x, y);
			if(x==600){
				x=200;
				y=y+200;
			}
			else
				x=x+200;
		}

	}
		
	
}
