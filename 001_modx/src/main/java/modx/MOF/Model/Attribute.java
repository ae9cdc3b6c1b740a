/*
 * Attribute models a structural feature with three boolean flags; each setter stores its value and
 * then fires a set event named after the property. The name constructor fills in public
 * visibility, a multiplicity built from 0 and 1, and the String type. The script-facing methods
 * expose type, multiplicity and visibility by name and render an HTML-tagged summary.
 */
package modx.MOF.Model;

import modx.MOF.Base;

import org.mozilla.javascript.Scriptable;

public class Attribute extends StructuralFeature {

	private boolean attributeForMultiplicity;
	private boolean attributeForName;
	private boolean isDerived;

	public Attribute() {
		super();
	}

	public Attribute(String name) {
		super();
		set_name(name);
		// Visibility is stored as the int that visibilityKind returns for the key public_vis, and
		// jsGetDescription later uses that int to index visibilityKind.values.
		set_visibility(visibilityKind
				.getCorrespondingValue("public_vis"));
		set_multiplicity(new MultiplicityType(0, 1, false, false));
		set_type(Base.String);
	}
	
	public boolean get_attributeForMultiplicity() {
		return attributeForMultiplicity;
	}

	public void set_attributeForMultiplicity(boolean value) {
		this.attributeForMultiplicity = value;
		fireSetEvent("attributeForMultiplicity", value);
	}
	
	public boolean get_attributeForName() {
		return attributeForName;
	}

	public void set_attributeForName(boolean value) {
		this.attributeForName = value;
		fireSetEvent("attributeForName", value);
	}

	public boolean get_isDerived() {
		return isDerived;
	}

	public void set_isDerived(boolean value) {
		this.isDerived = value;
		fireSetEvent("isDerived", value);
	}

	/**
	 * Answers the three names listed in jsGetProperties directly, and any other name falls through
	 * to the superclass lookup.
	 */
	public Object get(String name, Scriptable start) {
		if (name.equals("type"))
			return get_type();
		if (name.equals("multiplicity"))
			return get_multiplicity();
		if (name.equals("visibility"))
			return get_visibility();
		return super.get(name, start);
	}
	
	
	// ClassName
	public String getClassName() {
		return "MOF.Model.Attribute";
	}
	
	public Object jsGetContents() {
		return null;
	}
	
	public String jsGetDescription() {
		// An upper bound of -1 adds [] after the type, and any other upper bound adds nothing.
		String description = visibilityKind.values[get_visibility()] + " Attribute "+
			"<B>" + get_name() +"</B> : " + get_type() + ((get_multiplicity().upper == -1) ? "[]" : "");
		return description;
	}

	public Object jsGetName() {
		return get_name();
	}

	public String[] jsGetProperties() {
		String[] pties = { "type", "multiplicity", "visibility" };
		return arraysForProperties(super.jsGetProperties(), pties);
	}

	public Object jsGetType() {
		return Attribute.class;
	}

}
