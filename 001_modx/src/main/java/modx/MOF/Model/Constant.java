/*
 * Constant is a typed element holding one ModelElement value, whose setter fires a set event named
 * value.
 */
package modx.MOF.Model;

public class Constant
extends 
	_TypedElement {
	 
	private ModelElement value;
	
	public Constant() {
		super();
	}
		
	public Constant(String name) {
		super();
		set_name(name);
	}
		
	public ModelElement get_value() {
		return value;
	}
	public void set_value(ModelElement value) {
		this.value = value;
		fireSetEvent("value", value);
	}
	
}
