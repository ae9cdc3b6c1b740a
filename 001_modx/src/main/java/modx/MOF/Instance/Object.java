/*
 * Represents one instance of a metamodel class: at construction it reads every structural feature
 * of its class, including inherited ones, and builds a table of property holders keyed by name.
 * Attributes get attribute holders, and references get reference holders that are filled with
 * existing links from the association's link factory. The typed getters, setters, adders,
 * inserters and removers look a property up by name, hand the value change to it, and then fire
 * the matching change event. The underscore set, add and insert variants change the value without
 * firing. Navigation and linking by association-end name work through the root package and the
 * root space's link factories. The script-facing get and put map names onto these accessors, with
 * extra names for id, model, factory and removal, and with suffixes for adding and removing
 * values.
 */
package modx.MOF.Instance;

import java.util.HashMap;
import java.util.Vector;

import modx.MOF.Base;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.Reference;
import modx.MOF.Model.StructuralFeature;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;

import org.mozilla.javascript.Scriptable;

/**
 * The fire*Event methods and the script fallbacks reached through super come from
 * ModxObjectWithEvents.
 */
public class Object extends ModxObjectWithEvents
{
    /**
     * Used as the display name while no name is set, and exposed to scripts as "__id".
     */
    String                     id;
    ObjectFactory              objectFactory;
    /**
     * Taken from the factory at construction; every feature lookup and type check in this class
     * goes through it.
     */
    modx.MOF.Model.Class     _class;
    
    /**
     * Maps a feature name to its Property holder; values are cast back to Property on read. The
     * keys must follow feature renames, which renameProperty does.
     */
    HashMap                    properties = new HashMap(); 
    
    /**
     * Stays null until set_name or setName is called; the name getters and toString fall back to
     * the id while it is null.
     */
    String                     name = null;
    
    /**
     * Access modes for put(String, Scriptable, Object), chosen from a "__add" or "__remove" suffix
     * on the script property name.
     */
    final int normal = 0;
    final int add = 1;
    final int remove = 2;
    
    public Object(String id, ObjectFactory objectFactory)
    {
        this.id = id;
        this.objectFactory = objectFactory;
        // _class must be assigned before the next call, because building the property table reads
        // the features of _class.
        _class = objectFactory.get_class();
        createStructureForProperties();
    }
    
    public String getId()
    {
        return id;
    }
    
    public String toString()
    {
        // String concatenation in jsGetDescription and the console traces goes through here, so an
        // unnamed object prints its id.
        return (name != null ? name : getId());
    }
    
    public String getName()
    {
        return (name != null ? name : getId());
    }
    
    public String get_name()
    {
        return (name != null ? name : getId());
    }
    
    public void set_name(String name)
    {
        this.name = name;
        // The event uses the fixed key "__name" rather than a property name, so listeners can tell
        // a rename apart from a property change.
        fireSetEvent("__name", name);
    }
    
    public void setName(String name)
    {
        this.name = name;
        // Same effect as set_name, including the "__name" event.
        fireSetEvent("__name", name);
    }
    
    public ObjectFactory getObjectFactory()
    {
        return objectFactory;
    }
    
    public modx.MOF.Model.Class get_class()
    {
        return _class;
    }
    
    public boolean isOfType(modx.MOF.Model.Class _class)
    {
        // True when the given class is this object's class or one it inherits from. For example,
        // an instance of B where B inherits from A passes for both A and B, but an instance of A
        // does not pass for B.
        if ((!get_class().equals(_class)) && (!get_class().inheritsFrom(_class))) return false;
        return true;
    }
        
    public Property[] getProperties()
    {
        // The array is a fresh copy, so callers may keep it while properties are added or removed.
        // Its order follows HashMap iteration, not feature declaration order.
        return (Property[]) (new Vector(properties.values())).toArray(new Property[0]);
    }
    
    public void createStructureForProperties()
    {
        // Already-present names are skipped further down, so calling this again creates holders
        // only for features that have been added since. Features that are neither attributes nor
        // references get no holder.
        StructuralFeature structuralFeatures[] = _class.getInheritedOrNotStructuralFeatures();
        for (int i=0; i<structuralFeatures.length; i++)
        {
            StructuralFeature structuralFeature = structuralFeatures[i];
            createStructureForOneProperty(structuralFeature);
        }
    }
    
