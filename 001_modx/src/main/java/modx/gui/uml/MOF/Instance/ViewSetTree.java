/*
 * Shows a ViewSet's views as a Swing tree grouped under their view types, and keeps that tree in
 * step with the set and with the global list of view types by listening to both. Every add, rename
 * or removal goes through updateModel, which rebuilds the whole tree model: when the model panel
 * has a RunTime it shows one branch for the runtime's current step, otherwise a "Views" root with
 * one branch per view type of the model's package. A plain click on a view node hands it to the
 * ViewsPanel for display. A meta (right) click opens popup menus that create, rename, remove or
 * fill views through the ViewSet, whose listener callbacks then refresh the tree.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import modx.gui.uml.MOF.Model.methodology.RunTime;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.gui.uml.MOF.Model.viewType.ViewTypesListener;

public class ViewSetTree extends JPanel implements ViewSetListener, ViewTypesListener{
	JTree tree;

	ViewSet viewSet;
	/**
	 * Suffix for the name proposed in the creation dialogs; it is incremented whenever a dialog
	 * opens, even if cancelled, so the first dialog proposes "view0" and the next "view1".
	 */
	int viewCounter = 0;
	ViewsPanel viewsPanel;

	public ViewSetTree(ViewSet viewSet, ViewsPanel viewsPanel){
		this(viewSet, viewsPanel, true);
	}
	
	public ViewSetTree(ViewSet viewSet, ViewsPanel viewsPanel, boolean createDefaultEmptyViews){
		this.viewSet = viewSet;
		this.viewsPanel = viewsPanel;

		// This tree is not registered with the ViewSet until further down, so these additions
		// never reach viewAdded here; the tree is built once afterwards by updateModel.
		if(createDefaultEmptyViews){
			//create one default (empty) view per view type
			ViewType[] viewTypes = ViewTypes.getViewTypes(viewsPanel.getModel().getPackage());
			for(int i=0; i<viewTypes.length; ++i)
				viewSet.addView(viewTypes[i], "default_"+viewTypes[i].getName());
		}
		
		// The tree must exist before updateModel, which reads it through getTree().
		tree = new JTree();

		updateModel();
		
		tree.addMouseListener(new TreeListener());
		
		viewSet.addViewSetListener(this);
		ViewTypes.addViewTypesListener(this);
		
		setLayout(new GridLayout(1,1));
		add(new JScrollPane(tree));
		
		tree.setExpandsSelectedPaths(true);

		showFirstView();
		
	}
	/**
	 * Selects the first view's node and displays that view; does nothing when the set has no
	 * views.
	 */
	public void showFirstView(){
		ModelViewPanel[] views = viewSet.getAllViews();
		if(views.length!=0){
			DefaultMutableTreeNode node = getNodeForView(views[0]);
			getTree().setSelectionPath(new TreePath(node.getPath()));
			getViewsPanel().setCurrentModelViewPanel(views[0]);
		}
	}
	public ViewSet getViewSet(){
		return viewSet;
	}
	public JTree getTree(){
		return tree;
	}
	public ViewsPanel getViewsPanel(){
		return viewsPanel;
	}
	
	//ViewTypesListener implementation
	public void viewTypesRename(ViewType viewType, String newName){
		updateModel();
	}
	
	/**
	 * The tree is rebuilt first, then the diagram area is cleared if the displayed view belonged
	 * to the removed type.
	 */
	public void viewTypesRemoved(ViewType viewType){
		updateModel();
		if((getViewsPanel().getCurrentModelViewPanel() != null)
			&& (getViewsPanel().getCurrentModelViewPanel().getViewType()==viewType))
			getViewsPanel().setEmpty();
	}
	
	/**
	 * Only view types of the same package as this set's model get a default view. addView notifies
	 * listeners, including viewAdded here, which already rebuilds the tree and displays the new
	 * view before the extra rebuild below.
	 */
	public void viewTypesAdded(ViewType viewType){
		if(viewType.getPackage()==getViewSet().getModel().getPackage()){
			viewSet.addView(viewType, "default_"+viewType.getName());
			updateModel();
		}
	}

	public void viewTypesChanged(ViewType viewType){
	}
	
	//ViewSetListener implementation
	public void viewRename(ModelViewPanel view, String newName){
		updateModel();
	}
	
	public void viewRemoved(ModelViewPanel view){
		updateModel();
		if((getViewsPanel().getCurrentModelViewPanel() != null)
			&& getViewsPanel().getCurrentModelViewPanel().equals(view))
			getViewsPanel().setEmpty();
	}
	
	/**
	 * The tree is rebuilt first so that a node for the new view exists; that node is then selected
	 * and its view displayed.
	 */
	public void viewAdded(ModelViewPanel view){
		updateModel();
		DefaultMutableTreeNode node = getNodeForView(view);
		getTree().setSelectionPath(new TreePath(node.getPath()));
		getViewsPanel().setCurrentModelViewPanel((ModelViewPanel)node.getUserObject());
	}
	
	/**
	 * A null RunTime selects the full view-type tree; otherwise only the current step's branch is
	 * shown. In the first case, setSelectionPath replaces the selection on each pass, so every
	 * branch holding a view gets expanded while only the last view in getAllViews stays selected.
	 */
	public void updateModel(){
		if(getViewsPanel().getModelPanel().getRuntime() == null){ // not in the MethodoPanel mode
			//update the tree model
			DefaultTreeModel model = new DefaultTreeModel(buildRootBranch());
			getTree().setModel(model);
			//recreate line selection in the view type list
			//for existing previous selections, reselect them
			ModelViewPanel[] views = getViewSet().getAllViews();
			for(int i=0; i<views.length; ++i){
				DefaultMutableTreeNode node = getNodeForView(views[i]);
				getTree().setSelectionPath(new TreePath(node.getPath()));
			}
		} else {
			buildStepBranchAndDisplay();
		}
	}

	/**
	 * View types with no views still get an empty branch under the root.
	 */
	public DefaultMutableTreeNode buildRootBranch(){
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("Views");
		//for each view type, displays its sub-branch
		ViewType[] viewTypes = ViewTypes.getViewTypes(getViewSet().getModel().getPackage());
		for(int i=0; i<viewTypes.length; i++){
			DefaultMutableTreeNode childNode = buildBranch(viewTypes[i]);
			node.add(childNode);
		}
		return node;
	}
	
	/**
	 * The root node holds the current step's view type and its children hold the step's views. The
	 * nodes are also kept in a Vector so they can be selected once the new model is installed.
	 */
	public void buildStepBranchAndDisplay(){
		Vector nodes = new Vector();
		
		RunTime runtime = getViewsPanel().getModelPanel().getRuntime();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(runtime.getCurrentStep().getStep().getViewType());
		ModelViewPanel[] views = runtime.getCurrentStep().getViews();
		for(int i=0; i<views.length; ++i){
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(views[i]);
			nodes.add(childNode);
			node.add(childNode);
		}
		//update the tree model
		getTree().setModel(new DefaultTreeModel(node));
		//recreate line selection in the view type list
		//for existing previous selections, reselect them
		for(int i=0; i<nodes.size(); ++i){
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodes.get(i);
			getTree().setSelectionPath(new TreePath(currentNode.getPath()));
		}
	}
	
	/**
	 * Children follow the order returned by ViewSet.getViews for this type.
	 */
	public DefaultMutableTreeNode buildBranch(ViewType viewType){
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(viewType);
		ModelViewPanel[] views = getViewSet().getViews(viewType);
		for(int i=0; i<views.length; i++){
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(views[i]);
			node.add(childNode);
		}
		return node;
	}
	
	/**
	 * Searches only the root's direct children, comparing user objects with equals; returns null
	 * when no branch matches.
	 */
	public DefaultMutableTreeNode getNodeForViewType(ViewType viewType){
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getTree().getModel().getRoot();
		for(int i=0; i<rootNode.getChildCount(); ++i){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if(child.getUserObject().equals(viewType))
				return child;
		}
		return null;
	}
	
	/**
	 * Two-level lookup: first the branch of the view's type, then the view among its children.
	 * Returns null if either is missing.
	 */
	public DefaultMutableTreeNode getNodeForView(ModelViewPanel view){
		DefaultMutableTreeNode rootNode = getNodeForViewType(view.getViewType());
		if(rootNode == null) return null;  //TODO look if it is a proper thing to do.
		
		for(int i=0; i<rootNode.getChildCount(); ++i){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if(child.getUserObject().equals(view))
				return child;
		}
		return null;
	}
	
	/**
	 * Acts on the tree's current selection path rather than on the clicked location.
	 */
	public class TreeListener extends MouseAdapter{

		public void mouseClicked(MouseEvent e){
			TreePath path = tree.getSelectionPath();
			if (path == null)
				return;
				
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
			if (selectedNode == null)
				return;
			
			System.out.println(selectedNode.getClass());
				
			Object object = selectedNode.getUserObject();
			System.out.println(object.getClass());
						
			// isMetaDown is true for a right-button click. A right click opens the menu matching
			// the node's user object; a plain click displays a view node and ignores view type
			// nodes.
			if (e.isMetaDown()){
				if (object instanceof ViewType)
					menuForViewType((ViewType)object, e);
				else if (object instanceof ModelViewPanel) 
					menuForView((ModelViewPanel)object, e);
			} else if (object instanceof ModelViewPanel){
				getViewsPanel().setCurrentModelViewPanel((ModelViewPanel) object);
			}
			
		}
	}
	/**
	 * Both items ask for a name and create nothing when the dialog is cancelled (null). The second
	 * item makes the new view current, then adds the model tree's selected elements to it.
	 */
	public void menuForViewType (final ViewType viewType, MouseEvent e){
		JPopupMenu popup = new JPopupMenu();
		JMenuItem createItem = new JMenuItem("Create an empty view");
		popup.add(createItem);
		createItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String viewName=JOptionPane.showInputDialog(null, "Name of the new " + viewType.getName() + " view", "view"+viewCounter++);
				if (viewName!=null)
					getViewSet().addView(viewType, viewName);
			}
		});
		createItem = new JMenuItem("Create a view with selected items");
		popup.add(createItem);
		createItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String viewName=JOptionPane.showInputDialog(null, "Name of the new " + viewType.getName() + " view", "view"+viewCounter++);
				if (viewName==null)
					return;
				getViewsPanel().setCurrentModelViewPanel(getViewSet().addView(viewType, viewName));
				getViewsPanel().displaySelectedElementsOfTreeInCurrentView();
			}
		});
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	/**
	 * Rename and remove only change the ViewSet; its viewRename and viewRemoved callbacks rebuild
	 * the tree. Import makes this view current before adding the model tree's selected elements to
	 * it.
	 */
	public void menuForView (final ModelViewPanel modelView, MouseEvent e){
		JPopupMenu popup = new JPopupMenu();
		JMenuItem renameItem = new JMenuItem("Rename");
		JMenuItem removeItem = new JMenuItem("Remove");
		JMenuItem importItem = new JMenuItem("Import selected items");
		popup.add(renameItem);
		renameItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String newName=JOptionPane.showInputDialog(null, "New name for " + modelView.getName(), modelView.getName());
				if (newName!=null)
					getViewSet().renameView(modelView, newName);
			}
		});
		popup.add(removeItem);
		removeItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				getViewSet().removeView(modelView);
			}
		});
		popup.add(importItem);
		importItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				getViewsPanel().setCurrentModelViewPanel(modelView);
				getViewsPanel().displaySelectedElementsOfTreeInCurrentView();
			}
		});
		popup.show(e.getComponent(), e.getX(), e.getY());
	} 

}
