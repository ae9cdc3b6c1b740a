/*
 * Constraints manages many-to-many links between a Constraint and the ModelElements it constrains,
 * holding every link in one static list shared across all instances. Creating a link records it in
 * that list, adds it to the lists at both ends and only then fires the events at both ends;
 * removal reverses each of those steps. Lookups for removal compare the ends by identity, and the
 * beginsWith variants just reorder their arguments before delegating. No check stops the same pair
 * from being linked twice, so duplicate links can coexist.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

/** 
 * Class to manage an instance of Constraint->ModelElement navigable through attribute A_Constraints.A_constraint
 * \see Constraint::A_constrainedElement
 * \see ModelElement::A_constraint
 **/
public class Constraints extends ModxObjectWithEvents {
	 
	/**
	 * Every live link in creation order; the remove methods scan all of it.
	 */
	static Vector links = new Vector();
	public Constraint constraint;
	public ModelElement constrainedElement;

	public Constraints( Constraint o1_constraint, ModelElement o1_constrainedElement ) {
		constraint = o1_constraint;
		constrainedElement = o1_constrainedElement;
	}


	/**
	 * Both list updates run before either event, so a listener on one end already sees the link on
	 * the other end.
	 */
	public static Constraints addLink( Constraint o1_constraint, ModelElement o1_constrainedElement ) {
		// Link creation.
		Constraints link = new Constraints( o1_constraint, o1_constrainedElement );
		links.add( link );
		// link creation in other node
		o1_constraint.addALinkToA_constrainedElement( link );
		o1_constrainedElement.addALinkToA_constraint( link );			// add & no remove : Many to Many Full left
		o1_constraint.addALinkToA_constrainedElement_Event( link );
		o1_constrainedElement.addALinkToA_constraint_Event( link );	// add & no remove : Many to Many Full left
		return link;
	}

	public static Constraints addLink_beginsWith_constraint( Constraint o1_constraint, ModelElement o1_constrainedElement ) {
		return addLink( o1_constraint, o1_constrainedElement );
	}

	public static Constraints addLink_beginsWith_constrainedElement( ModelElement o1_constrainedElement, Constraint o1_constraint ) {
		return addLink( o1_constraint, o1_constrainedElement );
	}

	/**
	 * indice1 places the link in the constraint's list and indice0 places it in the element's
	 * list, with -1 meaning append. For example, insertLink_beginsWith_constraint(c, e, 2) passes
	 * indice0 2 and indice1 -1, so e's list gets the link at slot 2 and c's list appends it.
	 */
	public static Constraints insertLink( Constraint o1_constraint, ModelElement o1_constrainedElement , int indice0, int indice1 ) {
		// Link creation.
		Constraints link = new Constraints( o1_constraint, o1_constrainedElement );
		links.add( link );
		// link creation in other node
		if (indice1 == -1) {	o1_constraint.addALinkToA_constrainedElement( link ); }
		else {			o1_constraint.insertALinkToA_constrainedElement( link, indice1 ); }
		if (indice0 == -1) {	o1_constrainedElement.addALinkToA_constraint( link ); }			// add & no remove : Many to Many Full left
		else {	o1_constrainedElement.insertALinkToA_constraint( link, indice0 ); }
		if (indice1 == -1) {	o1_constraint.addALinkToA_constrainedElement_Event( link ); }
		else {			o1_constraint.insertALinkToA_constrainedElement_Event( link , indice1); }
		if (indice0 == -1) {	o1_constrainedElement.addALinkToA_constraint_Event( link ); }	// add & no remove : Many to Many Full left
		else {	o1_constrainedElement.insertALinkToA_constraint_Event( link , indice0); }
		return link;
	}

	public static Constraints insertLink_beginsWith_constraint( Constraint o1_constraint, ModelElement o1_constrainedElement , int indice) {
		return insertLink( o1_constraint, o1_constrainedElement , indice, -1);
	}

	public static Constraints insertLink_beginsWith_constrainedElement( ModelElement o1_constrainedElement, Constraint o1_constraint , int indice) {
		return insertLink( o1_constraint, o1_constrainedElement , -1, indice);
	}

	/**
	 * Steps i back after each removal so the link shifting into slot i is still tested; every
	 * remove method here returns null.
	 */
	public static Constraints removeLinkTo_constraint(Constraint o1_constraint) {
		for(int i=0; i<links.size(); i++){ 
			Constraints current= (Constraints) links.get(i);
			if(current.constraint==o1_constraint) { remove_link(i); i--; }
		}
		return null;
	}

	public static Constraints removeLinkTo_constrainedElement(ModelElement o1_constrainedElement) {
		for(int i=0; i<links.size(); i++){ 
			Constraints current= (Constraints) links.get(i);
			if(current.constrainedElement==o1_constrainedElement) { remove_link(i); i--; }
		}
		return null;
	}

	/**
	 * Removes all links for the pair, including duplicates.
	 */
	public static Constraints removeLink(Constraint o1_constraint, ModelElement o1_constrainedElement) {
		for(int i=0; i<links.size(); i++){ 
			Constraints current= (Constraints) links.get(i);
			if (current.constraint==o1_constraint && current.constrainedElement==o1_constrainedElement) { remove_link(i); i--; }
		}
		return null;
	}

	public static Constraints removeLink_beginsWith_constraint(Constraint o1_constraint, ModelElement o1_constrainedElement) {
		return removeLink( o1_constraint, o1_constrainedElement);
	}

	public static Constraints removeLink_beginsWith_constrainedElement(ModelElement o1_constrainedElement, Constraint o1_constraint) {
		return removeLink( o1_constraint, o1_constrainedElement);
	}

	/**
	 * Unlinks both ends before firing either remove event, mirroring the order used by addLink.
	 */
	static void remove_link(int i) {
		Constraints current= (Constraints) links.get(i);
		links.remove(i);
		// link removal in both nodes
		current.constraint.removeALinkToA_constrainedElement( current );
		current.constrainedElement.removeALinkToA_constraint( current );
		current.constraint.removeALinkToA_constrainedElement_Event( current );
		current.constrainedElement.removeALinkToA_constraint_Event( current );
	}

}
