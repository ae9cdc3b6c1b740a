package bravivan;

import java.util.StringTokenizer;

/**
 * Le type de variable,come Class,Interface,Package,etc......
 */
public abstract class GenerateType {
	//les data member
	protected String name;
	/**
	 * Empty until setPackage is called.
	 */
	protected String packageName="";
	
	/*……le constructeur……*/
	public GenerateType(String name)
	{
		this.name=name;
	}
	
	/*……la classe……*/
	///le nom de classe
	public String getName()
	{
		return this.name;
	}
	
	///le nom complat de classe
	public String getCompleteName()
	{
		// With an empty package this gives ".Name".
		return this.getPackage()+"."+this.getName();
	}
	
	
	///le type de generlType
	public abstract Type getType();
	
	/*……le package……*/
	public String getPackage()
	{
		return this.packageName;
	}
	
	public void setPackage(String packageName)
	{
		this.packageName=packageName;
	}
	
	/*……une methode speciale……*/
	
	//retourne le dernier element d'un nom separe par '.'
	public String getShortClassName(String s)
	{
		String res="";
		StringTokenizer st = new StringTokenizer(s,".");
		
		int nb=st.countTokens();
		
		String[] stab=new String[nb];
		
		int index=0;
		while(st.hasMoreTokens())
		{
			stab[index++]=st.nextToken();
		}
		
		return stab[nb-1];
	}
	
	//methode pour obtenir le package de class
	public String getPackageDeJava(String nomJava)
	{
		// "java.io.File" gives "java.io". A name with no dot gives "".
		StringTokenizer st = new StringTokenizer(nomJava,".",false);
		String res="";
		int cpt=st.countTokens();
		for(int i=0;i<cpt-1;i++)
		{
			if(i!=cpt-2)
			{
				res+=st.nextToken();
				res+=".";
			}
			else
				res+=st.nextToken();
		}
		return res;
	}
}
