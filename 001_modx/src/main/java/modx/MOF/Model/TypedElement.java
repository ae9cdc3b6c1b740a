/*
 * Contract for elements whose Classifier type is kept through an IsOfType link.
 */
package modx.MOF.Model;

public interface TypedElement
 {
  public Classifier get_type();
  public void set_type(Classifier value);
  public void setLinkTo_type(IsOfType link);
  public void setLinkTo_type_Event(IsOfType link);
 }
