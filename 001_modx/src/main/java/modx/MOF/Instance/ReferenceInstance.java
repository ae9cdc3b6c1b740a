/*
 * Holds the value of one metamodel reference on one instance object, kept as links of the
 * association that owns the referenced end. A single-valued reference holds at most one link in
 * link. A reference whose upper bound is not 1 keeps a links vector created in the constructor.
 * Value changes go through the association's LinkFactory, while addLink, insertLink, removeLink
 * and setLink update the links held here. targetAtLeft decides which end of each link is the
 * target.
 */
package modx.MOF.Instance;

import java.util.Vector;

import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.Reference;
import modx.MOF.Model.StructuralFeature;
import modx.core.ModxEvent;
import modx.core.ModxObject;

public class ReferenceInstance extends Property {
    Object object;
    private Reference reference;
    Link link = null;
    LinkFactory linkFactory = null;
    /**
     * True when the referenced end is the association's first end, so targets are the left ends of
     * links.
     */
    boolean targetAtLeft;
    /**
     * Non-null exactly for multi-valued references, and the methods below use it to tell the two
     * cases apart.
     */
    Vector links = null;
    
    public ReferenceInstance(Object _object, Reference _reference) {
        object = _object;
        // The reference must be set first, because setPositionOfTarget, findLinkFactory and
        // isMultipleValues all read it.
        setReference(_reference);
        setPositionOfTarget();
        linkFactory = findLinkFactory();
        if (isMultipleValues())
            links = new Vector(); 
    }

    /**
     * An upper bound of 1 means single-valued; any other upper bound, such as 5, means
     * multi-valued.
     */
    public boolean isMultipleValues() {
        if (reference.get_referencedEnd().get_multiplicity().upper !=1)
            return true;
        return false;
    }
    
    public ModxObject getValueType() {
        return getReference().get_referencedEnd().get_type();
    }

    public MultiplicityType getMultiplicity() {
        return getReference().get_referencedEnd().get_multiplicity();
    }
    
    public void setPositionOfTarget() {
        AssociationEnd assoEnd = getReference().get_referencedEnd();
        // Compares by identity with the first element of the association's contents.
        if (assoEnd == assoEnd.get_container().get_contents()[0])
            targetAtLeft = true;
        else
            targetAtLeft = false;
    }
    
    public boolean isTargetAtLeft() {
        return targetAtLeft;
    }

	public void addPerformed(ModxEvent event) {
	}
	
	public void insertAtPerformed(ModxEvent event) {
	}
	
	public void removeAtPerformed(ModxEvent event) {
	}
	
	public void removePerformed(ModxEvent event) {	
	}
	
	public void setPerformed(ModxEvent event) {
		// A rename passes the event's stringValue and objectValue to the owning object. A
		// "container" event with a null value removes this property from its object.
		if (event.propertyName.equals("name")) 
			object.renameProperty(this, event.stringValue, (String)event.objectValue);
		else if (event.propertyName.equals("container") && event.modxObjectValue == null) 
			object.removeProperty(this);
	}

	public String get_name() {
	    return getReference().get_name() ;
	}
	
	public Object getValue() {
	    if (link == null)
	        return null;
	    return getCorrespondingTarget(link);
	}
	
	public Object[] getValues() {
	    // A single-valued reference returns an empty array here, not null.
	    if (links == null)
	        return new Object[]{};
	    Object[] result = new Object[links.size()];
	    for (int i=0;i<result.length;i++)
	        result[i] = getCorrespondingTarget((Link)links.get(i));
	    return result ;
	}

	public java.lang.Object[] _getValues() {
		return getValues();
	}
	
	public void setValue(Object object) {
	    // Ignored for multi-valued references. The argument order puts the target on its own side:
	    // with targetAtLeft the call is addLink(target, owner).
	    if (links != null)
	        return;
	    if (isTargetAtLeft())
	        getLinkFactory().addLink(object, this.object);
	    else 
	        getLinkFactory().addLink(this.object, object);
	}

	public void setValues(Object[] objects) {
	    // Each pass removes links.get(0) from the factory and from the local vector. Because that
	    // element is the first occurrence, the vector shrinks by one each pass and the loop ends.
	    if (links == null)
	        return;
	    // The existing links are removed before the new targets are linked.
	    while (links.size() > 0) {
	        Link old = (Link)links.get(0);
	        getLinkFactory().removeLink(old);
	        removeLink(old);
	    }
	    // Works for both directions: each target goes on the target side, just as in setValue.
	    for (int i=0;i<objects.length;i++)
		    if (isTargetAtLeft())
		        getLinkFactory().addLink(objects[i], this.object);
		    else 
		        getLinkFactory().addLink(this.object, objects[i]);
	}


	public void addValue(Object object) {
	    if (isTargetAtLeft())
	        getLinkFactory().addLink(object, this.object);
	    else 
	        getLinkFactory().addLink(this.object, object);
	}

	/**
	 * The index goes in the target's slot and -1 in the other. For example, with the target at
	 * right, insertValue(x, 2) calls insertLink(owner, x, -1, 2).
	 */
	public void insertValue(Object object, int indice) {
	    if (isTargetAtLeft())
	        getLinkFactory().insertLink(object, this.object, indice, -1);
	    else 
	        getLinkFactory().insertLink(this.object, object, -1, indice);
	}

	public void remove(int indice) {
	    // The link is looked up at that position in the local links vector.
	    getLinkFactory().removeLink((Link)links.get(indice));
	}
    
	public void removeValue(int indice) {
		remove(indice);
	}
	
	/**
	 * Removes every link of this reference whose target-side end is the object, including duplicates.
	 */
	public void removeValue(Object object) {
	    if (links == null) {
	        // Single-valued case: the link is removed only when its target is the given object,
	        // compared by identity.
	        if (link != null && getCorrespondingTarget(link) == object)
	            getLinkFactory().removeLink(link);
	        return;
	    }
	    // Iterates over a snapshot, so changes to links during removal do not disturb the loop.
	    java.lang.Object[] current = links.toArray();
	    for (int i=0;i<current.length;i++)
	        if (getCorrespondingTarget((Link)current[i]) == object)
	            getLinkFactory().removeLink((Link)current[i]);
	}
	
	public Object getCorrespondingTarget(Link link) {
	    if (isTargetAtLeft())
	        return link.getLeftEnd();
	    return link.getRightEnd();
	}
	
    public LinkFactory getLinkFactory() {
        return linkFactory;
    }

    /**
     * Uses the space of the owning object's factory and the association containing the referenced
     * end. It is called once in the constructor, and getLinkFactory returns that cached result.
     */
    public LinkFactory findLinkFactory() {
        Space space = object.getObjectFactory().getSpace();
        return space.getLinkFactory((Association)getReference().get_referencedEnd().get_container());
    }
    
    public void addLink(Link link) {
        // Each of these four methods applies to one case only: the vector methods do nothing for
        // single-valued references, and setLink does nothing for multi-valued ones.
        if (links == null)
            return;
        links.add(link);
    }

    public void insertLink(Link link, int indice) {
        if (links == null)
            return;
        links.insertElementAt(link, indice);
    }

    public void removeLink(Link link) {
        if (links == null)
            return;
        links.remove(link);
    }
    
    public void setLink(Link link) {
        if (links != null)
            return;
        this.link = link;
    }


    public void setReference(Reference reference) {
    	this.reference = reference;
    }

    public Reference getReference() {
    	return reference;
    }

    public StructuralFeature getStructuralFeature() {
        return reference;
    }

}
