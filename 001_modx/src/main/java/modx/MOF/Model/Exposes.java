/*
 * Links a reference to the association end it exposes. Each link is kept in a static registry and
 * stored on the referrer through setLinkTo_exposedEnd, and the matching event fires afterwards. A
 * referrer holds one link at a time: adding replaces any earlier link, and removal clears the
 * referrer's slot to null.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class Exposes extends ModxObjectWithEvents
{

	

	public Reference referrer;
	public AssociationEnd exposedEnd;
	static Vector links=new Vector();


	public Exposes(Reference referrer,AssociationEnd exposedEnd)
	{
		this.referrer=referrer;
		this.exposedEnd=exposedEnd;
	}
	public static Exposes addLink(Reference referrer,AssociationEnd exposedEnd)
	{
		Exposes link=new Exposes(referrer,exposedEnd);
		// This must run before links.add. Run later, it would also sweep away the new link, which
		// has the same referrer.
		removeLinkTo_referrer(referrer);
		links.add(link);
		referrer.setLinkTo_exposedEnd(link);
		referrer.setLinkTo_exposedEnd_Event(link);
		return link;
	}
	public static Exposes addLink_beginsWith_referrer(Reference referrer,AssociationEnd exposedEnd)
	{
		return addLink(referrer, exposedEnd);
	}
	public static Exposes addLink_beginsWith_exposedEnd(AssociationEnd exposedEnd,Reference referrer)
	{
		return addLink(referrer, exposedEnd);
	}
	public static Exposes insertLink(Reference referrer,AssociationEnd exposedEnd,int indice0,int indice1)
	{
		Exposes link=new Exposes(referrer,exposedEnd);
		// Takes the same steps as addLink, since the referrer side holds a single link and has no
		// position to insert at.
		removeLinkTo_referrer(referrer);
		links.add(link);
		referrer.setLinkTo_exposedEnd(link);
		referrer.setLinkTo_exposedEnd_Event(link);
		return link;
	}
	public static Exposes insertLink_beginsWith_referrer(Reference referrer,AssociationEnd exposedEnd,int indice)
	{
		return insertLink(referrer,exposedEnd,indice,-1);
	}
	public static Exposes insertLink_beginsWith_exposedEnd(AssociationEnd exposedEnd,Reference referrer,int indice)
	{
		return insertLink(referrer,exposedEnd,-1,indice);
	}
	public static Exposes removeLinkTo_referrer(Reference referrer)
	{
		for (int i=0;i<links.size();i++)
			{
			Exposes current=(Exposes)links.get(i);
			// Stepping i back re-checks the slot that the next link shifted into after the
			// removal.
			if (current.referrer==referrer) { remove_link(i); i--; }
			}
		return null;
	}
	public static Exposes removeLinkTo_exposedEnd(AssociationEnd exposedEnd)
	{
		for (int i=0;i<links.size();i++)
			{
			Exposes current=(Exposes)links.get(i);
			if (current.exposedEnd==exposedEnd) { remove_link(i); i--; }
			}
		return null;
	}
	public static Exposes removeLink(Reference referrer,AssociationEnd exposedEnd)
	{
		for (int i=0;i<links.size();i++)
			{
			Exposes current=(Exposes)links.get(i);
			if (current.referrer==referrer && current.exposedEnd==exposedEnd) { remove_link(i); i--; }
			}
		return null;
	}
	public static Exposes removeLink_beginsWith_referrer(Reference referrer,AssociationEnd exposedEnd)
	{
		return removeLink(referrer, exposedEnd);
	}
	public static Exposes removeLink_beginsWith_exposedEnd(AssociationEnd exposedEnd,Reference referrer)
	{
		return removeLink(referrer, exposedEnd);
	}

	static void remove_link(int i)
	{
		Exposes current=(Exposes)links.get(i);
		links.remove(i);
		// Clears the referrer's slot and fires the change with null, so listeners see the exposed
		// end go.
		current.referrer.setLinkTo_exposedEnd(null);
		current.referrer.setLinkTo_exposedEnd_Event(null);
	}


}
