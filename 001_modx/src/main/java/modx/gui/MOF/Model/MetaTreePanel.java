/*
 * Shows a Swing tree that mirrors the containment hierarchy of a MOF package, one node per model
 * element with the element as the node's user object. buildBranch walks Namespace contents
 * recursively and registers one shared listener on each element it visits. A change to a contents
 * list or a name then rebuilds the whole tree model, and the previously selected element is
 * reselected by identity. Selections reach the browser frame only after setBrowserFrame has been
 * called.
 */
package modx.gui.MOF.Model;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Namespace;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.gui.BrowserFrame;
import modx.gui.TreePanel;

public class MetaTreePanel extends TreePanel {

  modx.MOF.Model.Package rootNode;
  JTree tree;
  DefaultTreeModel model;
  /**
   * One listener instance is shared by every element in the tree, and each rebuild re-registers
   * every element it reaches, which is why addListenedObject checks for duplicates.
   */
  ModxListener listener;

  BrowserFrame browserFrame; // empty at creation, should be set as soon as possible

  public MetaTreePanel(modx.MOF.Model.Package rootNode) {
	
	this.rootNode=rootNode;

	listener=new ModxAdapter(){
	  public void addPerformed(ModxEvent event) {
		if (event.propertyName.equals("contents")) {
		  updateModel();
		}
	  }
	  public void insertAtPerformed(ModxEvent event) {
		if (event.propertyName.equals("contents")) {
		  updateModel();
		}
	  }
	  public void removePerformed(ModxEvent event) {
		if (event.propertyName.equals("contents")) {
		  // The removed element's subtree is unregistered before the rebuild, because buildBranch
		  // starts from rootNode and would no longer reach these elements.
		  deleteNestedListenedObjects((ModelElement)event.modxObjectValue);
		  updateModel();
		}
	  }
	  public void setPerformed(ModxEvent event) {
		// A name change also rebuilds the tree, so node labels are recreated from the current
		// elements.
		if (event.propertyName.equals("contents")||event.propertyName.equals("name")) {
		  updateModel();
		}
	  };
	};

	model=new DefaultTreeModel(buildBranch(rootNode));
	
	tree=new JTree(model);
	
	this.setLayout(new GridLayout(1,1));
	this.add(tree);	
  }
    
  public void setBrowserFrame(BrowserFrame _browserFrame){
	browserFrame=_browserFrame;
    // ajoute un listener pour signaler les selections dans l'arbre
	tree.addTreeSelectionListener(new TreeSelectionListener(){
	  public void valueChanged(TreeSelectionEvent e){
		// The last path component is a node created by buildBranch, so its user object is a
		// ModelElement; selections set by updateModel and setSelectedObject also reach this
		// listener.
		ModelElement selectedElement=(ModelElement)((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getUserObject();
		browserFrame.changeItem(selectedElement);
	  };
	});
  }

  public Vector listenedObjects=null;

  public void addListenedObject(ModxObjectWithEvents object){
	// The vector is created lazily; on the first call it is empty, so the duplicate check is only
	// needed afterwards.
	if (listenedObjects==null) {
	  listenedObjects=new Vector();
	} else {
	  // in order to avoid a listener to be used more than once
	  if (listenedObjects.contains(object)) {
		return; // Already registered
	  }
	}
	object.addModxListener(listener);
	listenedObjects.add(object);
  }

  public void removeListenedObject(ModxObjectWithEvents object){
	if (listenedObjects==null) {
	  return;
	}
	object.removeModxListener(listener);
	listenedObjects.remove(object);
  }

  public void updateModel(){
	// The selection is read before the model is replaced, because the rebuilt tree consists of new
	// node objects that the old TreePath does not point into.
	TreePath path=tree.getSelectionPath();
	ModelElement selectedElement=null;
	if (path!=null) {
	  DefaultMutableTreeNode node=(DefaultMutableTreeNode)(path.getLastPathComponent());
	  System.out.println("node:"+node);
	  selectedElement=(ModelElement)node.getUserObject();
	}
	model=new DefaultTreeModel(buildBranch(rootNode));
	tree.setModel(model);
	if (selectedElement!=null) {
	  tree.setSelectionPath(getPathForObject(selectedElement));
	}
  }

  /**
   * implements the method inherited from TreePanel
   */
  public void setSelectedObject(ModxObject _element) {
	ModelElement element=(ModelElement)_element;
	// la premiere fois, TreePath vaut null
	TreePath path=tree.getSelectionPath();
	// Returning early when the element is already selected keeps the selection listener from
	// firing again for the same element.
	if (path!=null && ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject()==element) {
	  return;
	}
	tree.setSelectionPath(getPathForObject(element));
  }

  public DefaultMutableTreeNode buildBranch(ModelElement element){
	DefaultMutableTreeNode node;
	node=new DefaultMutableTreeNode(element);
	addListenedObject(element);
	// Only Namespace elements get children; every other element becomes a leaf.
	if(element instanceof Namespace) {
	  ModelElement [] contents=((Namespace)element).get_contents();
	  for (int i=0;i<contents.length;i++) {
		node.add(buildBranch(contents[i]));
	  }
	}
    return node;
  }

  public void deleteNestedListenedObjects(ModelElement element){
	System.out.println(element.get_name());
	removeListenedObject(element);
	if(element instanceof Namespace) {
	  ModelElement [] contents=((Namespace)element).get_contents();
	  for (int i=0;i<contents.length;i++) {
		deleteNestedListenedObjects(contents[i]);
	  }
	}
  }

  public TreePath getPathForObject(ModelElement elementToFind){
	System.out.println("Main looking for "+elementToFind);
	// Building the path in the meta-model for the element
	int depth=1;
	Namespace parent=elementToFind.get_container();
	while (parent!=null) {
	  depth++;
	  parent=parent.get_container();
	}

	ModelElement [] objects=new ModelElement [depth];
	objects[depth-1]=elementToFind;
	System.out.println("objects["+(depth-1)+"]="+elementToFind);
    for (int i=depth-2;i>-1;i--) {
	  objects[i]=objects[i+1].get_container();
	  System.out.println("objects["+i+"]="+objects[i]);
	}
	// The path starts at the tree root, taken to stand for objects[0]; each step searches the
	// children of the previous path node for the one whose user object is objects[i], compared by
	// identity.
	TreePath path=new TreePath(model.getRoot());
	System.out.println("path for :"+model.getRoot().getClass()+"-"+model.getRoot());
	for (int i=1;i<objects.length;i++) {
	  System.out.print("getPathCount"+path.getPathCount());
	  System.out.print("looking for "+objects[i]);
	  TreeNode parentNode=(TreeNode)path.getPathComponent(i-1);
	  System.out.println(" in :"+parentNode.getClass()+"-"+parentNode + " > "+parentNode.getChildCount());
	  for (int j=0;j<(parentNode.getChildCount());j++) {
		DefaultMutableTreeNode current=(DefaultMutableTreeNode)parentNode.getChildAt(j);
		System.out.println("check :"+current.getClass()+"-"+current);
		if (current.getUserObject()==objects[i]){
		  System.out.println("bingo");
		  path=path.pathByAddingChild(current);
		}
	  }
    }
	return path;
  }
}
