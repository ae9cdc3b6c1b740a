/*
 * An operation in the model: a behavioral feature with a query flag, two Implementation values
 * named implementation and generation, and an ordered list of exceptions it can raise. Each
 * attribute setter stores the value, then fires a set event. The exceptions list holds CanRaise
 * links and returns each link's except field. Mutators go through CanRaise, while the ALinkToA
 * methods only edit the Vector and the _Event methods only fire the matching event.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.Implementation;

public class Operation extends BehavioralFeature {

	public Operation(){}
	
	public Operation(String name){
		set_name(name);
	}
	

	private boolean isQuery;

	public boolean get_isQuery() {
		return isQuery;
	}

	public void set_isQuery(boolean value) {
		isQuery = value;
		fireSetEvent("isQuery", value);
	}
	
	private Implementation implementation; 

	public Implementation get_implementation() {
		return implementation;
	}

	/**
	 * Stored as given; the set event reports only the new value.
	 */
	public void set_implementation(Implementation value) {
		implementation = value;
		fireSetEvent("implementation", value);
	}
	
	
	private Implementation generation; 

	public Implementation get_generation() {
		return generation;
	}

	public void set_generation(Implementation value) {
		generation = value;
		fireSetEvent("generation", value);
	}
	
	private Vector CanRaise_except_values = new Vector();

	public Exception [] get_exceptions() {
		Exception [] array = new Exception[CanRaise_except_values.size()];
		for (int i = 0; i < CanRaise_except_values.size(); i++) {
			array[i] = ((CanRaise)CanRaise_except_values.get(i)).except;
		}
		return array;
	}
	
	/**
	 * An index outside 0..size-1 makes Vector.get throw.
	 */
	public Exception getAt_exceptions(int indice) {
		return ((CanRaise)CanRaise_except_values.get(indice)).except;
	}
	
	public void set_exceptions(Exception [] values) {
		// The old links are removed through CanRaise before the list is reset. The values are
		// relinked in array order before one set event.
		Exception [] oldValues = get_exceptions();
		for (int i=0; i<oldValues.length; i++) {
			remove_exceptions(oldValues[i]);
		}
		CanRaise_except_values = new Vector();
		for (int i=0; i<values.length; i++) {
			add_exceptions(values[i]);
		}
		fireSetEvent("exceptions" , values);
	}
	
	public void add_exceptions(Exception newValue){
		CanRaise.addLink_beginsWith_except(newValue,this);
	}
	
	/**
	 * Looks the element up by index, then removes it by identity through CanRaise.
	 */
	public void removeAt_exceptions(int indice){
		remove_exceptions(getAt_exceptions(indice));
	}
	
	public void remove_exceptions(Exception oldValue){
		CanRaise.removeLink_beginsWith_except(oldValue,this);
	}
	
	public void insert_exceptions(Exception newValue, int indice){
		CanRaise.insertLink_beginsWith_except(newValue,this,indice);
	}
	
	public void addALinkToA_except (CanRaise link) {
		CanRaise_except_values.add(link);
	}
	
	public void removeALinkToA_except (CanRaise link) {
		CanRaise_except_values.remove(link);
	}
	
	/**
	 * Indices 0..size are accepted, and later links shift up by one.
	 */
	public void insertALinkToA_except (CanRaise link, int indice){
		CanRaise_except_values.insertElementAt(link,indice);
	}
	
	public void addALinkToA_except_Event(CanRaise link) {
		fireAddEvent("exceptions", link.except);
	}
	public void removeALinkToA_except_Event(CanRaise link){
		fireRemoveEvent("exceptions",link.except);
	}
	public void insertALinkToA_except_Event(CanRaise link, int indice){
		fireInsertAtEvent("exceptions",link.except, indice);
	}
	
}
