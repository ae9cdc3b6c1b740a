/*
 * A model element that owns an ordered list of contained elements, stored as Contains links and
 * exposed through each link's containedElement. Changes go through the Contains class. The
 * ALinkToA methods only edit the Vector, and the _Event methods only fire the matching contents
 * event, so storing a link and announcing it are separate calls.
 */
package modx.MOF.Model;

import java.util.Vector;

public class Namespace extends ModelElement {


	public Namespace(){}
	
	/**
	 * The implicit super() call has already assigned an id before the name is set.
	 */
	public Namespace(String name){
		set_name(name);
	}

	/**
	 * Holds Contains links, not the elements; get_contents copies each link's containedElement
	 * into a fresh array.
	 */
	private Vector Contains_containedElement_values = new Vector();

	public ModelElement [] get_contents() {
		ModelElement [] array = new ModelElement[Contains_containedElement_values.size()];
		for (int i = 0; i < Contains_containedElement_values.size(); i++) {
			array[i] = ((Contains)Contains_containedElement_values.get(i)).containedElement;
		}
		return array;
	}
	
	/**
	 * The index must lie within 0..size-1, or Vector.get throws.
	 */
	public ModelElement getAt_contents(int indice) {
		return ((Contains)Contains_containedElement_values.get(indice)).containedElement;
	}
	
	public void set_contents(ModelElement [] values) {
		// The old links are removed through Contains before the list is reset. A single set event
		// carrying the given array follows the relinking.
		ModelElement [] oldValues = get_contents();
		for (int i=0; i<oldValues.length; i++) {
			remove_contents(oldValues[i]);
		}
		Contains_containedElement_values = new Vector();
		for (int i=0; i<values.length; i++) {
			add_contents(values[i]);
		}
		fireSetEvent("contents" , values);
	}
	
	public void add_contents(ModelElement newValue){
		Contains.addLink_beginsWith_containedElement(newValue,this);
	}
	
	/**
	 * Resolves the index to an element first, then removes that element through Contains.
	 */
	public void removeAt_contents(int indice){
		remove_contents(getAt_contents(indice));
	}
	
	public void remove_contents(ModelElement oldValue){
		Contains.removeLink_beginsWith_containedElement(oldValue,this);
	}
	
	public void insert_contents(ModelElement newValue, int indice){
		Contains.insertLink_beginsWith_containedElement(newValue,this,indice);
	}
	
	public void addALinkToA_containedElement (Contains link) {
		Contains_containedElement_values.add(link);
	}
	
	public void removeALinkToA_containedElement (Contains link) {
		Contains_containedElement_values.remove(link);
	}
	
	/**
	 * Accepts indices 0..size; later links shift up by one.
	 */
	public void insertALinkToA_containedElement (Contains link, int indice){
		Contains_containedElement_values.insertElementAt(link,indice);
	}
	
	public void addALinkToA_containedElement_Event(Contains link) {
		fireAddEvent("contents", link.containedElement);
	}
	public void removeALinkToA_containedElement_Event(Contains link){
		fireRemoveEvent("contents",link.containedElement);
	}
	public void insertALinkToA_containedElement_Event(Contains link, int indice){
		fireInsertAtEvent("contents",link.containedElement, indice);
	}

}