    /**
     * For each property of this object whose feature no longer belongs to the class, removes the
     * property with that feature's name from each object in objects. This object's own table
     * changes only when it is itself in objects.
     */
    public void refreshStructureForProperties(Object[] objects)
    {
        Vector structuralFeatures = _class.getInheritedOrNotStructuralFeaturesAsVector();
        // A snapshot of the values lets removals from this object's own map, when it is in
        // objects, happen without disturbing the iteration.
        Vector currentProperties = new Vector(properties.values());
        for (int i=0; i<currentProperties.size(); i++)
        {
            Property property = ((Property) currentProperties.get(i));
            if (!structuralFeatures.contains(property.getStructuralFeature()))
            {
                for (Object object : objects)
                {
                    Property ownProperty = object.getProperty(property.getStructuralFeature().get_name());
                    if (ownProperty != null) object.removeProperty(ownProperty);
                }
            }
        }
    }
    
    protected void createStructureForOneProperty(StructuralFeature structuralFeature)
    {
        // Presence is tested by feature name, so a second feature with the same name as an
        // existing property gets no holder of its own.
        if (featureIsNotAlreadyPresent(structuralFeature))
        {
            if (structuralFeature instanceof Attribute) createProperty((Attribute) structuralFeature);
            else if (structuralFeature instanceof Reference) createProperty((Reference) structuralFeature);
        }
    }

    /**
     * The new holder is loaded with the links that already exist in the association, so a fresh
     * instance sees links created before it.
     */
    private void createProperty(Reference feature)
    {
        ReferenceInstance property = new ReferenceInstance(this,feature);
        LinkFactory linkFactory = property.getLinkFactory();
        if (property.isMultipleValues())
        {
            Link[] links;
            // When the target is not at the left, this object is the left end, so links are
            // fetched with this as the left end; otherwise this object is the right end.
            if (!property.isTargetAtLeft()) links = linkFactory.getLinks_LeftGiven(this);
            else links = linkFactory.getLinks_RightGiven(this);
            for (Link link : links)
            {
                property.addLink(link);
            }
        } else
        {
            // Single-valued reference: only one link is fetched, with the same choice of side as
            // in the multi-valued case.
            if (!property.isTargetAtLeft()) 
            {
                property.setLink(linkFactory.getLink_LeftGiven(this));
            }
            else property.setLink(linkFactory.getLink_RightGiven(this));
        }
        // Registers the holder on its feature so it is told of changes to the feature;
        // removeProperty unregisters it.
        feature.addModxListener(property);
        properties.put(property.get_name(),property);
    }

    private void createProperty(Attribute feature)
    {
        Property property = new AttributeInstance(this,feature);
        // Attribute holders are not preloaded; only the listener registration and the table entry
        // are needed.
        feature.addModxListener(property);
        properties.put(property.get_name(),property);
    }
    
    /**
     * Re-keys the table entry. If oldName is not the current key, nothing is removed and the old
     * entry stays next to the new one.
     */
    protected void renameProperty(Property property, String newName, String oldName)
    {
        properties.remove(oldName);
        properties.put(newName,property);
    }
    
    public void removeProperty(Property property)
    {
        // The key used is the feature's current name, which renameProperty keeps equal to the
        // table key.
        properties.remove(property.getStructuralFeature().get_name());
        property.getStructuralFeature().removeModxListener(property);
    }
    
    /**
     * Java picks among these overloads by the argument's static type; this one and the next reach
     * the feature through the typed getter instead of getStructuralFeature.
     */
    public void removeProperty(AttributeInstance property)
    {
        properties.remove(property.getAttribute().get_name());
        property.getAttribute().removeModxListener(property);
    }
    
    public void removeProperty(ReferenceInstance property)
    {
        properties.remove(property.getReference().get_name());
        property.getReference().removeModxListener(property);
    }

    private boolean featureIsNotAlreadyPresent(StructuralFeature structuralFeature)
    {
        return !properties.containsKey(structuralFeature.get_name());
    }
    
    /**
     * Returns null for an unknown name. Most accessors below return early or return null on that,
     * so writes to unknown names are silently ignored.
     */
    public Property getProperty(String propertyName)
    {
        return (Property) properties.get(propertyName);
    }

