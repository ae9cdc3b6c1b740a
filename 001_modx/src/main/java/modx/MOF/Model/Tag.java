/*
 * Gives a model element a tag id, an ordered list of Any values and a list of attached model
 * elements. Values live in a local vector, and each change fires a matching add, remove, insert or
 * set event. Element changes are delegated to AttachesTo's static link methods. The addALinkToA_,
 * removeALinkToA_ and insertALinkToA_ methods keep the local vector of AttachesTo links, and their
 * _Event variants fire the elements events.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.Any;

public class Tag extends ModelElement
 {
  public Tag() {}
  public Tag(String name)
   {
    super();
    super.set_name(name);
   }
  private String tagId;
  public String get_tagId()
   {
    return tagId;
   }
  public void set_tagId(String value)
   {
    tagId=value;
    fireSetEvent("tagId", value);
   }
  private Vector valuesValues=new Vector();
  /**
   * Copies into a fresh array, so changing the result leaves the tag unchanged; an empty list
   * gives a zero-length array.
   */
  public Any[] get_values()
   {
    Any[] array=new Any[valuesValues.size()];
    for (int i=0;i<valuesValues.size();i++)
     {
      array[i]=(Any)valuesValues.get(i);
     }
    return array;
   }
  public Any getAt_values(int indice)
   {
    // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException from Vector.get.
    return (Any)valuesValues.get(indice);
   }
  public void set_values(Any[] values)
   {
    // The vector is replaced before re-adding, so one add event fires per new value, then a single
    // set event for the whole array; a null array throws NullPointerException at values.length.
    valuesValues=new Vector();
    for (int i=0;i<values.length;i++)
     {
      add_values(values[i]);
     }
    fireSetEvent("values", values);
   }
  public void add_values(Any newValue)
   {
    valuesValues.add(newValue);
    fireAddEvent("values", newValue);
   }
  public void removeAt_values(int indice)
   {
    valuesValues.remove(indice);
    fireRemoveAtEvent("values", indice);
   }
  public void remove_values(Any oldValue)
   {
    // Vector.remove(Object) drops only the first equal entry and does nothing if none matches,
    // while the remove event fires either way.
    valuesValues.remove(oldValue);
    fireRemoveEvent("values", oldValue);
   }
  public void insertAt_values(Any newValue, int indice)
   {
    // An index equal to the size appends; a larger one throws.
    valuesValues.insertElementAt(newValue, indice);
    fireInsertAtEvent("values", newValue, indice);
   }

  private Vector AttachesTo_modelElement_values=new Vector();
  public ModelElement[] get_elements()
   {
    ModelElement[] array=new ModelElement[AttachesTo_modelElement_values.size()];
    for (int i=0;i<AttachesTo_modelElement_values.size();i++)
     {
      array[i]=((AttachesTo)AttachesTo_modelElement_values.get(i)).modelElement;
     }
    return array;
   }
  public ModelElement getAt_elements(int indice)
   {
    return ((AttachesTo)AttachesTo_modelElement_values.get(indice)).modelElement;
   }
  public void set_elements(ModelElement[] values)
   {
    // Old elements are unlinked one by one through AttachesTo before the vector is reset, so each
    // unlink goes through the same path as remove_elements.
    ModelElement[] oldValues=get_elements();
    for (int i=0;i<oldValues.length;i++) remove_elements(oldValues[i]);
    AttachesTo_modelElement_values=new Vector();
    for (int i=0;i<values.length;i++)
     {
      add_elements(values[i]);
     }
    fireSetEvent("elements", values);
   }
  public void add_elements(ModelElement newValue)
   {
    AttachesTo.addLink_beginsWith_modelElement(newValue, this);
   }
  public void removeAt_elements(int indice)
   {
    // Resolves the index to its element, then removes by element.
    remove_elements(getAt_elements(indice));
   }
  public void remove_elements(ModelElement oldValue)
   {
    AttachesTo.removeLink_beginsWith_modelElement(oldValue, this);
   }
  public void insert_elements(ModelElement newValue, int indice)
   {
    AttachesTo.insertLink_beginsWith_modelElement(newValue, this, indice);
   }
  public void addALinkToA_modelElement(AttachesTo link)
   {
    // Stores only the link; events come from addALinkToA_modelElement_Event.
    AttachesTo_modelElement_values.add(link);
   }
  public void removeALinkToA_modelElement(AttachesTo link)
   {
    AttachesTo_modelElement_values.remove(link);
   }
  public void insertALinkToA_modelElement(AttachesTo link, int indice)
   {
    AttachesTo_modelElement_values.insertElementAt(link, indice);
   }
  public void addALinkToA_modelElement_Event(AttachesTo link)
   {
    fireAddEvent("elements", link.modelElement);
   }
  public void removeALinkToA_modelElement_Event(AttachesTo link)
   {
    fireRemoveEvent("elements", link.modelElement);
   }
  public void insertALinkToA_modelElement_Event(AttachesTo link, int indice)
   {
    fireInsertAtEvent("elements", link.modelElement, indice);
   }
 }
