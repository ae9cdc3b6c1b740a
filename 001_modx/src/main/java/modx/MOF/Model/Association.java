/*
 * Models an association as a classifier whose first two contents are its ends; the name
 * constructor creates them as end1 and end2, each with multiplicity (0, 1, false, false) and no
 * type yet. Every method that reads the ends does so by position, so reordering or removing
 * contents affects getEnds, createReferences and the script accessors. createReferences checks
 * each end's type for a Reference exposing an end of this association and, when none is found,
 * adds a Reference to that end on the other end's type. The JavaScript accessors expose the ends
 * as __left and __right and describe the association as HTML.
 */
package modx.MOF.Model;

import org.mozilla.javascript.Scriptable;

public class Association extends Classifier {

	// ---------------------------------------------------------------------------------------
	//
	// properties
	//
	// ---------------------------------------------------------------------------------------
	private boolean isDerived;

	// ---------------------------------------------------------------------------------------
	//
	// constructors
	//
	// ---------------------------------------------------------------------------------------
	public Association() {
	}

	public Association(String name) {
		set_name(name);

		AssociationEnd ae1 = new AssociationEnd("end1");
		ae1.set_multiplicity(new MultiplicityType(0, 1, false, false));
		ae1.set_type(null);
		add_contents(ae1);

		AssociationEnd ae2 = new AssociationEnd("end2");
		ae2.set_multiplicity(new MultiplicityType(0, 1, false, false));
		ae2.set_type(null);
		add_contents(ae2);

	}

	// ---------------------------------------------------------------------------------------
	//
	// get_contents | jsGetContents
	//
	// ---------------------------------------------------------------------------------------
	public AssociationEnd[] getEnds() {
		// Needs at least two contents that are AssociationEnds: fewer throws
		// ArrayIndexOutOfBoundsException, another kind throws ClassCastException. Each call
		// returns a new array.
		AssociationEnd[] rc = new AssociationEnd[2];
		ModelElement[] contents = get_contents();
		rc[0] = (AssociationEnd) contents[0];
		rc[1] = (AssociationEnd) contents[1];
		return rc;
	}

	public void createReferences() {
		AssociationEnd[] ae = getEnds();
		// Both ends need a type by this point, since referenceExistOnEnd casts the type to Class
		// and reads its contents.
		if (!referenceExistOnEnd(ae[0]))
			createReferenceOnEnd(ae[0], ae[1]);
		if (!referenceExistOnEnd(ae[1]))
			createReferenceOnEnd(ae[1], ae[0]);
	}

	public boolean referenceExistOnEnd(AssociationEnd end) {
		Class c = (Class) end.get_type();
		// Only a Reference whose exposed end is set and contained by this association counts;
		// references to ends of other associations are ignored.
		for (ModelElement t : c.get_contents())
			if (t instanceof Reference) {
				Reference ref = (Reference) t;
				if (ref.get_exposedEnd() != null) // si la reference est
					// complete
					if (ref.get_exposedEnd().get_container() == this)
						return true;
			}
		return false;
	}

	public void createReferenceOnEnd(AssociationEnd end1, AssociationEnd end2) {
		// The Reference takes end1's name, points at end1 and is placed in end2's type, which is
		// where AssociationEnd.getCorrespondingReference later looks for it.
		Reference r = new Reference(end1.get_name());
		r.set_referencedEnd(end1);
		end2.get_type().add_contents(r);
	}

	// ---------------------------------------------------------------------------------------
	//
	// accesseurs
	//
	// ---------------------------------------------------------------------------------------
	public boolean get_isDerived() {
		return isDerived;
	}

	public void set_isDerived(boolean value) {
		isDerived = value;
		fireSetEvent("isDerived", value);
	}

	public Object get(String nameToFind, Scriptable start) {
		// "__left" or the first end's name gives scripts the first end, "__right" or the second
		// end's name the second. Any other name goes to the superclass.
		if (nameToFind.equals("__left") || (get_contents().length > 0 && nameToFind.equals(get_contents()[0] + "")))
			return get_contents()[0];
		else if (nameToFind.equals("__right") || (get_contents().length > 1 && nameToFind.equals(get_contents()[1] + "")))
			return get_contents()[1];
		else
			return super.get(nameToFind, start);
	}

	// ---------------------------------------------------------------------------------------
	//
	// javascript accesses
	//
	// ---------------------------------------------------------------------------------------
	public String[] jsGetProperties() {
		// The end strings are offered only once two contents exist, matching the length guards in
		// get.
		String[] pties = get_contents().length < 2 ? new String[] { "__left", "__right" } : new String[] { "__left", "__right", get_contents()[0] + "", get_contents()[1] + "" };
		return arraysForProperties(super.jsGetProperties(), pties);
	}

	public String getClassName() {
		return "MOF.Model.Association";
	}

	public Object jsGetName() {
		return get_name();
	}

	public Object jsGetContents() {
		return get_contents();
	}

	public Object jsGetType() {
		return modx.MOF.Model.Association.class;
	}

	public String jsGetDescription() {
		AssociationEnd[] ends = getEnds();
		// Both ends need a multiplicity, as its bounds are read directly; a null type just prints
		// as null.
		String str = "<HTML> Association <B>" + get_name() + "</B> <BR/>" + "Left : " + ends[0].get_name() + "[" +
				ends[0].get_type() + ":" + ends[0].get_multiplicity().lower + ".." + ends[0].get_multiplicity().upper
				+ "]<BR/>" + "Right : " + ends[1].get_name() + "[" + ends[1].get_type() + ":"
				+ ends[1].get_multiplicity().lower + ".." + ends[1].get_multiplicity().upper + "]<BR/>";
		return str;
	}

} // class
