/*
 * Keeps, in insertion order, the instances of one metamodel class inside a space. It fires
 * "contents" events when objects are created or removed. It also listens to its class: a
 * structural feature added to the class is given a structure in every existing object, and a
 * rename lets the space re-key this factory. Scripts reach objects by name through get, and the
 * name "addObject" gives a function bound to newObject.
 */
package modx.MOF.Instance;

import java.util.Vector;

import modx.MOF.Model.StructuralFeature;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObjectWithEvents;

import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * an ObjectFactory is used to store and manage objects
 * of a specific type within a space. It is available
 * as an attribute in a space.  
 * @see modx.MOF.Instance.Space
 * @see modx.MOF.Instance.Object
 * @see modx.MOF.Instance.Space#getObjectFactory(modx.MOF.Model.Class)
 */

public class ObjectFactory extends ModxObjectWithEvents implements ModxListener{
    modx.MOF.Model.Class _class;
    Space space;
    public static Scriptable jsReference = null;

    Vector objects = new Vector();

    /**
     * Leaves _class and space null. setPerformed, jsGetName and jsGetDescription dereference them.
     */
    public ObjectFactory() {
    }
    
    public ObjectFactory(modx.MOF.Model.Class _class, Space space) {
        this._class = _class;
        this.space = space;
        // Registering on the class routes its add and set events to addPerformed and setPerformed
        // below.
        this._class.addModxListener(this);
    }

    public modx.MOF.Model.Class get_class() {
        return _class;
    }

    public Space getSpace() {
        return space;
    }
    
    /**
     * Returns the live vector. Changes made through it bypass the "contents" events that
     * createObject and removeObject fire.
     */
    public Vector getVectorOfObjects() {
        return objects;
    }
    
    public Object[] getObjects() {
        return (Object[])objects.toArray(new Object[0]);
    }

    public Object[] getAllObjects() {
        Object[] result = new Object[objects.size()];
        for (int i=0;i<objects.size();i++)
            result[i] = (Object)objects.get(i);
        return result;
    }
    
    public Object addObject() {
        return createObject();
    }

    public Object addObject(String id) {
        return createObject(id);
    }

    /**
     * creates an object, with a generated id
     * @see modx.MOF.Instance.ObjectFactory#createObject(String)
     */
    
    public Object createObject() {
        // The id comes from Space's shared counter; for example, a counter value of 7 gives
        // "obj7".
        return createObject("obj"+Space.getNumberFromIdCounter());
    }

    /**
     * creates an object, with a specified id
     */
    
    public Object createObject(String id) {
        Object object = new Object(id, this);
        // The object is stored before the event fires, so listeners already see it in
        // getAllObjects.
        objects.add(object);
        fireAddEvent("contents", object);
        return object;
    }
    
    /**
     * Linear search by id that returns the first match, or null if none matches.
     * createObject(String) does not reject a repeated id, so the earliest object with that id
     * wins.
     */
    public Object getObject(String id) {
        for (int i=0;i<objects.size();i++) {
            Object currentObject = (Object)objects.get(i);
            if (currentObject.getId().equals(id))
                return currentObject;
        }
        return null;
    }

    public void removeObject(Object object) {
        objects.remove(object);
        // The factory's "contents" event fires first, then the removed object fires its own
        // "remove" event with itself as the value.
        fireRemoveEvent("contents", object);
        object.fireRemoveEvent("remove", object);
    }

    public Object removeObject(String id) {
        Object object = getObject(id);
        // An unknown id fires no events and returns null.
        if (object != null)
            removeObject(object);
        return object;
    }

	public void addPerformed(ModxEvent event) {
	    if (event.propertyName.equals("contents")) {
	        // Only structural features added under "contents" are handled. Each current object
	        // builds the structure for that one property.
	        if (event.modxObjectValue instanceof StructuralFeature) 
	            for (Object obj : getAllObjects()) 
	                obj.createStructureForOneProperty(
	                        (StructuralFeature)event.modxObjectValue);
	    }
	}

	public void insertAtPerformed(ModxEvent event) { }
	
    public void removeAtPerformed(ModxEvent event) { }

    public void removePerformed(ModxEvent event) { }

    public void setPerformed(ModxEvent event) { 
        if (event.propertyName.equals("name")) {
            // The space re-keys this factory under the renamed class.
            space.renameObjectFactory(_class);
        }
        else if (event.propertyName.equals("refreshStructures_removeInheritanceLink")) {
            // The refresh is done through the first object, which receives the whole array. An
            // empty factory does nothing.
            if (objects.size() > 0)
                ((Object)objects.get(0)).refreshStructureForProperties(getObjects());
        }
    }
    
    public java.lang.Object get(String name, Scriptable start) {
		if (name.equals("addObject"))
			try {
				// Wraps newObject(String) as a script function. If reflection fails, the trace is
				// printed and lookup continues with object names.
				return new FunctionObject("newObject",getClass().getDeclaredMethod("newObject", String.class), start);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		Object[] objects = getAllObjects();
		for (int j=0;j<objects.length;j++)
			if (objects[j].get_name().compareTo(name) == 0)
				return objects[j];
		return super.get(name, start);
	}
	
	public String getClassName() {
		return "ObjectFactory";
	}
	
	public java.lang.Object jsGetContents() {
	    return getAllObjects();
	}
	
	public String jsGetDescription() {
		String description = "<HTML>ObjectFactory of <B>"+get_class().get_name()+"</B> of model "+getSpace().getModel().getName()+"<BR/>{";
		Object[] objects = getAllObjects();
		for (int k=0;k<objects.length;k++) 
			description += (k!=0?", ":"")+objects[k].get_name();
		description += "<BR/>";
		description += "}</HTML>";
		return description;
	}
	
	public java.lang.Object jsGetName() {
	    // Same text as the description header: the class name and the owning model's name.
	    return "ObjectFactory of "+get_class().get_name()+" of model "+getSpace().getModel().getName();
	}
	
	public String[] jsGetProperties() {
		return arraysForProperties(super.jsGetProperties(), getAllObjects());
	}
	
	public java.lang.Object jsGetType() {
		return ObjectFactory.class;
	}
	
	public java.lang.Object getDefaultValue(Class<?> typeHint) {
		return super.getDefaultValue(typeHint);
	}
	
	public void jsConstructor() {
	}

	/**
	 * The object gets a generated id and then the given name, so its id and name differ.
	 */
	public Object newObject(String objectName) {
		Object object = addObject();
		object.set_name(objectName);
		return object;
	}

}
