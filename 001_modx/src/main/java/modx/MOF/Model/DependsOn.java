/*
 * Records dependency links between model elements in one static registry shared by all links. Each
 * link is also stored in the provider's own list through its addALinkToA_dependent callbacks, and
 * the matching event fires right after each list change. The registry and the provider's list stay
 * in step only while every add, insert and remove goes through these static methods. The
 * beginsWith variants reorder their arguments and then delegate.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class DependsOn extends ModxObjectWithEvents
{

	

	public ModelElement dependent;
	public ModelElement provider;
	/**
	 * Holds every DependsOn made by addLink or insertLink. Removal matches ends by identity, so
	 * equal but distinct elements are not matched.
	 */
	static Vector links=new Vector();


	public DependsOn(ModelElement dependent,ModelElement provider)
	{
		this.dependent=dependent;
		this.provider=provider;
	}
	public static DependsOn addLink(ModelElement dependent,ModelElement provider)
	{
		DependsOn link=new DependsOn(dependent,provider);
		links.add(link);
		provider.addALinkToA_dependent(link);
		provider.addALinkToA_dependent_Event(link);
		return link;
	}
	public static DependsOn addLink_beginsWith_dependent(ModelElement dependent,ModelElement provider)
	{
		return addLink(dependent, provider);
	}
	public static DependsOn addLink_beginsWith_provider(ModelElement provider,ModelElement dependent)
	{
		return addLink(dependent, provider);
	}
	public static DependsOn insertLink(ModelElement dependent,ModelElement provider,int indice0,int indice1)
	{
		DependsOn link=new DependsOn(dependent,provider);
		links.add(link);
		// An index of -1 appends to the provider's list. Any other value inserts at that position,
		// so it must lie between 0 and the list size or Vector throws.
		if (indice0==-1) provider.addALinkToA_dependent(link); else provider.insertALinkToA_dependent(link,indice0);
		if (indice0==-1) provider.addALinkToA_dependent_Event(link); else provider.insertALinkToA_dependent_Event(link,indice0);
		return link;
	}
	public static DependsOn insertLink_beginsWith_dependent(ModelElement dependent,ModelElement provider,int indice)
	{
		// The index goes in as indice0, so it sets the link's position in the provider's list.
		return insertLink(dependent,provider,indice,-1);
	}
	public static DependsOn insertLink_beginsWith_provider(ModelElement provider,ModelElement dependent,int indice)
	{
		return insertLink(dependent,provider,-1,indice);
	}
	public static DependsOn removeLinkTo_dependent(ModelElement dependent)
	{
		for (int i=0;i<links.size();i++)
			{
			DependsOn current=(DependsOn)links.get(i);
			// Stepping i back re-checks the slot that the next link shifted into. Without it, two
			// adjacent matches would leave the second one in place.
			if (current.dependent==dependent) { remove_link(i); i--; }
			}
		// Every removal variant returns null, whether or not anything matched.
		return null;
	}
	public static DependsOn removeLinkTo_provider(ModelElement provider)
	{
		for (int i=0;i<links.size();i++)
			{
			DependsOn current=(DependsOn)links.get(i);
			if (current.provider==provider) { remove_link(i); i--; }
			}
		return null;
	}
	public static DependsOn removeLink(ModelElement dependent,ModelElement provider)
	{
		for (int i=0;i<links.size();i++)
			{
			DependsOn current=(DependsOn)links.get(i);
			if (current.dependent==dependent && current.provider==provider) { remove_link(i); i--; }
			}
		return null;
	}
	public static DependsOn removeLink_beginsWith_dependent(ModelElement dependent,ModelElement provider)
	{
		return removeLink(dependent, provider);
	}
	public static DependsOn removeLink_beginsWith_provider(ModelElement provider,ModelElement dependent)
	{
		return removeLink(dependent, provider);
	}

	static void remove_link(int i)
	{
		DependsOn current=(DependsOn)links.get(i);
		links.remove(i);
		current.provider.removeALinkToA_dependent(current);
		current.provider.removeALinkToA_dependent_Event(current);
	}


}