    //
    // renvoie l'objet lié par l'extrémité d'association "AssoEnd" ou "NomAsso.AssoEnd"
    // renvoie null si aucune association ou aucun lien ne correspond
    //
    public Object getThroughLink(String endName)
    {
        // The root package is found by walking containers up from the class's container until one
        // has no container; each step casts to Package.
        modx.MOF.Model.Package rootPackage = (modx.MOF.Model.Package) getObjectFactory().get_class().get_container();
        while (rootPackage.get_container() != null) rootPackage = (modx.MOF.Model.Package) rootPackage.get_container(); 
        String assoName = "";
        String assoEndName = endName;
        // With a dot, the association name is everything before the last dot. For example,
        // "P.Owns.owner" gives association "P.Owns" and end "owner".
        if (endName.indexOf('.') != -1)
        {
            assoName = endName.substring(0,endName.lastIndexOf('.'));
            assoEndName = endName.substring(endName.lastIndexOf('.')+1,endName.length());
            LinkFactory linkFactory = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assoName);
            // An unknown association name gives null rather than an exception.
            if (linkFactory == null) return null;
            Association association = linkFactory.getAssociation();
            Link link = null;
            // End 0 is the left end, so naming it means this object sits on the right: the link is
            // fetched with this as the right end, and its left end is returned.
            if (assoEndName.equals(association.getEnds()[0].get_name()))
            {
                link = linkFactory.getLink_RightGiven(this);
                return (link == null ? null : link.getLeftEnd());
            } else if (assoEndName.equals(association.getEnds()[1].get_name()))
            {
                link = linkFactory.getLink_LeftGiven(this);                  
                return (link == null ? null : link.getRightEnd());
            }
            return null;
        } else
        {
            // Without a dot, associations of the root package are scanned in order and the first
            // one with an end of that name decides the result. If that association has no link for
            // this object, null is returned even when a later association would have one.
            Vector resultList = new Vector();
            Association assos[] = rootPackage.getAllAssociations();
            for (int i=0; i<assos.length; i++)
            {
                AssociationEnd assoEnds[] = assos[i].getEnds();
                Link link = null;
                if (assoEndName.equals(assoEnds[0].get_name()))
                {
                    link = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assos[i]).getLink_RightGiven(this);
                    return (link == null ? null : link.getLeftEnd());
                } else if (assoEndName.equals(assoEnds[1].get_name()))
                {                    
                    link = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assos[i]).getLink_LeftGiven(this);
                    return (link == null ? null : link.getRightEnd());
                }
            }
            return null;
        }
    }
    
    //
    // renvoie les objets liés par l'extrémité d'association "AssoEnd" ou "NomAsso.AssoEnd"
    // renvoie null si aucune association ne correspond
    //
    public Object[] getsThroughLinks(String endName)
    {
        // Resolves the end name the same way as getThroughLink, but returns every linked object.
        // Null means only that no association matched.
        modx.MOF.Model.Package rootPackage = (modx.MOF.Model.Package) getObjectFactory().get_class().get_container();
        while (rootPackage.get_container() != null) rootPackage = (modx.MOF.Model.Package) rootPackage.get_container(); 
        String assoName = "";
        String assoEndName = endName;
        if (endName.indexOf('.') != -1)
        {
            assoName = endName.substring(0,endName.lastIndexOf('.'));
            assoEndName = endName.substring(endName.lastIndexOf('.')+1,endName.length());
            LinkFactory linkFactory = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assoName);
            if (linkFactory == null) return null;
            Association association = linkFactory.getAssociation();
            Link link = null;
            if (assoEndName.equals(association.getEnds()[0].get_name()))
            {
                // Naming the left end puts this object on the right, so the links are fetched with
                // this as the right end and their left ends are collected.
                return getLeftEnds(linkFactory.getLinks_RightGiven(this));
            } else if (assoEndName.equals(association.getEnds()[1].get_name()))
            {
                return getRightEnds(linkFactory.getLinks_LeftGiven(this));
            }
            return null;
        } else
        {
            Vector resultList = new Vector();
            Association assos[] = rootPackage.getAllAssociations();
            for (int i=0; i<assos.length; i++)
            {
                AssociationEnd assoEnds[] = assos[i].getEnds();
                Link link = null;
                if (assoEndName.equals(assoEnds[0].get_name()))
                {
                    // As in getThroughLink, the first association with a matching end name ends
                    // the search.
                    return getLeftEnds(getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assos[i]).getLinks_RightGiven(this));
                } else if (assoEndName.equals(assoEnds[1].get_name()))
                {
                    return getRightEnds(getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assos[i]).getLinks_LeftGiven(this));
                }
            }
            return null;
        }
    }
    
    /**
     * The result has exactly one entry per link, in link order, each cast to this class.
     */
    public Object[] getLeftEnds(Link[] links)
    {
        Object[] objects = new Object[links.length];
        for (int i=0; i<links.length; i++) objects[i] = (Object) links[i].getLeftEnd();
        return objects;
    }

    public Object[] getRightEnds(Link[] links)
    {
        Object[] objects = new Object[links.length];
        for (int i=0; i<links.length; i++) objects[i] = (Object) links[i].getRightEnd();
        return objects;
    }

        
    /**
     * Raw stored value without conversion; null both for an unknown name and for an unset value.
     */
    public java.lang.Object _get(String propertyName)
    {
        Property property = getProperty(propertyName);
        if (property == null) return null;
        return (java.lang.Object) property._getValue();
    }
    
    public String getString(String propertyName)
    {
        // Throws ClassCastException if the stored value is not a String.
        return (String) _get(propertyName);
    }
    
    public int getInt(String propertyName)
    {
        // Unboxing means a missing property or a null value throws NullPointerException, and a
        // value that is not an Integer throws ClassCastException. The Boolean and Double getters
        // below behave the same way.
        return (Integer) _get(propertyName);
    }
    
    public double getDouble(String propertyName)
    {
        return (Double) _get(propertyName);
    }
    
    public boolean getBoolean(String propertyName)
    {
        return (Boolean) _get(propertyName);
    }
        
    public Object get(String propertyName)
    {
        Property property;
        // Goes through the holder's typed getValue rather than the raw _getValue, and the result
        // is cast to a model object.
        if ((property = getProperty(propertyName)) != null) return (Object) property.getValue();
        return null;
    }
    
    public EnumerationInstance getEnumeration(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) return (EnumerationInstance) property.getEnumerationValue();
        return null;
    }
        
    public java.lang.Object[] _gets(String propertyName)
    {
        Property property = getProperty(propertyName);
        if (property == null) return null;
        return (java.lang.Object[]) property._getValues();
    }
    
    public String[] getStrings(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) 
        {
            // Copied element by element because an Object[] cannot be cast to String[]; each
            // element must be a String.
            java.lang.Object vals[] = property._getValues();
            String result[] = new String[vals.length];
            for (int i = 0; i<result.length; i++) result[i] = (String) vals[i];
            return result;
        }
        return null;
    }
    
    public int[] getInts(String propertyName)
    {
        Property property;
        // The primitive array comes directly from the holder's dedicated getter, so no unboxing
        // happens here.
        if ((property = getProperty(propertyName)) != null) return (int[]) property.getIntValues();
        return null;
    }
    
    public double[] getDoubles(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) return (double[]) property.getDoubleValues();
        return null;
    }
    
    public boolean[] getBooleans(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) return (boolean[]) property.getBooleanValues();
        return null;
    }
    
    public Object[] gets(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) return (Object[]) property.getValues();
        return null;
    }
    
    public EnumerationInstance[] getEnumerations(String propertyName)
    {
        Property property;
        if ((property = getProperty(propertyName)) != null) return (EnumerationInstance[]) property.getEnumerationValues();
        return null;
    }
    
    /**
     * Changes the value without firing any event. Unknown names are ignored.
     */
    public void _set(String propertyName, java.lang.Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property._setValue(value);
    }
    
    public void set(String propertyName, String value)
    {
        // The name lookup happens inside _set, so this overload and the other primitive ones fire
        // the set event even when no property has that name. The object and array overloads return
        // first in that case.
        _set(propertyName,(java.lang.Object) value);
        fireSetEvent(propertyName,value);
    }
    
    public void set(String propertyName, int value)
    {
        // The int is boxed to Integer, the type getInt later unboxes.
        _set(propertyName,(java.lang.Object) new Integer(value));
        fireSetEvent(propertyName,value);
    }
    
    public void set(String propertyName, double value)
    {
        _set(propertyName,(java.lang.Object) new Double(value));
        fireSetEvent(propertyName,value);
    }
    
    public void set(String propertyName, boolean value)
    {
        _set(propertyName,(java.lang.Object) new Boolean(value));
        fireSetEvent(propertyName,value);
    }
    
    /**
     * Uses the typed setValue, not the raw _setValue used for primitives.
     */
    public void set(String propertyName, EnumerationInstance value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValue(value);
        fireSetEvent(propertyName,value);
    }
        
    public void set(String propertyName, Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValue(value);
        fireSetEvent(propertyName,value);
    }
    
    /**
     * Array counterpart of _set: it replaces all values and fires no event.
     */
    public void _set(String propertyName, java.lang.Object[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property._setValues(values);
    }
    
    public void set(String propertyName, String[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
    
    public void set(String propertyName, int[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
    
    public void set(String propertyName, double[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
    
    public void set(String propertyName, boolean[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
    
    public void set(String propertyName, EnumerationInstance[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
        
    public void set(String propertyName, Object[] values)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.setValues(values);
        fireSetEvent(propertyName,values);
    }
    
    //
    // crée un lien vers value par l'extrémité d'association "AssoEnd" ou "NomAsso.AssoEnd"
    //
    public Link link(String endName, Object value)
    {
        // Creates a link with this object on whichever side of the association fits both objects'
        // types, and returns the new link, or null when nothing fits.
        modx.MOF.Model.Package rootPackage = (modx.MOF.Model.Package) getObjectFactory().get_class().get_container();
        while (rootPackage.get_container() != null) rootPackage = (modx.MOF.Model.Package) rootPackage.get_container(); 
        String assoName = "";
        String assoEndName = endName;
        if (endName.indexOf('.') != -1)
        {
            assoName = endName.substring(0,endName.lastIndexOf('.'));
            assoEndName = endName.substring(endName.lastIndexOf('.')+1,endName.length());
            LinkFactory linkFactory = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(assoName);
            if (linkFactory == null) return null;
            Association association = linkFactory.getAssociation();
            Link link = null;
            // Left is tried before right, so in an association where both orientations fit, this
            // object ends up as the right end.
            if ((link = linkLeftIfItWorks(association,assoEndName,value)) != null) return link;
            if ((link = linkRightIfItWorks(association,assoEndName,value)) != null) return link;
            return null;
        } else
        {
            Vector resultList = new Vector();
            // Without a dot, each association of the root package is tried in order and the first
            // one that accepts the pair creates the link.
            Association assos[] = rootPackage.getAllAssociations();
            for (int i=0; i<assos.length; i++)
            {
                AssociationEnd assoEnds[] = assos[i].getEnds();
                Link link = null;
                if ((link = linkLeftIfItWorks(assos[i],endName,value)) != null) return link;
                if ((link = linkRightIfItWorks(assos[i],endName,value)) != null) return link;
            }
            return null;
        }
    }
     
    /**
     * Links this object as the left end and rightObject as the right end. Three conditions must
     * all hold: this object conforms to end 0's type, end 1 is named rightAssoEnd, and rightObject
     * conforms to end 1's type. For example, with ends a:A and b:B, calling link("b", x) on an A
     * with x a B creates link(this, x).
     */
    public Link linkRightIfItWorks(Association association, String rightAssoEnd, Object rightObject)
    {
        AssociationEnd assoEnds[] = association.getEnds();
        // End types are cast to a metamodel class, so an end typed by something else throws
        // ClassCastException here.
        if (isOfType((modx.MOF.Model.Class) assoEnds[0].get_type()))
        {
            if (assoEnds[1].get_name().equals(rightAssoEnd))
            {
                if (rightObject.isOfType((modx.MOF.Model.Class) assoEnds[1].get_type()))
                {
                    LinkFactory linkFactory = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(association);
                    return linkFactory.addLink(this,rightObject);
                }
            }
        }
        return null;
    }
    
    /**
     * Mirror of linkRightIfItWorks: this object must fit end 1 and leftObject must fit end 0,
     * named leftAssoEnd. The link is then added as (leftObject, this).
     */
    public Link linkLeftIfItWorks(Association association, String leftAssoEnd, Object leftObject)
    {
        AssociationEnd assoEnds[] = association.getEnds();
        if (isOfType((modx.MOF.Model.Class) assoEnds[1].get_type()))
        {
            if (assoEnds[0].get_name().equals(leftAssoEnd))
            {
                if (leftObject.isOfType((modx.MOF.Model.Class) assoEnds[0].get_type()))
                {
                    LinkFactory linkFactory = getObjectFactory().getSpace().getModel().getRootSpace().getLinkFactory(association);
                    return linkFactory.addLink(leftObject,this);
                } 
            }
        }
        return null;
    }
    
    /**
     * Appends without firing an event; unknown names are ignored.
     */
    public void _add(String propertyName, java.lang.Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property._addValue(value);
    }
    
    public void add(String propertyName, String value)
    {
        _add(propertyName,(java.lang.Object) value);
        fireAddEvent(propertyName,value);
    }
    
    public void add(String propertyName, int value)
    {
        _add(propertyName,(java.lang.Object) new Integer(value));
        fireAddEvent(propertyName,value);
    }
    
    public void add(String propertyName, double value)
    {
        _add(propertyName,(java.lang.Object) new Double(value));
        fireAddEvent(propertyName,value);
    }
    
    public void add(String propertyName, boolean value)
    {
        _add(propertyName,(java.lang.Object) new Boolean(value));
        fireAddEvent(propertyName,value);
    }        
    
    public void add(String propertyName, Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.addValue(value);
        fireAddEvent(propertyName,value);
    }
    
    public void add(String propertyName, EnumerationInstance value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.addValue(value);
        fireAddEvent(propertyName,value);
    }
    
    /**
     * The index is passed through unchanged; range checks are left to the property.
     */
    public void _insert(String propertyName, java.lang.Object value, int indice)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property._insertValue(value,indice);
    }
    
    public void insert(String propertyName, String value, int indice)
    {
        _insert(propertyName,(java.lang.Object) value, indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
    
    public void insert(String propertyName, int value, int indice)
    {
        _insert(propertyName,(java.lang.Object) new Integer(value), indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
    
    public void insert(String propertyName, double value, int indice)
    {
        _insert(propertyName,(java.lang.Object) new Double(value), indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
    
    public void insert(String propertyName, boolean value, int indice)
    {
        _insert(propertyName,(java.lang.Object) new Boolean(value), indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
        
    public void insert(String propertyName, Object value, int indice)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.insertValue(value,indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
    
    public void insert(String propertyName, EnumerationInstance value, int indice)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.insertValue(value,indice);
        fireInsertAtEvent(propertyName,value,indice);
    }
    
    /**
     * The property must exist: here the null from getProperty is not checked, so an unknown name
     * throws NullPointerException.
     */
    public void remove(String propertyName, int indice)
    {
        Property property = getProperty(propertyName);
        property.removeValue(indice);
        fireRemoveAtEvent(propertyName,indice);
    }
    
    /**
     * The value is removed silently for plain values. A remove event fires only when the value is
     * a model object, because that event carries an Object.
     */
    public void _remove(String propertyName, java.lang.Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property._removeValue(value);
        if (value instanceof Object) fireRemoveEvent(propertyName,(Object) value);
    }
    
    public void remove(String propertyName, Object value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.removeValue(value);
        fireRemoveEvent(propertyName,value);
    }
    
    public void remove(String propertyName, EnumerationInstance value)
    {
        Property property = getProperty(propertyName);
        if (property == null) return;
        property.removeValue(value);
        fireRemoveEvent(propertyName,value);
    }
    
    //
    // Link changes on reference properties (no event fired)
    //
    public void addLink(String propertyName, Link link)
    {
        // The cast requires the name to belong to a reference. An attribute name throws
        // ClassCastException, while an unknown name returns quietly.
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        refInst.addLink(link);
    }
    
    public void insertLink(String propertyName, Link link, int indice)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        refInst.insertLink(link,indice);
    }
    
    public void removeLink(String propertyName, Link link)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        refInst.removeLink(link);
    }
    
    public void setLink(String propertyName, Link link)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        refInst.setLink(link);
    }

    //
    // Events for link changes, carrying the object at the other end of the link
    //
    public void addLink_Event(String propertyName, Link link)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        // Listeners receive the object at the other end of the link rather than the link itself,
        // as for the other *_Event methods.
        fireAddEvent(propertyName,refInst.getCorrespondingTarget(link));
    }
    
    public void insertLink_Event(String propertyName, Link link, int indice)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        fireInsertAtEvent(propertyName,refInst.getCorrespondingTarget(link),indice);
    }
    
    public void removeLink_Event(String propertyName, Link link)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        // Writes a trace line to standard output before firing.
        System.out.println("fireRemoveEvent - "+propertyName+" from "+refInst.getCorrespondingTarget(link));
        fireRemoveEvent(propertyName,refInst.getCorrespondingTarget(link));
    }
    
    public void setLink_Event(String propertyName, Link link)
    {
        ReferenceInstance refInst = (ReferenceInstance) getProperty(propertyName);
        if (refInst == null) return;
        // A null link still fires a set event, with a null value. The cast to ModxObject selects
        // the matching fireSetEvent overload.
        if (link != null) fireSetEvent(propertyName,refInst.getCorrespondingTarget(link));
        else fireSetEvent(propertyName,(ModxObject) null);
    }
      
    /**
     * Script-side property read. Feature holders are checked first, then the special "__" names,
     * then the superclass.
     */
    public java.lang.Object get(String name, Scriptable start)
    {
        // This local array shadows the properties field; the names are matched by a linear scan
        // over holders.
        Property properties[] = getProperties();
        for (int i=0; i<properties.length; i++)
        {
            if (properties[i].get_name().equals(name))
            {
                if (properties[i] instanceof AttributeInstance)
                {
                    AttributeInstance attributeInstance = (AttributeInstance) properties[i];
                    Attribute attribute = attributeInstance.getAttribute();
                    // Upper multiplicity -1 means unbounded and selects the array getter; any
                    // other upper bound selects the single-value getter. For example, a Long
                    // attribute with upper -1 returns int[], and with upper 1 it returns an
                    // Integer. Base.Long maps onto the int getters.
                    if (attribute.get_type().equals(Base.Boolean))
                    {
                        return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? getBooleans(name) : (Boolean) getBoolean(name));
                    } else if (attribute.get_type().equals(Base.String))
                    {
                        return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? getStrings(name) : (String) getString(name));
                    } else if (attribute.get_type().equals(Base.Long))
                    {
                        return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? getInts(name) : (Integer) getInt(name));
                    } else if (attribute.get_type().equals(Base.Double))
                    {
                        return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? getDoubles(name) : (Double) getDouble(name));
                    } else if (attribute.get_type() instanceof Enumeration)
                    {
                        return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? getEnumerations(name) : (EnumerationInstance) getEnumeration(name));
                    }
                    // Attribute types that match none of the base types or Enumeration are read as
                    // model objects.
                    return (java.lang.Object) (attribute.get_multiplicity().upper == -1 ? gets(name) : get(name));
                // la valeur retournée à l'utilisateur n'est pas le link mais l'objet lié
                } else if (properties[i] instanceof ReferenceInstance)
                {
                    ReferenceInstance referenceInstance = (ReferenceInstance) properties[i];
                    Reference reference = referenceInstance.getReference();
                    // Reference reads return the linked objects, singly or as an array, following
                    // the same upper == -1 rule.
                    return (java.lang.Object) (referenceInstance.getMultiplicity().upper == -1 ? gets(name) : get(name));
                } 
            }
        }
        // These names are checked only after the feature holders, so a feature with one of these
        // names would be returned instead.
        if (name.equals("__id")) 
        {
            return (java.lang.Object) getId(); 
        } else if (name.equals("__model"))
        {
            return (java.lang.Object) getObjectFactory().getSpace().getModel();
        } else if (name.equals("__factory"))
        {
            return (java.lang.Object) getObjectFactory(); 
        } else if (name.equals("__remove"))
        {
            // Reading "__remove" has a side effect: the object is removed from its factory and
            // destroyed, and null is returned.
            getObjectFactory().removeObject(this);
            destroy();
            return null;
        } else 
        {
            return super.get(name,start);
        }
    }
    
    /**
     * Rhino uses this as the script class name of the object.
     */
    public String getClassName() { return "MOF.Instance.Object"; };
    
    /**
     * Returns the objects held through composite references (aggregation code 2) as an array, for
     * example children held by an owning object.
     */
    public java.lang.Object jsGetContents()
    {
        Vector contents = new Vector();
        Property properties[] = getProperties();
        for (int i = 0; i<properties.length; i++)
        {
            if (properties[i] instanceof ReferenceInstance)
            {
                ReferenceInstance referenceInstance = (ReferenceInstance) properties[i];
                Reference reference = referenceInstance.getReference();
                // 2: composite aggregation
                if (reference.get_referencedEnd().get_aggregation() == 2)
                {
                    // Here any upper bound other than 1 is treated as many-valued. So a bounded
                    // reference such as upper 3 is listed through getValues, whereas get(String,
                    // Scriptable) would read it as single.
                    if (referenceInstance.getMultiplicity().upper != 1)
                    { 
                        Object values[] = referenceInstance.getValues();
                        for (int j=0; j<values.length; j++) contents.add(values[j]);
                    } else contents.add(referenceInstance.getValue());
                }
            }
        }
        return (java.lang.Object) contents.toArray(new Object[0]);
    }
    
    /**
     * Builds an HTML summary, for example "<HTML>Object <B>x</B> of type C<BR/>{attribute n:1,
     * 2<BR/>reference r:y<BR/>}</HTML>". Properties appear in getProperties order.
     */
    public String jsGetDescription()
    {
        String description = "<HTML>Object <B>"+get_name()+"</B> of type "+get_class()+"<BR/>{";
        Property properties[] = getProperties();
        int j;
        for (int i = 0; i<properties.length; i++)
        {
            if (properties[i] instanceof AttributeInstance)
            {
                AttributeInstance attributeInstance = (AttributeInstance) properties[i];
                Attribute attribute = attributeInstance.getAttribute();
                description += "attribute "+attribute.get_name()+":";
                // Unbounded attributes list all raw values separated by ", "; bounded ones print
                // their single raw value, which may print "null".
                if (attribute.get_multiplicity().upper == -1)
                {
                    java.lang.Object values[] = attributeInstance._getValues();
                    for (j=0; j<values.length; j++)
                    {
                        description += (j != 0 ? ", " : "")+values[j];
                    }
                } else
                {
                        description += attributeInstance._getValue();
                }
                description += "<BR/>";
            } else if (properties[i] instanceof ReferenceInstance)
            {
                ReferenceInstance referenceInstance = (ReferenceInstance) properties[i];
                Reference reference = referenceInstance.getReference();
                description += "reference "+reference.get_name()+":";
                if (referenceInstance.getMultiplicity().upper == -1)
                {
                    Object values[] = referenceInstance.getValues();
                    for (j=0; j<values.length; j++)
                    {
                        description += (j != 0 ? ", " : "")+values[j];
                    }
                } else
                {
                        description += referenceInstance.getValue();
                }
                description += "<BR/>";
            }
        }
        description += "}</HTML>";
        return description;
    }
    
    public java.lang.Object jsGetName()
    {
        return (java.lang.Object) get_name();
    }
    
    /**
     * The superclass's script property names are combined with this object's feature holders.
     */
    public String[] jsGetProperties()
    {
        return arraysForProperties(super.jsGetProperties(), getProperties());
    }
    
    public java.lang.Object jsGetType()
    {
        return (java.lang.Object) get_class();
    }
        
    public void put(int index, Scriptable start, java.lang.Object value)
    {
        // Indexed assignments have no feature meaning here and go straight to the superclass.
        super.put(index,start,value);
    }
    
    /**
     * Script-side property write. A "__add" or "__remove" suffix picks the mode, so "tags__add"
     * adds to "tags", and a plain name replaces the value. Unknown names are ignored, and this
     * method itself fires no change event, unlike set, add and remove.
     */
    public void put(String name, Scriptable start, java.lang.Object value)
    {
        int access = normal;
        if (name.endsWith("__add")) 
        {
            access = add;
            // replace strips every occurrence of "__add" in the name, not only the trailing one.
            name = name.replace("__add","");
        } else if (name.endsWith("__remove")) 
        {
            access = remove;
            name = name.replace("__remove","");
        }
        
        Property property = getProperty(name);
        if (property == null) return;
        switch (access)
        {
            case normal: 
                         // Attributes take the script value through the untyped _setValue.
                         // References accept only model objects; any other value is ignored for
                         // them, but the trace line is still printed.
                         if (property instanceof AttributeInstance) property._setValue(value);
                         else if (property instanceof ReferenceInstance && value instanceof Object) property.setValue((Object) value);
                         System.out.println(get_name()+"."+name+"="+value+".."+(value == null ? null : value.getClass()));
                         break;
            case add:
                         // Same type rule as the normal case, applied to appending one value.
                         if (property instanceof AttributeInstance) property._addValue(value);
                         else if (property instanceof ReferenceInstance && value instanceof Object) property.addValue((Object) value);
                         System.out.println(get_name()+"."+name+".add("+value+".."+(value == null ? null : value.getClass())+")");
                         break;
            case remove:
                         // Same type rule as the normal case, applied to removing one value.
                         if (property instanceof AttributeInstance) property._removeValue(value);
                         else if (property instanceof ReferenceInstance && value instanceof Object) property.removeValue((Object) value);
                         System.out.println(get_name()+"."+name+".remove("+value+".."+(value == null ? null : value.getClass())+")");
                         break;
        }
    }
}
