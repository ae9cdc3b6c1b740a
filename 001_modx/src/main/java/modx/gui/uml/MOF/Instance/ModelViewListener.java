/*
 * Turns mouse clicks and popup-menu choices on a model view panel into changes to instance
 * objects: creating an object, adding existing objects to the view, and linking two objects. In
 * creation state, a click creates an object of currentCreationClass and then returns the panel to
 * NORMAL. In link state, the first click stores the hit element and a later click passes both
 * elements to linkingProcess. linkingProcess creates the link through the root space's LinkFactory
 * for an association that the view type allows. metaMenuForSource builds the popup menu and wires
 * the inner listeners, which capture the click position so new or added objects appear where the
 * menu was opened.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import modx.MOF.Instance.LinkFactory;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Instance.Space;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.core.ModxObject;
import modx.gui.ChooseElement;
import modx.gui.MainFrame;
import modx.gui.components.MxMenu;
import modx.gui.components.MxMenuItem;
import modx.gui.components.MxPopupMenu;
import modx.gui.uml.MOF.Model.ClassDiagramListener;
import modx.gui.uml.MOF.Model.ClassDiagramManager;
import modx.gui.uml.MOF.Model.ClassDiagramPanel;
import modx.gui.uml.MOF.Model.methodology.Methodologies;
import modx.gui.uml.MOF.Model.methodology.Methodology;
import modx.gui.uml.MOF.Model.methodology.RunTime;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Operation;
import modx.gui.uml.UMLMovingObject;
import modx.gui.uml.UMLObject;
import modx.utils.GraphForModelView;

/**
 * Listener of user events on a Model View Panel.
 * Shall supports creation o model elements
 */
public class ModelViewListener extends ClassDiagramListener{
	
	/**
	 * Panel that supplies the model, view type and view manager to every method here; with the
	 * no-argument constructor it stays null, so any accessor below that dereferences it throws
	 * NullPointerException.
	 */
	private ModelViewPanel viewPanel;
	
	public ModelViewListener() {
		super();
	}
	
	public ModelViewListener(ModelViewPanel viewPanel) {
		super();
		this.viewPanel = viewPanel;
	}
	
	public Model getModel(){
		return getViewPanel().getModel() ;
	}
	
	public ViewType getViewType(){
		return getViewPanel().getViewType() ;
	}

	public ModelViewPanel getViewPanel(){
		return this.viewPanel;
	}
	
	/* (non-Javadoc)
	 * @see modx.gui.uml.MOF.Model.ClassDiagramListener#getPanel()
	 */
	public ClassDiagramPanel getPanel(){
		// Returns the same object as getViewPanel, so inherited code that works through getPanel
		// acts on this listener's panel.
		return this.viewPanel;
	}
	
	/* (non-Javadoc)
	 * @see modx.gui.uml.MOF.Model.ClassDiagramListener#getManager()
	 */
	public ClassDiagramManager getManager(){
		// Same manager as getViewManager, typed as ClassDiagramManager for the inherited contract.
		return getViewPanel().getViewManager();
	}
	
	public ModelViewManager getViewManager(){
		return getViewPanel().getViewManager();
	}
	
	/**
	 * On a double click on an instance element, shows that instance in the browser
	 * and selects the browser tab.
	 * @param e
	 */
	public void doubleClicked(java.awt.event.MouseEvent e){
		UMLObject obj= selectUMLObject(e);
		if (obj==null) return;
		
		// Only UMLM1Element wraps an instance object; a double click on any other UML object does
		// nothing.
		if (obj instanceof UMLM1Element){
			UMLM1Element umlM1Element = (UMLM1Element) obj;
			getViewPanel().getModelPanel().getBrowserFrame().changeItem(umlM1Element.getM1Element());
			getViewPanel().getModelPanel().getMainTab().setSelectedIndex(1);
		}
	}
	

	/* (non-Javadoc)
	 * @see modx.gui.uml.MOF.Model.ClassDiagramListener#clickWhenLinkState(java.awt.event.MouseEvent)
	 */
	public void clickWhenLinkState(MouseEvent e) {
		// With no linked object yet, the hit element is stored as the first end; otherwise the
		// stored one and this one are linked. Both casts assume the hit objects are UMLM1Element
		// instances and throw ClassCastException otherwise.
		UMLObject obj = getManager().selectUMLObject(e.getX(), e.getY());
		if (obj!=null){
			if (getLinkedObject() != null)
				this.linkingProcess((UMLM1Element)getLinkedObject(), (UMLM1Element) obj);
			else setLinkedObject((UMLMovingObject) obj);
		}
	}
	

