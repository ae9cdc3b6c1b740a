/*
 * Adds to Feature the state of a structural feature: two scope flags, a multiplicity and
 * changeability, each written to its field and then announced through fireSetEvent. The type is
 * held through an IsOfType link; set_type hands off to IsOfType.addLink_beginsWith_type, and
 * setLinkTo_type and setLinkTo_type_Event are the hooks that store the link and fire the type
 * event.
 */
package modx.MOF.Model;

import modx.core.ModxObject;

public class StructuralFeature extends Feature implements TypedElement
 {
  public StructuralFeature() {}
  public StructuralFeature(String name)
   {
    super();
    super.set_name(name);
   }
  private boolean featureForSupertypes;
  public boolean get_featureForSupertypes()
   {
    return featureForSupertypes;
   }
  public void set_featureForSupertypes(boolean value)
   {
    featureForSupertypes=value;
    // The field is written before the event so listeners reading the getter see the new value.
    fireSetEvent("featureForSupertypes", value);
   }
  private boolean featureForType;
  public boolean get_featureForType()
   {
    return featureForType;
   }
  public void set_featureForType(boolean value)
   {
    featureForType=value;
    fireSetEvent("featureForType", value);
   }
  private MultiplicityType multiplicity;
  public MultiplicityType get_multiplicity()
   {
    return multiplicity;
   }
  public void set_multiplicity(MultiplicityType value)
   {
    multiplicity=value;
    fireSetEvent("multiplicity", value);
   }
  private boolean isChangeable;
  public boolean get_isChangeable()
   {
    return isChangeable;
   }
  public void set_isChangeable(boolean value)
   {
    isChangeable=value;
    fireSetEvent("isChangeable", value);
   }

  private IsOfType IsOfType_type;
  /**
   * Null when no IsOfType link is stored.
   */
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
    // A null link is reported as a null type, so listeners see the type cleared.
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
