/*
 * Model element implementing TypedElement the same way StructuralFeature does. The type lives in
 * an IsOfType link: set_type delegates to IsOfType.addLink_beginsWith_type, while setLinkTo_type
 * stores the link and setLinkTo_type_Event fires the type event.
 */
package modx.MOF.Model;

import modx.core.ModxObject;

public class _TypedElement extends ModelElement implements TypedElement
 {
  public _TypedElement() {}
  public _TypedElement(String name)
   {
    super();
    super.set_name(name);
   }
  private IsOfType IsOfType_type;
  public Classifier get_type()
   {
    if (IsOfType_type==null)
     {
      return null;
     }
    return IsOfType_type.type;
   }
  public void set_type(Classifier value)
   {
     IsOfType.addLink_beginsWith_type(value, this);
   }
  public void setLinkTo_type(IsOfType link)
   {
    IsOfType_type=link;
   }
  public void setLinkTo_type_Event(IsOfType link)
   {
    // A null link fires a null type.
    if (link==null)
     {
      fireSetEvent("type",(ModxObject)null);
     }
     else
     {
      fireSetEvent("type",link.type);
     }
   }
 }
