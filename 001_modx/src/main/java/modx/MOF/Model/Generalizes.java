/*
 * Models supertype-to-subtype links, kept in one static registry and in the subtype's supertype
 * list. Each link puts a listener on both ends. When either end's container is set to null, every
 * link touching that element is removed. Removal fires an "itself" event on the link, detaches the
 * listener from both ends, then updates the subtype's list and fires its event, in that order.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxObjectWithEvents;

public class Generalizes extends ModxObjectWithEvents
{

	

	public GeneralizableElement supertype;
	public GeneralizableElement subtype;
	/**
	 * One listener per link, registered on both ends in the constructor and removed in
	 * remove_link.
	 */
	GeneralizesListener listener;
	static Vector links=new Vector();


	public Generalizes(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		this.supertype=supertype;
		this.subtype=subtype;
		listener=new GeneralizesListener();
		supertype.addModxListener(listener);
		subtype.addModxListener(listener);
	}


	/**
	 * Returns the first link with exactly these two ends, compared by identity, or null when none
	 * exists.
	 */
	public static Generalizes getLink(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		for (int i=0;i<links.size();i++)
			{
			Generalizes current=(Generalizes)links.get(i);
			if (current.supertype==supertype && current.subtype==subtype) return current;
			}
		return null;
	}



	public static Generalizes addLink(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		Generalizes link=new Generalizes(supertype,subtype);
		links.add(link);
		subtype.addALinkToA_supertype(link);
		subtype.addALinkToA_supertype_Event(link);
		return link;
	}
	public static Generalizes addLink_beginsWith_supertype(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		return addLink(supertype, subtype);
	}
	public static Generalizes addLink_beginsWith_subtype(GeneralizableElement subtype,GeneralizableElement supertype)
	{
		return addLink(supertype, subtype);
	}

	public static Generalizes insertLink(GeneralizableElement supertype,GeneralizableElement subtype,int indice0,int indice1)
	{
		Generalizes link=new Generalizes(supertype,subtype);
		links.add(link);
		// An index of -1 appends to the subtype's list. Any other value inserts at that position.
		if (indice0==-1) subtype.addALinkToA_supertype(link); else subtype.insertALinkToA_supertype(link,indice0);
		if (indice0==-1) subtype.addALinkToA_supertype_Event(link); else subtype.insertALinkToA_supertype_Event(link,indice0);
		return link;
	}
	public static Generalizes insertLink_beginsWith_supertype(GeneralizableElement supertype,GeneralizableElement subtype,int indice)
	{
		return insertLink(supertype,subtype,indice,-1);
	}
	public static Generalizes insertLink_beginsWith_subtype(GeneralizableElement subtype,GeneralizableElement supertype,int indice)
	{
		return insertLink(supertype,subtype,-1,indice);
	}
	public static Generalizes removeLinkTo_supertype(GeneralizableElement supertype)
	{
		// Works on a copy of the registry, so removing matches while looping cannot skip entries.
		Generalizes[] objs = (Generalizes[]) links.toArray(new Generalizes[0]);
		for (int i=0;i<objs.length;i++)
			{
			if (objs[i].supertype==supertype) remove_link(objs[i]);
			}
		return null;
	}
	public static Generalizes removeLinkTo_subtype(GeneralizableElement subtype)
	{
		Generalizes[] objs = (Generalizes[]) links.toArray(new Generalizes[0]);
		for (int i=0;i<objs.length;i++)
			{
			if (objs[i].subtype==subtype) remove_link(objs[i]);
			}
		return null;
	}
	public static Generalizes removeLink(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		for (int i=0;i<links.size();i++)
			{
			Generalizes current=(Generalizes)links.get(i);
			if (current.supertype==supertype && current.subtype==subtype) { remove_link(i); i--; }
			}
		return null;
	}
	public static Generalizes removeLink_beginsWith_supertype(GeneralizableElement supertype,GeneralizableElement subtype)
	{
		return removeLink(supertype, subtype);
	}
	public static Generalizes removeLink_beginsWith_subtype(GeneralizableElement subtype,GeneralizableElement supertype)
	{
		return removeLink(supertype, subtype);
	}

	static void remove_link(int i)
	{
		Generalizes current=(Generalizes)links.get(i);
		remove_link(current);
	}

	static void remove_link(Generalizes current)
	{
		links.remove(current);

		// The removal event on the link itself fires first, while both ends still carry this
		// link's listener.
		current.fireRemoveEvent("itself",current);
		current.supertype.removeModxListener(current.listener);
		current.subtype.removeModxListener(current.listener);
		current.subtype.removeALinkToA_supertype(current);
		current.subtype.removeALinkToA_supertype_Event(current);


	}

	public class GeneralizesListener extends ModxAdapter
	{
		public void setPerformed(ModxEvent event)
		{
			// Cleanup runs only when the container is set to null. Moving the element to another
			// container keeps its links.
			if ( event.propertyName.equals("container") && event.modxObjectValue==null)
			{

				// The target may be either end, so both directions are cleared. A detached subtype
				// drops its supertypes, and a detached supertype drops its links from all of its
				// subtypes.
				Generalizes.removeLinkTo_supertype((GeneralizableElement)event.target);
				Generalizes.removeLinkTo_subtype((GeneralizableElement)event.target);


			}
		}
	}


}
