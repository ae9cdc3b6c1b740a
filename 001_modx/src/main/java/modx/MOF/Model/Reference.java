/*
 * Models a reference feature whose referenced and exposed association ends are held through
 * RefersTo and Exposes link objects rather than direct fields. Setting an end goes through the
 * link class's static add method, and the setLinkTo_* pair then stores the link and fires a set
 * event. When the referenced end changes, the reference moves its listener onto the association
 * that contains the new end. The script-facing get and jsGet* methods expose type, multiplicity
 * and visibility.
 */
package modx.MOF.Model;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxObject;

import org.mozilla.javascript.Scriptable;




public class Reference extends StructuralFeature 
  {
   public Reference() {this.listener=new ReferenceListener(this);}
   public Reference(String name)
     {
      super();
      super.set_name(name);
      this.listener=new ReferenceListener(this);
     }

   /**
    * Association currently carrying this reference's listener; kept so the listener can be
    * detached from it before it is attached to another.
    */
   Association listenedAssociation=null;
   /**
    * Created once by each constructor and reused for every association change.
    */
   ReferenceListener listener=null;

  private RefersTo RefersTo_referencedElement;
  /**
   * Returns the end stored in the current RefersTo link, or null when no link has been set or the
   * last one was removed.
   */
  public AssociationEnd get_referencedEnd()
   {
    if (RefersTo_referencedElement==null)
     {
      return null;
     }
    return RefersTo_referencedElement.referencedElement;
   }
  /**
   * Does not store the value here: RefersTo.addLink replaces any existing link for this reference
   * and calls both setLinkTo_referencedElement and its _Event variant.
   */
  public void set_referencedEnd(AssociationEnd value)
   {
     RefersTo.addLink_beginsWith_referencedElement(value, this);
   }
  public void setLinkTo_referencedElement(RefersTo link)
   {
    RefersTo_referencedElement=link;
   }  public void setLinkTo_referencedElement_Event(RefersTo link)
   {
    // A null link means the reference was unlinked: listeners hear a null referencedEnd and the
    // listener leaves the old association.
    if (link==null)
     {
      fireSetEvent("referencedEnd",(ModxObject)null);
      if (listenedAssociation!=null)
      {
       listenedAssociation.removeModxListener(listener);
       listenedAssociation=null;
      }
     }
     else
     {
      fireSetEvent("referencedEnd",link.referencedElement);
      if (listenedAssociation!=null)
      {
       // Detaching before reattaching keeps the listener from staying registered on the previous
       // association when the end moves elsewhere.
       listenedAssociation.removeModxListener(listener);
      }
      // The end's container is cast to Association; a link without an end leaves nothing listened
      // to. Example: an end held by association A makes A the listened association, so A later
      // losing its container triggers the listener.
      listenedAssociation=(link.referencedElement==null)?null:(Association)link.referencedElement.get_container();
      if (listenedAssociation!=null)
      {
       listenedAssociation.addModxListener(listener);
      }
     }
   }
  private Exposes Exposes_exposedEnd;
  public AssociationEnd get_exposedEnd()
   {
    if (Exposes_exposedEnd==null)
     {
      return null;
     }
    return Exposes_exposedEnd.exposedEnd;
   }
  public void set_exposedEnd(AssociationEnd value)
   {
     Exposes.addLink_beginsWith_exposedEnd(value, this);
   }
  public void setLinkTo_exposedEnd(Exposes link)
   {
    Exposes_exposedEnd=link;
   }  public void setLinkTo_exposedEnd_Event(Exposes link)
   {
    // Unlike the referenced end, a change of exposed end only fires an event and moves no
    // listener.
    if (link==null)
     {
      fireSetEvent("exposedEnd",(ModxObject)null);
     }
     else
     {
      fireSetEvent("exposedEnd",link.exposedEnd);
     }
   }


 // Removes the reference from its container once the referenced association loses its container
 public class ReferenceListener extends ModxAdapter
  {
   Reference reference;
   public ReferenceListener(Reference owner) {reference=owner;}

  public void setPerformed (ModxEvent event)
    {
     // Prints every received event's property name and value to standard output.
     System.out.println("event : "+event.propertyName+" - "+event.modxObjectValue);
     // Only a container event with a null value acts; other properties and non-null containers are
     // ignored.
     if ((event.propertyName.equals("container"))&&(event.modxObjectValue==null))
      {
       get_container().remove_contents(reference);
      }
    }
  }

 public Object get(String name, Scriptable start)
      {
	// type and multiplicity are read from the referenced end, not from this feature's own fields;
	// other names fall through to the superclass.
	if (name.equals("type"))
	         return get_referencedEnd().get_type();
	else if (name.equals("multiplicity"))
	         return get_referencedEnd().get_multiplicity();
	else if (name.equals("visibility"))
	         return get_visibility();
	else return super.get(name, start);
      };

 public String getClassName()
      {
	return "MOF.Model.Reference";
      }
     public Object jsGetContents()
      {
	return null;
      }
    public String jsGetDescription()
    {
	// Example: visibility 0, name r, and an end whose type prints as T with upper bound -1 give
	// "public_vis Reference <B>r</B> : T[]"; the [] appears only for upper -1.
	String description= visibilityKind.values[this.get_visibility()]
                            +" Reference <B>"+this.get_name()+"</B> : "+this.get_referencedEnd().get_type()
                            +((this.get_referencedEnd().get_multiplicity().upper==-1)?"[]":"");
       return description;
    }
  public Object jsGetName()
  {
    return this.get_name();
  }
  public String[] jsGetProperties()
  {
      String[] pties={"type", "multiplicity", "visibility"};
      // Appends these three names to the superclass's property list.
      return arraysForProperties(super.jsGetProperties(),pties);
  }
  public Object jsGetType()
	    {
		return Reference.class;
	    }

  }
