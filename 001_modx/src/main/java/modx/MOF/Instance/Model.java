/*
 * Holds a named root Space built from a metamodel package and exposes it to Rhino scripts. Each
 * event it receives as a listener is fired again as its own event, with the same property name and
 * values. get resolves script names in a fixed order: "__diagrams" first, then "__<Class>Objects"
 * and "__<Association>Links" factories of the root space, then objects by name, then the
 * superclass. getAllObjects, getAllLinks and the HTML description all read from the root space,
 * whose factories come from the same package.
 */
package modx.MOF.Instance;

import modx.MOF.Model.Association;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObjectWithEvents;
import modx.gui.EditorPanel;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MainFrame;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Instance.ModelViewManager;
import modx.gui.uml.MOF.Instance.ModelViewPanel;

import org.mozilla.javascript.Scriptable;

/**
 * Model refers to a named population container (space).
 * <p>The space is associated with a package, from where it
 * gets the classes and associations which are comprised within it.</p>
 */

public class Model extends ModxObjectWithEvents implements ModxListener {
    String name;
    /**
     * Created once in the constructor from the same package as _package, so the space's factories
     * line up with getPackage().getAllClasses() and getAllAssociations().
     */
    Space root;
    modx.MOF.Model.Package _package;
    
    public Model(String modelName, modx.MOF.Model.Package _package) {
    	this.name = modelName;
    	this._package = _package;
    	// The space receives this model as its owner, and every object and link query of this
    	// class delegates to it.
    	this.root = new Space(_package, this);
    }
    
    public String getName() {
    	return name;
    }
    
    public String toString() {
        return getName();
    }
    
    public void setName(String name) {
        this.name = name;
        // The field is assigned before the "name" event fires, so listeners that call getName see
        // the new value.
        fireSetEvent("name", name);
    }

    public Space getRootSpace() {
        return root;
    }
    
    public modx.MOF.Model.Package getPackage() {
        return _package;
    }
    
    public Object[] getAllObjects() {
        return root.getAllObjects();
    }

    public Link[] getAllLinks() {
        return root.getAllLinks();
    }

    /**
     * Relays a set event from whatever this model listens to, so its own listeners see nested
     * changes under the original property name.
     */
    public void setPerformed(ModxEvent event) {
        fireSetEvent(event.propertyName, event.modxObjectValue);
    }
    
    public void addPerformed(ModxEvent event) {
        // The three-argument form is used only when the incoming event carries extra objectValues,
        // so that payload reaches this model's listeners.
        if (event.objectValues == null)
            fireAddEvent(event.propertyName, event.modxObjectValue);
        else
            fireAddEvent(event.propertyName, event.modxObjectValue, event.objectValues);
    }
    
    public void removeAtPerformed(ModxEvent event) {
        fireRemoveAtEvent(event.propertyName, event.indice);
    }
    
    public void removePerformed(ModxEvent event) {
        fireRemoveEvent(event.propertyName, event.modxObjectValue);
    }
    
    public void insertAtPerformed(ModxEvent event) {
        fireInsertAtEvent(event.propertyName, event.modxObjectValue, event.indice);
    }
    
    /**
     * For a class named Person, "__PersonObjects" returns the root space's ObjectFactory for
     * Person, and an association Owns is reached as "__OwnsLinks". "__diagrams" is checked before
     * these prefixed names. Object names must match exactly (compareTo == 0), and the first match
     * wins.
     */
    public java.lang.Object get(String name, Scriptable start) {
    	if (name.equals("__diagrams"))
    		return getAssociatedDiagrams();
    	
		// A "__" name that matches no class or association is not rejected; it falls through to
		// the object-name search and then to the superclass.
		if (name.startsWith("__")) {
			modx.MOF.Model.Class[] classes = getPackage().getAllClasses();
			for (int j=0;j<classes.length;j++)
				if (name.equals("__"+classes[j].get_name()+"Objects"))
					return getRootSpace().getObjectFactory(classes[j]);
			modx.MOF.Model.Association[] associations = getPackage().getAllAssociations();
			for (int j=0;j<associations.length;j++)
				if (name.equals("__"+associations[j].get_name()+"Links"))
					return getRootSpace().getLinkFactory(associations[j]);
		}
		
		Object[] objects = getAllObjects();
		for (int j=0;j<objects.length;j++)
			if (objects[j].get_name().compareTo(name) == 0)
				return objects[j];
		
		return super.get(name, start);
	}
	
	/**
	 * Finds the editor panel open for this model and collects the view manager of each of its
	 * model view panels.
	 */
	private java.lang.Object getAssociatedDiagrams() {
		EditorPanel editor = Editor.getEditorPanel(this);
		System.out.println("editor = " + editor+" for "+getClass());
		MainFrame.mainFrame.getEditorManager().getEditedObject();
		ModelPanel panel = (ModelPanel)editor;
		ModelViewPanel[] viewPanels = panel.getViewsPanel().getViewSet().getAllModelViewPanels();
		// The result keeps the order of the view panels, one manager per panel.
		ModelViewManager[] diagrams = new ModelViewManager[viewPanels.length];
		for (int i=0;i<viewPanels.length;i++)
			diagrams[i] = viewPanels[i].getViewManager();
		return diagrams;
	}
    
    public String getClassName() {
		return "MOF.Instance.Model";
	}
	
	public java.lang.Object jsGetContents() {
	    return getAllObjects();
	}
	
	/**
	 * Writes one HTML line per class with its object names separated by commas, then one line per
	 * association with each link as {left-right}. For example, a link between objects a and b is
	 * written as "{a-b}".
	 */
	public String jsGetDescription() {
		String description = "<HTML>Model <B>"+getName()+"</B> {<BR/>";
		modx.MOF.Model.Class[] classes = getPackage().getAllClasses();
		for (int j=0;j<classes.length;j++) {
			description += "&nbsp;&nbsp;"+classes[j].get_name()+" objects : <BR/>";
			Object[] objects = getRootSpace().getObjectFactory(classes[j]).getAllObjects();
			for (int k=0;k<objects.length;k++) 
				description += (k!=0?", ":"")+objects[k].get_name();
			description += "<BR/>";
		}
		Association[] associations = getPackage().getAllAssociations();
		for (int j=0;j<associations.length;j++) {
			description += "&nbsp;&nbsp;"+associations[j].get_name()+" links : <BR/>";
			Link[] links = getRootSpace().getLinkFactory(associations[j]).getLinks();
			for (int k=0;k<links.length;k++) 
				description += (k!=0?", ":"")+"{"+links[k].getLeftEnd().get_name()+"-"+links[k].getRightEnd().get_name()+"}";
			description += "<BR/>";
		}
		description += "}</HTML>";
		return description;
	}
	
	public java.lang.Object jsGetName() {
	    return getName();
	}
	
	public String[] jsGetProperties() {
		// Script-visible properties are the superclass ones plus every object and every link of
		// the root space.
		return arraysForProperties(super.jsGetProperties(), getAllObjects(), getAllLinks());
	}
	
	public java.lang.Object jsGetType() {
		return Model.class;
	}

}
