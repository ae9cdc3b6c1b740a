/*
 * Typed element with its own multiplicity, stored and then announced by a set event; the type
 * handling comes from _TypedElement.
 */
package modx.MOF.Model;

public class TypeAlias extends _TypedElement
 {
  public TypeAlias() {}
  public TypeAlias(String name)
   {
    super();
    super.set_name(name);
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
 }
