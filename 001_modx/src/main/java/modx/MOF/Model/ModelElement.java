/*
 * Base model element: a named, annotated object with a numeric id, an optional container, and
 * ordered lists of required elements and constraints. Each list stores association link objects
 * (DependsOn, Constraints) and is exposed as the elements those links point to. Public list
 * mutators hand off to the association class. The ALinkToA methods only change the stored Vector,
 * and the matching _Event methods only fire the add, remove or insert event, so storage and
 * notification are separate steps. Attribute setters store the value, then fire a set event.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;

public class ModelElement extends ModxObjectWithEvents {

	/**
	 * Shared by all instances, so ids follow creation order starting at 0, and each constructor
	 * takes the next value.
	 */
	static int IDcounter = 0;
	int        id;

	public ModelElement(){
		id = IDcounter++;
	}

	public ModelElement(String name){
		// The name is set, and its event fired, before this element's id is assigned.
		set_name(name);
		id = IDcounter++;
	}

	public int getId() {
		return id;
	}

	private boolean m0presence; 

	public boolean get_m0presence() {
		return m0presence;
	}

	public void set_m0presence(boolean value) {
		m0presence = value;
		fireSetEvent("m0presence", value);
	}

	private String name; 

	public String get_name() {
		return name;
	}

	public void set_name(String value) {
		String oldName = name;
		name = value;
		// The event carries both the new and the previous name; the previous one is null on first
		// assignment.
		fireSetEvent("name",name,oldName);
	}


	private String annotation; 

	public String get_annotation() {
		return annotation;
	}

	public void set_annotation(String value) {
		annotation = value;
		fireSetEvent("annotation", value);
	}


	/**
	 * Built by recursing up the container chain: C inside P inside root M gives "M.P.C". A root
	 * gives its own name, or "null" if unnamed.
	 */
	public String get_qualifiedName(){
		if (get_container()==null) return ""+get_name();
		return get_container().get_qualifiedName()+"."+get_name();
	}

	public String qualifiedName(){
		return get_qualifiedName();
	}

	public String longQualifiedName(){
		String qN = get_qualifiedName(); 
		// The replacement is literal, not a regex, so "M.P.C" becomes "M.contents.P.contents.C".
		return qN.replace(".",".contents.");
	}

	private Contains Contains_container; 
	public Namespace get_container() {
		if (Contains_container==null) return null;
		else return Contains_container.container;
	}

	/**
	 * The link field isn't set here; it changes only through setLinkTo_container.
	 */
	public void set_container(Namespace value) {
		Contains.addLink_beginsWith_container(value,this);
	}

	public void setLinkTo_container(Contains link){
		Contains_container = link;
	}

	public void setLinkTo_container_Event(Contains link){
		// Losing the container link fires a null container event and then destroys this element.
		if (link==null){
			fireSetEvent("container", (ModxObject)null);
			destroy();
		}
		else fireSetEvent("container", link.container);
	}


	/**
	 * Holds DependsOn links rather than elements; the getters read each link's dependent field.
	 */
	private Vector DependsOn_dependent_values = new Vector();

	public ModelElement [] get_requiredElements() {
		ModelElement [] array = new ModelElement[DependsOn_dependent_values.size()];
		for (int i = 0; i < DependsOn_dependent_values.size(); i++) {
			array[i] = ((DependsOn)DependsOn_dependent_values.get(i)).dependent;
		}
		return array;
	}
	
	/**
	 * An index outside 0..size-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public ModelElement getAt_requiredElements(int indice) {
		return ((DependsOn)DependsOn_dependent_values.get(indice)).dependent;
	}
	
	public void set_requiredElements(ModelElement [] values) {
		// The old links are removed through DependsOn before the list is reset. The set event fires
		// after every value is relinked.
		ModelElement [] oldValues = get_requiredElements();
		for (int i=0; i<oldValues.length; i++) {
			remove_requiredElements(oldValues[i]);
		}
		DependsOn_dependent_values = new Vector();
		for (int i=0; i<values.length; i++) {
			add_requiredElements(values[i]);
		}
		fireSetEvent("requiredElements" , values);
	}
	
	public void add_requiredElements(ModelElement newValue){
		DependsOn.addLink_beginsWith_dependent(newValue,this);
	}
	
	public void removeAt_requiredElements(int indice){
		remove_requiredElements(getAt_requiredElements(indice));
	}
	
	public void remove_requiredElements(ModelElement oldValue){
		DependsOn.removeLink_beginsWith_dependent(oldValue,this);
	}
	
	public void insert_requiredElements(ModelElement newValue, int indice){
		DependsOn.insertLink_beginsWith_dependent(newValue,this,indice);
	}
	
	/**
	 * Only edits storage; the add event comes from addALinkToA_dependent_Event.
	 */
	public void addALinkToA_dependent (DependsOn link) {
		DependsOn_dependent_values.add(link);
	}
	
	public void removeALinkToA_dependent (DependsOn link) {
		DependsOn_dependent_values.remove(link);
	}
	
	public void insertALinkToA_dependent (DependsOn link, int indice){
		// insertElementAt accepts 0..size and shifts the later links up by one.
		DependsOn_dependent_values.insertElementAt(link,indice);
	}
	
	public void addALinkToA_dependent_Event(DependsOn link) {
		fireAddEvent("requiredElements", link.dependent);
	}
	public void removeALinkToA_dependent_Event(DependsOn link){
		fireRemoveEvent("requiredElements",link.dependent);
	}
	public void insertALinkToA_dependent_Event(DependsOn link, int indice){
		fireInsertAtEvent("requiredElements",link.dependent, indice);
	}
	
	/**
	 * Holds Constraints links, read through their constraint field and managed in the same way as
	 * requiredElements.
	 */
	private Vector Constraints_constraint_values = new Vector();
	
	public Constraint [] get_constraints() {
		Constraint [] array = new Constraint[Constraints_constraint_values.size()];
		for (int i = 0; i < Constraints_constraint_values.size(); i++) {
			array[i] = ((Constraints)Constraints_constraint_values.get(i)).constraint;
		}
		return array;
	}
	
	public Constraint getAt_constraints(int indice) {
		return ((Constraints)Constraints_constraint_values.get(indice)).constraint;
	}
	
	/**
	 * Each old constraint is removed through Constraints before the list is replaced, and one set
	 * event with the new array follows.
	 */
	public void set_constraints(Constraint [] values) {
		Constraint [] oldValues = get_constraints();
		for (int i=0; i<oldValues.length; i++) {
			remove_constraints(oldValues[i]);
		}
		Constraints_constraint_values = new Vector();
		for (int i=0; i<values.length; i++) {
			add_constraints(values[i]);
		}
		fireSetEvent("constraints" , values);
	}
	
	public void add_constraints(Constraint newValue){
		Constraints.addLink_beginsWith_constraint(newValue,this);
	}
	
	public void removeAt_constraints(int indice){
		remove_constraints(getAt_constraints(indice));
	}
	
	public void remove_constraints(Constraint oldValue){
		Constraints.removeLink_beginsWith_constraint(oldValue,this);
	}
	
	public void insert_constraints(Constraint newValue, int indice){
		Constraints.insertLink_beginsWith_constraint(newValue,this,indice);
	}
	
	public void addALinkToA_constraint (Constraints link) {
		Constraints_constraint_values.add(link);
	}
	
	public void removeALinkToA_constraint (Constraints link) {
		Constraints_constraint_values.remove(link);
	}
	
	public void insertALinkToA_constraint (Constraints link, int indice){
		Constraints_constraint_values.insertElementAt(link,indice);
	}
	
	public void addALinkToA_constraint_Event(Constraints link) {
		fireAddEvent("constraints", link.constraint);
	}
	public void removeALinkToA_constraint_Event(Constraints link){
		fireRemoveEvent("constraints",link.constraint);
	}
	public void insertALinkToA_constraint_Event(Constraints link, int indice){
		fireInsertAtEvent("constraints",link.constraint, indice);
	}

	public String toString() {
		return get_name();
	}


}