	/**
	 * Returns array of all possible Associations between two instances' classes
	 * @param leftEnd the instance at left of the association
	 * @param rightEnd the instance at right of the association
	 * @return array of possible associations
	 */
	public Association[] getPossibleAssociationsWith(modx.MOF.Instance.Object leftEnd, modx.MOF.Instance.Object rightEnd){
		//take the root package
		modx.MOF.Model.Package rootPackage = getModel().getPackage();
		Vector possibleAssos = new Vector();
		// Climbs the container chain to the outermost package, so associations from the whole
		// package tree are considered, not only the model's own package.
		while (rootPackage.get_container()!=null)
			rootPackage = (modx.MOF.Model.Package) rootPackage.get_container();
		
		//get all associations of the root package and element packages
		Association[] assos=rootPackage.getAllAssociations();
		for (int i=0; i<assos.length; i++){
			AssociationEnd[] assoEnds = assos[i].getEnds();
			// End 0 must match leftEnd and end 1 must match rightEnd, so direction matters. For an
			// association with ends (Person, Car), a Person object and a Car object match only as
			// (Person, Car), and linkingProcess asks in both orders to catch the reverse. The
			// association must also be displayable and creatable in the current view type.
			if (leftEnd.isOfType((modx.MOF.Model.Class)assoEnds[0].get_type())
					&&rightEnd.isOfType((modx.MOF.Model.Class)assoEnds[1].get_type()))
				if (this.getViewPanel().getViewType().getViewTypeElement_Association(assos[i]).isDisplayable())
					if(this.getViewPanel().getViewType().getViewTypeElement_Association(assos[i]).isCreateRight())
						possibleAssos.add(assos[i]);
		}//end of for
		// Yields an empty array when nothing matches.
		return (Association[]) possibleAssos.toArray(new Association[0]);
	}


	/**
	 * Looks up matching associations in both directions; the total count decides whether to warn,
	 * create the only link directly, or let the user pick. Each addLink call receives its two
	 * objects and the matching UML element pair in the same order.
	 */
	public void linkingProcess(UMLM1Element _from, UMLM1Element _to) {
		modx.MOF.Instance.Object from = _from.getM1Element();
		modx.MOF.Instance.Object to = _to.getM1Element();
		Association[] normalAssos = getPossibleAssociationsWith(from,to);
		Association[] inverseAssos = getPossibleAssociationsWith(to,from);
		
		//params of the addLink call, both to invert or not parameters
		UMLM1Element[] paramsFromTo = new UMLM1Element[2];
		paramsFromTo[0] = _from; paramsFromTo[1] = _to;
		UMLM1Element[] paramsToFrom = new UMLM1Element[2];
		paramsToFrom[0] = _to; paramsToFrom[1] = _from;
		
		// For example, 1 normal and 2 inverse matches give 3, which leads to the choice dialog.
		int assosNumber = normalAssos.length+inverseAssos.length;
		
		//case 0: nothing possible 
		if (assosNumber == 0)
			JOptionPane.showMessageDialog(MainFrame.mainFrame, 
					"No link is possible between "+from+" and "+to, "Warning", JOptionPane.INFORMATION_MESSAGE);
		
		//case 1: only one possible link
		else if (assosNumber == 1){
			if (normalAssos.length==1){
				// The single match may be in either list, so the one that is non-empty decides the
				// argument order.
				LinkFactory linkFactory = getModel().getRootSpace().getLinkFactory(normalAssos[0]);
				linkFactory.addLink(from, to,paramsFromTo);
			}
			else {
				LinkFactory linkFactory = getModel().getRootSpace().getLinkFactory(inverseAssos[0]);
				linkFactory.addLink(to, from,paramsToFrom);
			}
		}
		
		//case 2: several possible links > choice dialog
		else if (assosNumber > 1){
			// Labels hold the normal associations first, then the inverse ones at offset
			// normalAssos.length, so a label's index maps back to its association.
			String[] labels = new String[assosNumber];
			for(int i=0; i<normalAssos.length; i++)
				labels[i]=
					normalAssos[i].get_name()+"["
						+normalAssos[i].getEnds()[0].get_name()+"="+from+ " - "
						+normalAssos[i].getEnds()[1].get_name()+"="+to;
			for(int i=0; i<inverseAssos.length; i++)
				labels[normalAssos.length+i]=
					inverseAssos[i].get_name()+"["
						+inverseAssos[i].getEnds()[0].get_name()+"="+to+ " - "
						+inverseAssos[i].getEnds()[1].get_name()+"="+from;	

			String selectedLabel = (String)
				(JOptionPane.showInputDialog(
					MainFrame.mainFrame,
					"Choose wanted link",
					"Link Selection",
					JOptionPane.QUESTION_MESSAGE,
					null,
					labels,
					labels[0]));

			// A null result means the dialog was cancelled; no link is created.
			if (selectedLabel == null)
			    return; //cancel

			int indiceAsso=-1;
			// Stops at the first equal label, so if two associations produce identical labels the
			// earlier index is used.
			for(int i=0; indiceAsso==-1 && i<assosNumber; i++)
				if (labels[i].equals(selectedLabel))
					indiceAsso=i;
			
			// Worked case: with 1 normal and 2 inverse matches, choosing index 2 gives
			// inverseAssos[2-1], linked as (to, from).
			if (indiceAsso<normalAssos.length){
				LinkFactory linkFactory = getModel().getRootSpace().getLinkFactory(normalAssos[indiceAsso]);
				linkFactory.addLink(from, to,paramsFromTo);
			}else{
				LinkFactory linkFactory = getModel().getRootSpace().getLinkFactory(inverseAssos[indiceAsso-normalAssos.length]);
				linkFactory.addLink(to, from,paramsToFrom);
			}
		}//end if elements>1
		
	}//End of linkingProcess


