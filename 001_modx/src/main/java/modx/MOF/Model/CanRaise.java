/*
 * CanRaise keeps link objects that join an Operation to an Exception, all held in one static list
 * shared by every link. Each add or insert creates a link, records it in the static list, hands it
 * to the operation's except list and then fires the operation's event. Removals find matching
 * links by identity and undo those steps. Only the operation side is told about links, and the
 * beginsWith variants just reorder their arguments before delegating.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

/** 
 * Class to manage an instance of Operation-|>Exception navigable through attribute A_Operations.A_except
 * \see Operation::A_except
 **/
public class CanRaise extends ModxObjectWithEvents {
	 
	/**
	 * Registry of every live link across all operations, in creation order; the remove methods
	 * scan all of it.
	 */
	static Vector links = new Vector();
	public Operation operation;
	public Exception except;

	public CanRaise( Operation o1_operation, Exception o1_except ) {
		operation = o1_operation;
		except = o1_except;
	}


	public static CanRaise addLink( Operation o1_operation, Exception o1_except ) {
		// Link creation.
		CanRaise link = new CanRaise( o1_operation, o1_except );
		links.add( link );
		// link creation in other node
		o1_operation.addALinkToA_except( link );
		o1_operation.addALinkToA_except_Event( link );
		return link;
	}

	public static CanRaise addLink_beginsWith_operation( Operation o1_operation, Exception o1_except ) {
		return addLink( o1_operation, o1_except );
	}

	public static CanRaise addLink_beginsWith_except( Exception o1_except, Operation o1_operation ) {
		return addLink( o1_operation, o1_except );
	}

	/**
	 * Only indice1 is consulted to choose where the link goes in the operation's list, with -1
	 * meaning append.
	 */
	public static CanRaise insertLink( Operation o1_operation, Exception o1_except , int indice0, int indice1 ) {
		// Link creation.
		CanRaise link = new CanRaise( o1_operation, o1_except );
		links.add( link );
		// link creation in other node
		if (indice1 == -1) {	o1_operation.addALinkToA_except( link ); }
		else {			o1_operation.insertALinkToA_except( link, indice1 ); }
		if (indice1 == -1) {	o1_operation.addALinkToA_except_Event( link ); }
		else {			o1_operation.insertALinkToA_except_Event( link , indice1); }
		return link;
	}

	public static CanRaise insertLink_beginsWith_operation( Operation o1_operation, Exception o1_except , int indice) {
		return insertLink( o1_operation, o1_except , indice, -1);
	}

	public static CanRaise insertLink_beginsWith_except( Exception o1_except, Operation o1_operation , int indice) {
		return insertLink( o1_operation, o1_except , -1, indice);
	}

	/**
	 * Steps i back after each removal so the link that shifts into slot i is still checked; the
	 * result is always null.
	 */
	public static CanRaise removeLinkTo_operation(Operation o1_operation) {
		for(int i=0; i<links.size(); i++){ 
			CanRaise current= (CanRaise) links.get(i);
			if(current.operation==o1_operation) { remove_link(i); i--; }
		}
		return null;
	}

	public static CanRaise removeLinkTo_except(Exception o1_except) {
		for(int i=0; i<links.size(); i++){ 
			CanRaise current= (CanRaise) links.get(i);
			if(current.except==o1_except) { remove_link(i); i--; }
		}
		return null;
	}

	public static CanRaise removeLink(Operation o1_operation, Exception o1_except) {
		for(int i=0; i<links.size(); i++){ 
			CanRaise current= (CanRaise) links.get(i);
			if (current.operation==o1_operation && current.except==o1_except) { remove_link(i); i--; }
		}
		return null;
	}

	public static CanRaise removeLink_beginsWith_operation(Operation o1_operation, Exception o1_except) {
		return removeLink( o1_operation, o1_except);
	}

	public static CanRaise removeLink_beginsWith_except(Exception o1_except, Operation o1_operation) {
		return removeLink( o1_operation, o1_except);
	}

	/**
	 * Drops the link from the registry first, then from the operation's list, and fires the remove
	 * event last so listeners see the list already updated.
	 */
	static void remove_link(int i) {
		CanRaise current= (CanRaise) links.get(i);
		links.remove(i);
		// link removal in other node
		current.operation.removeALinkToA_except( current );
		current.operation.removeALinkToA_except_Event( current );
	}

}
