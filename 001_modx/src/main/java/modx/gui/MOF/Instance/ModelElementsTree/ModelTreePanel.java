package modx.gui.MOF.Instance.ModelElementsTree;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import modx.MOF.Instance.Model;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.gui.BrowserFrame;
import modx.gui.TreePanel;

/** The panel used to display the elements of a MOF model, as a tree. */
public class ModelTreePanel extends TreePanel {

  /**
   * Root of the tree; only this model and its direct objects are displayed.
   */
  Model rootModel;
  JTree tree;
  DefaultTreeModel model;
  ModxListener listener;
  BrowserFrame browserFrame;


  /** Standard constructor. */
  public ModelTreePanel(Model rootModel) {
    super();
    this.rootModel = rootModel;
    listener = new ModxAdapter() {
         public void addPerformed(ModxEvent ev) {
           updateModel();
         }

         public void insertAtPerformed(ModxEvent ev) {
           updateModel();
         }

         public void removePerformed(ModxEvent ev) {
           updateModel();
         }

         public void setPerformed(ModxEvent ev) {
           updateModel();
         }
    };
    addListenedObject(rootModel);
    model = new DefaultTreeModel(buildBranch(rootModel));
    tree = new JTree(model);
    setLayout(new GridLayout(1,1));
    add(tree);
  }


  /** Set the BrowserFrame as a parameter of this GUI, so that the tree forwards
   *  to the BrowserFrame any selection of an item.
   */
  public void setBrowserFrame(BrowserFrame newBrowserFrame) {
    browserFrame = newBrowserFrame;
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        ModxObject selectedElement = (ModxObject)(((DefaultMutableTreeNode)e.getPath().getLastPathComponent())
                                                   .getUserObject());
        browserFrame.changeItem(selectedElement);
      }
    });
  }

  /** The objects this panel's listener is registered on, each only once. */
  public  Vector listenedObjects = null;


  public void addListenedObject(ModxObjectWithEvents object) {
    if (listenedObjects == null) {
      listenedObjects = new Vector();
    }
    else {
      // Each object gets the listener at most once, so one change triggers one rebuild rather than
      // several.
      if(listenedObjects.contains(object)) return;
    }
    object.addModxListener(listener);
    listenedObjects.add(object);
  }


  public void removeListenedObject(ModxObjectWithEvents object) {
    // Nothing was ever registered, so there is nothing to undo.
    if (listenedObjects == null) return;
    object.removeModxListener(listener);
    listenedObjects.remove(object);
  }


  /**
   * The whole tree is rebuilt from the root model. The selection is remembered by its object
   * because the old nodes are discarded; if that object is gone, the root becomes selected.
   */
  public void updateModel() {
     TreePath path = tree.getSelectionPath();
     ModxObject selectedElement = null;
     DefaultMutableTreeNode node;
     if(path != null) {
       node = (DefaultMutableTreeNode) path.getLastPathComponent();
       System.out.println("node:"+node);
       selectedElement = (ModxObject)(node.getUserObject());
     }
     // Calls addListenedObject again; duplicates are skipped, so repeated rebuilds do not pile up
     // listeners.
     model = new DefaultTreeModel(buildBranch(rootModel));
     tree.setModel(model);
     if(selectedElement != null) {
       // Changing the selection fires valueChanged, which forwards the object to the BrowserFrame
       // if one is set.
       tree.setSelectionPath(getPathForObject(selectedElement));
     }
  }


  /** Make this element the selected element of the GUI.
   *  Doing so, the corresponding GUI element is displayed as "selected", and the
   *  associated Browser page is displayed.
   */
  public void setSelectedObject(ModxObject newElement) {
     ModxObject element = newElement;
     TreePath path = tree.getSelectionPath();
     // With an empty selection the element is selected directly.
     if(path != null) {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
       if(node != null) {
         ModxObject selectedElement = (ModxObject)(node.getUserObject());
         // Identity comparison; returning early avoids firing a selection event and redisplaying the
         // same page.
         if(selectedElement == element) return;
       }
     }
     tree.setSelectionPath(getPathForObject(element));
  }



  /**
   * Builds one level only: a root node for the model and one leaf per object. Only the model
   * itself is listened to.
   */
  public DefaultMutableTreeNode buildBranch(Model element) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
    addListenedObject(element);
    modx.MOF.Instance.Object[] allObjects = element.getAllObjects();
    for(int i=0; i<allObjects.length; i++) {
       node.add(new DefaultMutableTreeNode(allObjects[i]));
    }
    return node;
  }



  public void deleteNestedListenedObjects(ModxObject element) {
    removeListenedObject((ModxObjectWithEvents)element);
  }



  /** If given object is displayed in the tree, the path leading to this object is
   *  given, otherwise the path leading to the root is given.
   */
  public TreePath getPathForObject(ModxObject elementToFind) {
    TreePath path = new TreePath(model.getRoot());
    TreeNode rootNode = (TreeNode) path.getPathComponent(0);
    DefaultMutableTreeNode node;
    ModxObject element;
    // Only the root's direct children are searched, matching by identity; a root or unknown object
    // yields the root path alone.
    for (int j = 0; j < rootNode.getChildCount(); j++) {
      node = (DefaultMutableTreeNode) rootNode.getChildAt(j);
      element = (ModxObject) node.getUserObject();
      if(element == elementToFind) {
         path = path.pathByAddingChild(node);
      }
    }
    return path;
  }



  /** The list of selected elements. */
  public modx.MOF.Instance.Object[] getSelectedObjects() {
    TreePath[] paths = tree.getSelectionPaths();
    Vector list =  new Vector();
    if(paths == null) return new modx.MOF.Instance.Object[0];
    DefaultMutableTreeNode node;
    ModxObject selectedElement;
    for(int i=0; i<paths.length; i++) {
       node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
       if(node == null) continue;
       selectedElement = (ModxObject)(node.getUserObject());
       // The root holds the Model, not an Instance Object, so selecting it adds nothing to the
       // result.
       if (selectedElement instanceof modx.MOF.Instance.Object) list.add(selectedElement);
    }
    return (modx.MOF.Instance.Object[]) list.toArray(new modx.MOF.Instance.Object[0]);
  }


  /** The GUI tree component associated with this panel. */
  public JTree getTree() {
    return tree;
  }

}
