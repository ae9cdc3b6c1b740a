/*
 * Represents one end of an association, holding its multiplicity, aggregation, navigability and
 * changeability and firing a set event when one is stored. The end also listens to its current
 * type: setLinkTo_type_Event moves the listener from the old type to the new one, and destroy
 * detaches it. When the type reports its container set to null, the listener removes the end's
 * association from that association's own container. Helpers find the opposite end by position in
 * the owning association and the Reference that points back at this end.
 */
package modx.MOF.Model;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;

import org.mozilla.javascript.Scriptable;

public class AssociationEnd extends _TypedElement {

	// ---------------------------------------------------------------------------------------

	public AssociationEnd() {
	}

	public AssociationEnd(String name) {
		set_name(name);
	}

	/**
	 * The type the listener is currently attached to, kept so it can be detached when the type
	 * changes or on destroy.
	 */
	Classifier listenedType = null;
	AssociationEndListener listener = new AssociationEndListener();

	// ---------------------------------------------------------------------------------------
	// pour redonner les gc sinon les listenner continuent de continuer alors
	// que l'on a commande un destroy
	public void destroy() {
		super.destroy();
		// Both fields are cleared afterwards, so a second destroy does nothing further here.
		if (listenedType != null && listener != null)
			listenedType.removeModxListener(listener);
		listenedType = null;
		listener = null;
	}

	// ---------------------------------------------------------------------------------------
	private MultiplicityType multiplicity;
	private int aggregation;
	private boolean isNavigable;
	private boolean isChangeable;

	// ---------------------------------------------------------------------------------------
	public MultiplicityType get_multiplicity() {
		return multiplicity;
	}

	public void set_multiplicity(MultiplicityType value) {
		multiplicity = value;
		fireSetEvent("multiplicity", value);
	}

	// -------------------------------------------------------------------------------------
	// ... si c'est un composite force ce bout a 0..1 et l'autre bout a 0..*
	public int get_aggregation() {
		return aggregation;
	}

	public void set_aggregation(int value) {
		// Values rejected by aggregationKind.valueIsOk are dropped with no event.
		if (!aggregationKind.valueIsOk(value))
			return;
		aggregation = value;

		fireSetEvent("aggregation", value);
		// For value 2 the other end is reset to aggregation 0 with multiplicity (0, -1, false,
		// false) and this end to (0, 1, false, false), after the event for 2 has fired. The call
		// on the other end does not recurse further, as 0 takes no branch here. The end must sit
		// in an association holding both ends at positions 0 and 1.
		if (value == 2) {
			AssociationEnd other = null;
			// equals against the container's first content tells which position this end holds.
			if (equals(get_container().getAt_contents(0)))
				other = (AssociationEnd) get_container().getAt_contents(1);
			else
				other = (AssociationEnd) get_container().getAt_contents(0);

			other.set_aggregation(0);
			other.set_multiplicity(new MultiplicityType(0, -1, false, false));
			set_multiplicity(new MultiplicityType(0, 1, false, false));
		}
	}

	public boolean get_isNavigable() {
		return isNavigable;
	}

	public void set_isNavigable(boolean value) {
		isNavigable = value;
		fireSetEvent("isNavigable", value);
	}

	public boolean get_isChangeable() {
		return isChangeable;
	}

	public void set_isChangeable(boolean value) {
		isChangeable = value;
		fireSetEvent("isChangeable", value);
	}

	public void setLinkTo_type_Event(IsOfType e) {
		super.setLinkTo_type_Event(e);
		// A null link only detaches; otherwise the listener leaves the previous type before
		// joining e.type, so it is attached to one type at a time.
		if (e == null) {
			if (listenedType != null) {
				listenedType.removeModxListener(listener);
				listenedType = null;
			}
		} else {
			if (listenedType != null)
				listenedType.removeModxListener(listener);
			listenedType = e.type;
			if (listenedType != null)
				listenedType.addModxListener(listener);
		}
	}

	// ---------------------------------------------------------------------------------------
	public class AssociationEndListener extends ModxAdapter {

		public void setPerformed(ModxEvent evt) {
			System.out.println("event : " + evt.propertyName + " - " + evt.modxObjectValue);
			// Only a container change to null reacts: the association holding this end is removed
			// from its own container, and the null checks skip the step when the end or its
			// association has no container.
			if (evt.propertyName.equals("container") && evt.modxObjectValue == null) { // si on change le container du type...
				if (AssociationEnd.this.get_container() != null)
					if (AssociationEnd.this.get_container().get_container() != null)
						// il faut virer du namespace l'association...
						AssociationEnd.this.get_container().get_container().remove_contents(AssociationEnd.this.get_container());
			}
		}

	} // class

	// -------------------------------------------------------------------------------------
	public AssociationEnd getOtherEnd() {
		Association association = (Association) get_container();
		// Identity test on position 0: the end there gets position 1, any other caller gets
		// position 0.
		if (association.getAt_contents(0) == this)
			return (AssociationEnd) association.getAt_contents(1);
		else
			return (AssociationEnd) association.getAt_contents(0);
	}

	// -------------------------------------------------------------------------------------
	public Reference getCorrespondingReference() {
		// Returns null unless both ends are typed. It scans the other end's type for a Reference
		// whose referencedEnd equals this end and keeps the last match, which is where
		// Association.createReferenceOnEnd places it.
		AssociationEnd otherEnd = this.getOtherEnd();
		Classifier otherType = this.get_type();
		Reference correspondingReference = null;
		if (otherType != null && otherEnd.get_type() != null) {
			ModelElement[] c = otherEnd.get_type().get_contents();
			for (int i = 0; i < c.length; i++) {
				if (c[i] instanceof Reference)
					if (this.equals(((Reference) c[i]).get_referencedEnd()))
						correspondingReference = ((Reference) c[i]);
			}
			return correspondingReference;
		} else
			return correspondingReference;

	}

	// ---------------------------------------------------------------------------------------
	//
	// javascript accesses
	//
	// ---------------------------------------------------------------------------------------
	public String[] jsGetProperties() {
		String[] pties = { "type", "multiplicity", "visibility" };
		return arraysForProperties(super.jsGetProperties(), pties);
	}

	public String getClassName() {
		return "MOF.Model.AssociationEnd";
	}

	public Object jsGetName() {
		return get_name();
	}

	public Object jsGetContents() {
		return null;
	}

	public Object jsGetType() {
		return modx.MOF.Model.AssociationEnd.class;
	}

	public String jsGetDescription() {
		String str = " <HTML>AssociationEnd <B>" + get_name() + "</B> : " + get_type() + "[" +
				get_multiplicity().lower + ".." + get_multiplicity().upper + "]" + "</HTML>";
		return str;
	}

	public Object get(String nameToFind, Scriptable start) {
		// Only type and multiplicity are answered here; visibility, though listed in
		// jsGetProperties, goes to the superclass.
		if (nameToFind.equals("type"))
			return get_type();
		else if (nameToFind.equals("multiplicity"))
			return get_multiplicity();
		else
			return super.get(nameToFind, start);
	}

} // class
