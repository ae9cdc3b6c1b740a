/*
 * Constraint holds an expression, its language and an evolution policy, plus an ordered list of
 * constrained elements kept through Constraints link objects. The public add, remove and insert
 * methods do not touch the list themselves. They call Constraints, which calls back the ALinkTo
 * methods here to edit the list and then the _Event methods to fire notifications. Reads unwrap
 * each link to its element.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.Any;

public class Constraint
extends 
	ModelElement {
		
	private Any expression;
	private String language;
	private int evolutionPolicy;
	
	public Constraint() {
		super();
	}
		
	public Constraint(String name) {
		super();
		set_name(name);
	}
		
	public Any get_expression() {
		return expression;
	}
	public void set_expression(Any value) {
		this.expression = value;
		fireSetEvent("expression", value);
	}
	public String get_language() {
		return language;
	}
	public void set_language(String value) {
		this.language = value;
		fireSetEvent("language", value);
	}
	public int get_evolutionPolicy() {
		return evolutionPolicy;
	}
	public void set_evolutionPolicy(int value) {
		// A value that evaluationKind rejects is ignored: the field keeps its old value and no
		// event fires.
		if (!evaluationKind.valueIsOk(value))
			return;
		this.evolutionPolicy = value;
		fireSetEvent("evolutionPolicy", value);
	}
	
	/**
	 * Holds Constraints links, not elements, in list order; only the ALinkTo callbacks change it,
	 * which keeps it in step with the shared registry in Constraints.
	 */
	private Vector Constraints_constrainedElement_values= new Vector();
	
	public ModelElement[] get_constrainedElements() {
		ModelElement[] array= new ModelElement[Constraints_constrainedElement_values.size()];
		for(int i=0; i<Constraints_constrainedElement_values.size(); i++){
			array[i] = ((Constraints)Constraints_constrainedElement_values.get(i)).constrainedElement;
		}	
		return array;
	}
	
	/**
	 * The index is into the link list, so an index outside 0 to size-1 makes the Vector throw.
	 */
	public ModelElement getAt_constrainedElements(int indice) {
		return ((Constraints)Constraints_constrainedElement_values.get(indice)).constrainedElement;
	}
	
	/**
	 * Unlinks the current elements through Constraints, each with its remove event, starts a new,
	 * empty list and links each value through Constraints. Each value fires its own add event, and
	 * after that one set event carries the whole array.
	 */
	public void set_constrainedElements(ModelElement[] values) {
		ModelElement[] oldValues = get_constrainedElements();
		for (int i=0; i<oldValues.length; i++) {
			remove_constrainedElements(oldValues[i]);
		}
		Constraints_constrainedElement_values= new Vector();
		for (int i=0; i<values.length; i++) {
			add_constrainedElements(values[i]);
		}
		fireSetEvent("constrainedElements", values);
	}
	
	public void add_constrainedElements(ModelElement newValue) {
		Constraints.addLink_beginsWith_constrainedElement
		( 
			newValue
			,
			this
		);
	}
	
	public void removeAt_constrainedElements(int indice) {
		remove_constrainedElements(getAt_constrainedElements(indice));
	}
	/**
	 * Removes every link pairing this constraint with oldValue, so a duplicated element is cleared
	 * in one call.
	 */
	public void remove_constrainedElements(ModelElement oldValue) {
		Constraints.removeLink_beginsWith_constrainedElement
		( 
			oldValue
			,
			this
		);
	}
	
	/**
	 * The index lands in this constraint's list, while the element's own constraint list gets the
	 * link appended.
	 */
	public void insert_constrainedElements(ModelElement newValue, int indice) {
		Constraints.insertLink_beginsWith_constrainedElement
		( 
			newValue
			,
			this
			,
			indice					// where to insert
		);
	}
	
	public void addALinkToA_constrainedElement( Constraints link) {
		Constraints_constrainedElement_values.add( link );
	}
	/**
	 * Vector.remove(Object) drops the first equal entry only.
	 */
	public void removeALinkToA_constrainedElement(Constraints link) {
		Constraints_constrainedElement_values.remove( link );
	}
	public void insertALinkToA_constrainedElement( Constraints link, int indice) {
		Constraints_constrainedElement_values.insertElementAt( link, indice );
	}
	
	/**
	 * Events report the constrained element, not the link object.
	 */
	public void addALinkToA_constrainedElement_Event(Constraints link) {
		fireAddEvent("constrainedElements", link.constrainedElement);
	}
	public void removeALinkToA_constrainedElement_Event(Constraints link) {
		fireRemoveEvent("constrainedElements", link.constrainedElement);
	}
	public void insertALinkToA_constrainedElement_Event(Constraints link, int indice) {
		fireInsertAtEvent("constrainedElements", link.constrainedElement, indice);
	}
}