	/* (non-Javadoc)
	 * @see modx.gui.uml.MOF.Model.ClassDiagramListener#clickWhenCreationState(java.awt.event.MouseEvent)
	 */
	public void clickWhenCreationState(MouseEvent e) {
		// The creation class and the NORMAL state are reset even when the name dialog is
		// cancelled, so each creation click is used only once.
		this.createObject(getCurrentCreationClass(), e.getX(), e.getY());
		this.setCurrentCreationClass(null);
		this.getPanel().setCurrentState(NORMAL);
	}

	/**
	 * Create a new object of the given Class and locate it in the model view on the given position
	 * Ask instance name and add the object to the root space
	 * @param classe a Class
	 * @param x an int in the view
	 * @param y an int in the view
	 */
	public void createObject(modx.MOF.Model.Class classe, int x, int y){
		//get name
		String objectName = (String)JOptionPane.showInputDialog(
				MainFrame.mainFrame,
				"Name for this new "+classe.get_name(),
				classe.get_name()+Space.idCounter ); 
		// The suggested name is the class name followed by Space.idCounter; a cancel returns
		// before any object exists.
		if (objectName==null) return;
		
		// The click position is given to the panel before the element is added and is also set
		// directly on the new element afterwards.
		getViewPanel().setNextPosition(x, y);
		
		//add 
		ObjectFactory objectFactory = getModel().getRootSpace().getObjectFactory(classe);
		// The object is created in the root space through that class's ObjectFactory, then named
		// and shown in this view.
		modx.MOF.Instance.Object object = objectFactory .addObject();
		object.set_name(objectName);
		
		UMLM1Element m1element = getViewManager().addExistingM1Element(object);
		m1element.setLocation(x, y);

		// Refresh comes before repaint so the panel paints its updated state.
		getPanel().refresh();
		getPanel().repaint();
	}
	
