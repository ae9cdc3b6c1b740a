/*
 * A typed parameter with a direction, a parameter type and a multiplicity; each setter fires a set
 * event after storing the value.
 */
package modx.MOF.Model;

public class Parameter extends _TypedElement {

	public Parameter(){}
	
	public Parameter(String name){
		set_name(name);
	}
	
	
	private int direction;
	
	public int get_direction() {
		return direction;
	}
	
	public void set_direction(int value) {
		// A value that directionKind rejects leaves the field unchanged and fires no event.
		if (!directionKind.valueIsOk(value)){
			return;
		}
		direction = value;
		fireSetEvent("direction", value);
	}
	
	private ModelElement parameterType;
	public ModelElement get_parameterType() {
		return parameterType;
	}
	public void set_parameterType(ModelElement value) {
		parameterType = value;
		fireSetEvent("parameterType", value);
	}
	
	private MultiplicityType multiplicity;
	public MultiplicityType get_multiplicity() {
		return multiplicity;
	}
	public void set_multiplicity(MultiplicityType value) {
		multiplicity = value;
		fireSetEvent("multiplicity", value);
	}
	
}
