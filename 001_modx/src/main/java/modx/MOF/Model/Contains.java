package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

/** 
 * Class to manage an instance of Namespace-|>ModelElement navigable through attribute A_Contains.A_containedElement
 * \see Namespace::A_containedElement
 * \see ModelElement::A_container
 **/
public class Contains extends ModxObjectWithEvents {
	 
	/**
	 * One registry, shared by the whole program, of every containment link.
	 */
	static Vector links = new Vector();
	public Namespace container;
	public ModelElement containedElement;

	public Contains( Namespace o1_container, ModelElement o1_containedElement ) {
		container = o1_container;
		containedElement = o1_containedElement;
	}


	/**
	 * An element has at most one container. Any existing link for the element is removed first,
	 * with its remove events, so adding acts as a move. Re-adding to the same container moves the
	 * element to the end. The new link is not yet in the registry, so that removal does not touch
	 * it.
	 */
	public static Contains addLink( Namespace o1_container, ModelElement o1_containedElement ) {
		// Starting node check / link creation.
		Contains link = new Contains( o1_container, o1_containedElement );
		removeLinkTo_containedElement( o1_containedElement );
		links.add( link );
		// link creation in other node
		o1_container.addALinkToA_containedElement( link );
		o1_containedElement.setLinkTo_container( link );					// set & remove : Many to One Full left
		o1_container.addALinkToA_containedElement_Event( link );
		o1_containedElement.setLinkTo_container_Event( link );			// set & remove : Many to One Full left
		return link;
	}

	public static Contains addLink_beginsWith_container( Namespace o1_container, ModelElement o1_containedElement ) {
		return addLink( o1_container, o1_containedElement );
	}

	public static Contains addLink_beginsWith_containedElement( ModelElement o1_containedElement, Namespace o1_container ) {
		return addLink( o1_container, o1_containedElement );
	}

	/**
	 * indice1 is the position in the container's list, and -1 appends. indice0 is not read, since
	 * the element side holds a single container slot.
	 */
	public static Contains insertLink( Namespace o1_container, ModelElement o1_containedElement , int indice0, int indice1 ) {
		// Starting node check / link creation.
		Contains link = new Contains( o1_container, o1_containedElement );
		removeLinkTo_containedElement( o1_containedElement );
		links.add( link );
		// link creation in other node
		if (indice1 == -1) {	o1_container.addALinkToA_containedElement( link ); }
		else {			o1_container.insertALinkToA_containedElement( link, indice1 ); }
		o1_containedElement.setLinkTo_container( link );	// set & remove : Many to One Full left
		if (indice1 == -1) {	o1_container.addALinkToA_containedElement_Event( link ); }
		else {			o1_container.insertALinkToA_containedElement_Event( link , indice1); }
		o1_containedElement.setLinkTo_container_Event( link );	// set & remove : Many to One Full left
		return link;
	}

	public static Contains insertLink_beginsWith_container( Namespace o1_container, ModelElement o1_containedElement , int indice) {
		return insertLink( o1_container, o1_containedElement , indice, -1);
	}

	public static Contains insertLink_beginsWith_containedElement( ModelElement o1_containedElement, Namespace o1_container , int indice) {
		return insertLink( o1_container, o1_containedElement , -1, indice);
	}

	/**
	 * Each element that loses its link is left with a null container.
	 */
	public static Contains removeLinkTo_container(Namespace o1_container) {
		for(int i=0; i<links.size(); i++){ 
			Contains current= (Contains) links.get(i);
			if(current.container==o1_container) { remove_link(i); i--; }
		}
		return null;
	}

	public static Contains removeLinkTo_containedElement(ModelElement o1_containedElement) {
		for(int i=0; i<links.size(); i++){ 
			Contains current= (Contains) links.get(i);
			if(current.containedElement==o1_containedElement) { remove_link(i); i--; }
		}
		return null;
	}

	public static Contains removeLink(Namespace o1_container, ModelElement o1_containedElement) {
		for(int i=0; i<links.size(); i++){ 
			Contains current= (Contains) links.get(i);
			if (current.container==o1_container && current.containedElement==o1_containedElement) { remove_link(i); i--; }
		}
		return null;
	}

	public static Contains removeLink_beginsWith_container(Namespace o1_container, ModelElement o1_containedElement) {
		return removeLink( o1_container, o1_containedElement);
	}

	public static Contains removeLink_beginsWith_containedElement(ModelElement o1_containedElement, Namespace o1_container) {
		return removeLink( o1_container, o1_containedElement);
	}

	/**
	 * The element's container slot is cleared to null before the events fire, and its set event
	 * carries null.
	 */
	static void remove_link(int i) {
		Contains current= (Contains) links.get(i);
		links.remove(i);
		// link removal in both nodes
		current.container.removeALinkToA_containedElement( current );
		current.containedElement.setLinkTo_container( null );				// set & remove : Many to One Full left
		current.container.removeALinkToA_containedElement_Event( current );
		current.containedElement.setLinkTo_container_Event( null );			// set & remove : Many to One Full left
	}

}
