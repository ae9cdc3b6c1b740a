/*
 * Holds an ordered list of string values for an enumeration type and exposes it to scripts. It
 * gives value lookups by name, a semicolon text form that stringToValeur reads back, and an HTML
 * description.
 */
package modx.MOF.Model;

import java.util.Vector;

import org.mozilla.javascript.Scriptable;

public class Enumeration extends DataType
{



	public Vector valeurs = new Vector();

	public Enumeration(String name)
	{
		super(name);
	}

	
	public String getName()
	{
		return super.get_name();
	}
	
	public void setName(String name)
	{
		super.set_name(name);
	}
	
	
	public Vector getValeurs()
	{
		return this.valeurs;
	}
	
	public String getValeur(int position)
	{
		return (String)(valeurs.get(position));
	}

	public int getPosition(String valeur)
	{
		// Returns -1 when the value is absent.
		return (valeurs.indexOf(valeur));
	}


	public void setValeurs(Vector valeurs)
	{
		// Keeps the caller's vector itself, so later changes made by either side are shared.
		this.valeurs=valeurs;
	}


	public void addValeurs(String valeur)
	{
		valeurs.add(valeur);
	}

	public void removeValeurs(String valeur)
	{
		valeurs.removeElement(valeur);
	}


	public String valeurToString()
	{
		String s = new String();

		// Every value is followed by ';', so ["A","B"] gives "A;B;" and an empty list gives "".
		for (int i=0 ; i<valeurs.size() ; i++)
		{
			s=(s+valeurs.get(i) + ";");
		}
		return s;
	}

	public String[] valeursToArray()
	{
		String t[] = new  String[valeurs.size()];

		for (int i=0 ; i<valeurs.size() ; i++)
		{
			t[i] = (String)(valeurs.get(i));
		}
		return t;
	}

	public void stringToValeur(String s)
	{
		// Splitting "" would yield one empty element, so that case is handled on its own. A
		// trailing ';' adds no element, so "A;B;" gives A and B. Existing values are kept and
		// repeats skipped, so this merges rather than replaces.
		String vecteur[] = (s.length() == 0) ? new String[0] : s.split(";");

		for (int i=0 ; i<vecteur.length ; i++)
			if (!(valeurs.contains(vecteur[i]))) valeurs.add(vecteur[i]);

	}

	//--------------------------------gestion js------------------------------------------------------//

	public  Object get(String name, Scriptable start)
	{
		String valTab[] = valeursToArray();
		for (int i = 0; i < valTab.length; i++ )
		{
			// A property name equal to one of the values resolves to that value string. Any other
			// name falls through to the superclass lookup.
			if ((name.equals(valTab[i]))) return valTab[i];
		}
		return super.get(name,start);
	}


	public  String getClassName()
	{
		return "MOF.Model.Enumeration";
	}

	public  Object jsGetContents()
	{
		return valeursToArray();
	}

	public String jsGetDescription()
	{
		String s=" <HTML>Enumeration <B>" + get_name() + "</B> : ";
		String valTab[] = valeursToArray();
		for (int i=0;i<valTab.length;i++)
		{
			// A comma goes before each value but the first, so A and B render as "A,B".
			s=s + (i!=0?",":"") + valTab[i];
		}
		s=s + "<BR/>";
		return s;
	}

	public Object jsGetName()
	{
		return get_name();
	}
	public String[] jsGetProperties()
	{
		return super.jsGetProperties();
	}
	public Object jsGetType()
	{
		return Enumeration.class;
	}
	//-----------------------------------------, end gestion js---------------------------------------//



}