	/**
	 * Shows the pop up menu of the view: creation and addition of objects,
	 * view type operations, resizing, layout and methodologies.
	 * @param e - the Mouse event
	 * @see modx.gui.uml.MOF.Model.ClassDiagramListener#metaMenuForSource(java.awt.event.MouseEvent)
	 */
	public void metaMenuForSource(final MouseEvent e){
		
        // Only classes that are displayable and have create rights get an "Add new" entry; "Add
        // existing" lists every displayable class.
        ViewTypeElement_Class[] viewTypeElements = getViewPanel().getViewType().getViewTypeElement_Classes();
        JPopupMenu popup = new MxPopupMenu();
        JMenuItem menuItem;
        JMenu menu = new MxMenu("Add new ");
        popup.add(menu);
        for (int i = 0; i < viewTypeElements.length; i++)
        	if (viewTypeElements[i].isDisplayable())
        	 if (viewTypeElements[i].isCreateRight()){
        		menuItem = new MxMenuItem(""+viewTypeElements[i].get_Class());
        		menu.add(menuItem);
        		// The listener keeps the click coordinates, so the object is placed where the menu
        		// was opened, not where the menu item was clicked.
        		ActionListener listener = new CreateListener(viewTypeElements[i].get_Class(),e.getX(), e.getY());
        		menuItem.addActionListener(listener);
        	 }

        menu = new MxMenu("Add existing ");
        popup.add(menu);
        for (int i = 0; i < viewTypeElements.length; i++)
        	if (viewTypeElements[i].isDisplayable()){
        		menuItem = new MxMenuItem(""+viewTypeElements[i].get_Class());
        		menu.add(menuItem);
        		ActionListener listener = new AddExistingListener(viewTypeElements[i].get_Class(),e.getX(), e.getY());
        		menuItem.addActionListener(listener);
        	}
        menuItem = new MxMenuItem("Choose in all objects");     menu.add(menuItem);
  		// A null class makes the listener offer every object in the model instead of one class's
  		// objects.
  		ActionListener listener = new AddExistingListener(null,e.getX(), e.getY());
  		menuItem.addActionListener(listener);      
        
        ViewTypeElement_Operation[] operations = getViewPanel().getViewType().getOperations();
        // Sorts the operations array in place using the natural ordering of
        // ViewTypeElement_Operation; operations without a JS function get no menu item.
        Arrays.sort(operations);
        for (int i = 0; i < operations.length ; i++) {
        	if (operations[i].getJsFunction()!=null){
        		final ViewTypeElement_Operation operation = operations[i];
        		menuItem = new JMenuItem(operations[i].getName());
        		popup.add(menuItem);	
        		menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Runs the operation with no target element, only the view panel.
						operation.execute(null,getViewPanel());
					}});
        	}
		}
       
        menuItem = new MxMenuItem("Resize all ");
        popup.add(menuItem);
       	menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getViewManager().resizeAll();
				getPanel().refresh();
				getPanel().repaint();
		}});

       	menuItem = new MxMenuItem("place well ");
        popup.add(menuItem);
       	menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Elements are resized before GraphForModelView lays them out, so the layout uses
				// their current sizes.
				getViewManager().resizeAll();
				new GraphForModelView(getViewManager()).affiche();
				getViewPanel().refresh();
				getViewPanel().repaint();
		}});
       	
		// The methodology menu is offered only while the model panel has no runtime. Choosing one
		// stores its runtime before starting it, so later menus omit this entry.
		if (getViewPanel().getModelPanel().getRuntime()==null){
	        menu = new MxMenu("Apply Methodology");
	        popup.add(menu);
	        Methodology[] methodologies= Methodologies.getMethodologies(getViewPanel().getViewManager().getModel().getPackage());
	        for (int m = 0; m < methodologies.length; m++) {
	        	final Methodology methodology = methodologies[m];
	        	menuItem = new MxMenuItem(methodology.getName());
	        	menu.add(menuItem);
	        	menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						RunTime runTime = methodology.createRunTime(getViewPanel().getModelPanel());
						getViewPanel().getModelPanel().setRuntime(runTime);
						runTime.start();
					}});
			}
		}
        
        popup.show(e.getComponent(), e.getX(), e.getY());
	}//end of metaMenuForSource
	
    
    /**
     * Menu action that creates an object of a fixed class at the position captured when the menu
     * was built.
     */
    public class CreateListener implements ActionListener {
    	modx.MOF.Model.Class classe;
    	int x,y;
		
        public CreateListener (modx.MOF.Model.Class classe, int x, int y){
    			this.classe = classe;
    			this.x = x;
    			this.y = y;
    	}
		public void actionPerformed(ActionEvent e) {
			createObject(classe,x,y);
		}

    }
    
    /**
     * Menu action that lets the user pick existing objects, from one class or from the whole model
     * when classe is null, and places them on the view.
     */
    public class AddExistingListener implements ActionListener {
    	modx.MOF.Model.Class classe;
    	int x,y;
		
        public AddExistingListener (modx.MOF.Model.Class classe, int x, int y){
    			this.classe = classe;
    			this.x = x;
    			this.y = y;
    	}
		public void actionPerformed(ActionEvent event) {
			modx.MOF.Instance.Object[] objects;
			if (classe==null)
				objects = getModel().getAllObjects();
			else
				objects = getModel().getRootSpace().getObjectFactory(classe).getAllObjects();
			
			ModxObject[] selectedObjects = ChooseElement.choose("Select objects",objects);
			// A null result means the chooser was cancelled, and nothing is added.
			if(selectedObjects==null) return;
			
			//place the selected objects on a grid, four per row
			int x = this.x;
			int y = this.y;
			for (int i = 0; i < selectedObjects.length; i++) {
				getViewPanel().setNextPosition(x, y);
				UMLM1Element m1element = getViewManager().addExistingM1Element((modx.MOF.Instance.Object) selectedObjects[i]);
				m1element.setLocation(x, y);
				if (x==this.x+600) {
					x=this.x;
					y=y+200;
				}
				else x=x+200;
			}
			
			getPanel().refresh();
			getPanel().repaint();
			
		}
    }

	
    /**
     * Class used by the next creation-state click; clickWhenCreationState clears it after each
     * use.
     */
    modx.MOF.Model.Class currentCreationClass;
    
	public modx.MOF.Model.Class getCurrentCreationClass() {
		return currentCreationClass;
	}

	public void setCurrentCreationClass(modx.MOF.Model.Class class1) {
		currentCreationClass = class1;
	}

}//end of class
