/*
 * A namespace with visibility, abstract, root and leaf flags, plus an ordered list of supertypes
 * kept as Generalizes links. Supertype changes go through the static Generalizes methods. Those
 * call back into addALinkToA_supertype and its siblings to update the list, then into the _Event
 * methods to notify listeners. Only the subtype side stores the links.
 */
package modx.MOF.Model;

import java.util.Vector;

public class GeneralizableElement extends Namespace
	{
	
	public GeneralizableElement()
		{
		}
		
	public GeneralizableElement(String name)
		{
		set_name(name);
		}



	private int visibility;

	public int get_visibility()
		{
		return visibility;
		}
	public void set_visibility(int value)
		{
		// A rejected value leaves the field unchanged and fires no event.
		if (!visibilityKind.valueIsOk(value)) return;
		visibility=value;

		fireSetEvent("visibility",value);
		}




	private boolean isAbstract;

	public boolean get_isAbstract()
		{
		return isAbstract;
		}
	public void set_isAbstract(boolean value)
		{
		isAbstract=value;

		fireSetEvent("isAbstract",value);
		}




	private boolean isRoot;

	public boolean get_isRoot()
		{
		return isRoot;
		}
	public void set_isRoot(boolean value)
		{
		isRoot=value;

		fireSetEvent("isRoot",value);
		}



	private boolean isLeaf;

	public boolean get_isLeaf()
		{
		return isLeaf;
		}
	public void set_isLeaf(boolean value)
		{
		isLeaf=value;

		fireSetEvent("isLeaf",value);
		}



	//------------------------------> Generalizes ( links to supertypes ) <------------------------------

	private Vector Generalizes_supertype_values=new Vector();

	public GeneralizableElement[] get_supertypes()
		{
		GeneralizableElement[] array=new GeneralizableElement[Generalizes_supertype_values.size()];
		for (int i=0;i<Generalizes_supertype_values.size();i++) array[i]=((Generalizes)Generalizes_supertype_values.get(i)).supertype;
		return array;
		}

	public GeneralizableElement getAt_supertypes(int indice)
		{
		return ((Generalizes)Generalizes_supertype_values.get(indice)).supertype;
		}

	public void set_supertypes(GeneralizableElement[] values)
		{
		while (Generalizes_supertype_values.size()>0) remove_supertypes(getAt_supertypes(0));
		Generalizes_supertype_values=new Vector();
		for (int i=0;i<values.length;i++) add_supertypes(values[i]);

		fireSetEvent("supertypes",values);
		}
	public void add_supertypes(GeneralizableElement newValue)
		{
		// This element goes in as the subtype, so the link lands in this element's own list.
		Generalizes.addLink_beginsWith_supertype(newValue,this);
		}


	public void removeAt_supertypes(int indice)
		{
		// Removes by element, not by position: every link to the supertype found at indice goes,
		// including repeats elsewhere in the list.
		remove_supertypes(getAt_supertypes(indice));
		}


	public void remove_supertypes(GeneralizableElement oldValue)
		{
		Generalizes.removeLink_beginsWith_supertype(oldValue,this);
		}



	public void insert_supertypes(GeneralizableElement newValue,int indice)
		{
		Generalizes.insertLink_beginsWith_supertype(newValue,this,indice);
		}



	/**
	 * Generalizes calls this after it has registered the link. It changes only the list and fires
	 * nothing.
	 */
	public void addALinkToA_supertype(Generalizes link)
		{
		Generalizes_supertype_values.add(link);
		}
	public void removeALinkToA_supertype(Generalizes link)
		{
		Generalizes_supertype_values.remove(link);
		}
	public void insertALinkToA_supertype(Generalizes link,int indice)
		{
		Generalizes_supertype_values.insertElementAt(link,indice);
		}




	public void addALinkToA_supertype_Event(Generalizes link)
		{
		fireAddEvent("supertypes",link.supertype);
		}
	public void removeALinkToA_supertype_Event(Generalizes link)
		{
		fireRemoveEvent("supertypes",link.supertype);
		}
	public void insertALinkToA_supertype_Event(Generalizes link,int indice)
		{
		fireInsertAtEvent("supertypes",link.supertype,indice);
		}








		
		
		


	}
