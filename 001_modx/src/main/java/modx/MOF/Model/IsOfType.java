/*
 * Links each typed element to one classifier through a static registry. The link is stored on the
 * typed element via setLinkTo_type, and the matching event fires after it. Adding a type first
 * removes the element's previous link, so retyping takes the same removal path as untyping. When a
 * removed link belongs to an association end, the reference tied to the opposite end is also taken
 * out of its container.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class IsOfType extends ModxObjectWithEvents
{

	

	public Classifier type;
	public TypedElement typedElements;
	static Vector links=new Vector();


	public IsOfType(Classifier type,TypedElement typedElements)
	{
		this.type=type;
		this.typedElements=typedElements;
	}
	public static IsOfType addLink(Classifier type,TypedElement typedElements)
	{
		IsOfType link=new IsOfType(type,typedElements);
		// This must come before links.add, or the new link, which shares this typed element, would
		// be removed too. For an association end, this removal also drops the reference matched to
		// its other end.
		removeLinkTo_typedElements(typedElements);
		links.add(link);
		typedElements.setLinkTo_type(link);
		typedElements.setLinkTo_type_Event(link);
		return link;
	}
	public static IsOfType addLink_beginsWith_type(Classifier type,TypedElement typedElements)
	{
		return addLink(type, typedElements);
	}
	public static IsOfType addLink_beginsWith_typedElements(TypedElement typedElements,Classifier type)
	{
		return addLink(type, typedElements);
	}
	public static IsOfType insertLink(Classifier type,TypedElement typedElements,int indice0,int indice1)
	{
		IsOfType link=new IsOfType(type,typedElements);
		// Takes the same steps as addLink, since a typed element holds one type and has no
		// position to insert at.
		removeLinkTo_typedElements(typedElements);

		links.add(link);
		typedElements.setLinkTo_type(link);
		typedElements.setLinkTo_type_Event(link);
		return link;
	}
	public static IsOfType insertLink_beginsWith_type(Classifier type,TypedElement typedElements,int indice)
	{
		return insertLink(type,typedElements,indice,-1);
	}
	public static IsOfType insertLink_beginsWith_typedElements(TypedElement typedElements,Classifier type,int indice)
	{
		return insertLink(type,typedElements,-1,indice);
	}
	public static IsOfType removeLinkTo_type(Classifier type)
	{
		for (int i=0;i<links.size();i++)
			{
			IsOfType current=(IsOfType)links.get(i);
			if (current.type==type) { remove_link(i); i--; }
			}
		return null;
	}
	public static IsOfType removeLinkTo_typedElements(TypedElement typedElements)
	{
		for (int i=0;i<links.size();i++)
			{
			IsOfType current=(IsOfType)links.get(i);
			// Stepping i back re-checks the slot that the next link shifted into.
			if (current.typedElements==typedElements) { remove_link(i); i--; }
			}
		return null;
	}
	public static IsOfType removeLink(Classifier type,TypedElement typedElements)
	{
		for (int i=0;i<links.size();i++)
			{
			IsOfType current=(IsOfType)links.get(i);
			if (current.type==type && current.typedElements==typedElements) { remove_link(i); i--; }
			}
		return null;
	}
	public static IsOfType removeLink_beginsWith_type(Classifier type,TypedElement typedElements)
	{
		return removeLink(type, typedElements);
	}
	public static IsOfType removeLink_beginsWith_typedElements(TypedElement typedElements,Classifier type)
	{
		return removeLink(type, typedElements);
	}

	static void remove_link(int i)
	{
		IsOfType current=(IsOfType)links.get(i);

		// Runs before the link leaves the registry, while the typed element still carries this
		// link.
		removeReferenceWhenTypeOfAssociationEndChanges(current);

		links.remove(i);
		current.typedElements.setLinkTo_type(null);
		current.typedElements.setLinkTo_type_Event(null);
	}

	// when an AssociationEnd loses its type, the Reference matching the other end is removed from its container
	static void removeReferenceWhenTypeOfAssociationEndChanges(IsOfType link)
	{
		if (!(link.typedElements instanceof AssociationEnd)) return;
		// A link whose type is null skips the reference cleanup.
		if (link.type==null) return;
		System.out.println("lien entre " + link.type.get_name() + " et " + ((AssociationEnd)link.typedElements).get_name() + " est supprime");

		Reference reference=((AssociationEnd)link.typedElements).getOtherEnd().getCorrespondingReference();
		System.out.println("reference trouvee : " + reference);
		// When the other end has no matching reference, nothing is removed.
		if (reference!=null)
			{
			System.out.println("reference trouvee : " + reference.get_name() + " contenue dans " + reference.get_container().get_name());
			reference.get_container().remove_contents(reference);
			}
	}


}
