package modx.gui;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

import modx.core.ModxObject;

/**
 * Frame used to be added when a new Application of View of an object is required
 * This frame is composed of 2 JTree(s) and a Browser
 * Browser is used to display one and only one ModxObject. A TreePanel as to be associated with each JTree.
 * One of those TreePanel is located at the top of the Frame and it's the hierarchical view of the ModxObject
 * This TreePanel only changed when the ModxObject of the current Browser changed.
 * The second TreePanel is located at the bottom left of the Frame and it's the explorer view of an ModxObject.
 * the TreePanel displayed at the bottom changed when the current selected tab corresponds to an UMLEditorPanel
 */
public class BrowserFrame extends JPanel {
	
	private JPanel trees;
	private TreePanel topTree;
	private JTree downTree;
	private Browser browser;
	
	JPanel panelParent;
	
	public BrowserFrame(ModxObject item){
		this(item, null, null);
	}
	
	/**
	 * topTree and panelParent may be null. Without a tree, an empty panel fills the upper split.
	 */
	public BrowserFrame(ModxObject item, TreePanel topTree, JPanel panelParent){
		
		Object[] obj = {};
		
		this.panelParent = panelParent;
		
		trees = new JPanel();
		
		downTree = new JTree(obj);
		browser = new Browser(this);
		this.topTree = topTree;
		JScrollPane topTreeScroll;
		if (topTree != null) topTreeScroll = new JScrollPane(topTree);
		else topTreeScroll = new JScrollPane(new JPanel());
		
		// The upper half holds the hierarchical tree and the lower half the initially empty
		// explorer tree. The divider starts 300 pixels down.
		JSplitPane splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topTreeScroll, new JScrollPane(downTree));
		splitPane1.setOneTouchExpandable(true);
		splitPane1.setDividerLocation(300); 
		
		trees.setLayout(new GridLayout(1,1));
		trees.add(splitPane1);
		
		// Trees go on the left and the Browser on the right, with the divider 150 pixels from the
		// left.
		JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, new JScrollPane(browser));
		splitPane2.setOneTouchExpandable(false);
		splitPane2.setDividerLocation(150); 
		//Provide minimum sizes for the components in the split panes
		Dimension minimumSize = new Dimension(100, 50);
		if (topTree != null) topTree.setMinimumSize(minimumSize);
		topTreeScroll.setBorder(BorderFactory.createTitledBorder("Hierarchical view"));
		downTree.setMinimumSize(minimumSize);
		browser.setMinimumSize(minimumSize);

		setLayout(new GridLayout(1,1));
		add(splitPane2); // Add GUI components
		
		// Must come last: it uses browser and topTree, both set above.
		changeItem(item);
	}
	
	public JPanel getPanelParent(){return panelParent;}
	public void setPanelParent(JPanel panelParent){
		this.panelParent = panelParent;
	}
	
	public void setBrowserItem(BrowserItem item){
		browser.changeBrowserItem(item);
	}
	
	/**
	 * The tree selection is updated only when a hierarchical tree was supplied.
	 */
	public void changeItem(ModxObject object){
		browser.changeBrowserItem(object);
		if (topTree != null) topTree.setSelectedObject(object);
	}
	
}
