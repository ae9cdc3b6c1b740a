package bravivan;

import java.util.StringTokenizer;

/**
 * A typed name with optional modifier, static and final words, rendered as a declaration by
 * toString.
 */
public class Feature
{
	/**Attributs**/
	private String name;
	private String staticState;
	private String finalState;
	private String type;
	private String modifier;
	
	/**Constructeur**/
	public Feature(String type,String name,String modifier)
	{
		staticState="";
		finalState="";
		this.modifier="";
		this.name=name;
		this.type=type;
		this.modifier=modifier;
	}//
	
	public Feature(String modifier,String staticOuFinal,String type,String name)
	{
		staticState="";
		finalState="";
		this.modifier="";
		this.name=name;
		this.type=type;
		this.modifier=modifier;
		// Kept only when exactly "static" or "final"; any other word is dropped.
		if(staticOuFinal.equals("static"))
		 staticState=staticOuFinal;
		if(staticOuFinal.equals("final"))
		 finalState=staticOuFinal;
	}//
	
	public Feature(String modifier,String staticState,String finalState,String type,String name)
	{
		this.staticState="";
		this.finalState="";
		this.modifier="";
		this.name=name;
		this.type=type;
		this.modifier=modifier;
		this.staticState=staticState;
		this.finalState=finalState;
	}//
	/**
	 *(2 param) type et nom, sans modifier, static ni final
	 */
	public Feature(String type,String name)
	{
		staticState="";
		finalState="";
		modifier="";
		this.name=name;
		this.type=type;
	}//
	/**getStaticState
	*retourne staticState
	*sortie:String
	*/
	public String getStaticState()
	{
		// The trailing space lets toString join the words directly.
		if(staticState.equals("")) return "";
		else return staticState+" ";
	}//
	 /**setStaticState
	*permet d'initialiser la variable d'un attribut
	*entree:String
	*sortie: un void
	*/
	public void setStaticState(String staticState)
	{
		this.staticState=staticState;
	}
	/**getFinalState
	*retourne finalState
	*sortie:String
	*/
	public String getFinalState()
	{
		if(finalState.equals("")) return "";
		else return finalState+" ";
	}//
	/**setFinalState
	*permet d'initialiser la constante
	*entree:String
	*/
	public void setFinalState(String finalState)
	{
		this.finalState=finalState;
	}//
	/**getName
	*retourne le nom de l'attribut
	*/
	public String getName()
	{
		return name;
	}
	/**getType
	*retourne le type de l'attribut
	*/
	public String getType()
	{
		return type;
	}
        
        public void setModifier(String m){this.modifier = m;}
        
/**getModifier
*retourne le modifier
*sortie:String
*/
	public String getModifier()
	{
		return modifier;
	}//
	
	/**Retourne le nom court (sans package) d'une classe*/
	public String getShortClassName(String s)
	{
		// Returns the last dot-separated token: "java.util.List" gives "List". For "" or "." there
		// are no tokens and stab[nb-1] throws.
		String res = "";
		StringTokenizer st = new StringTokenizer(s, ".");
		int nb=st.countTokens();
		String[] stab=new String[nb];
		int index=0;
		while (st.hasMoreTokens()) {
			stab[index++] = st.nextToken();
		}
		return stab[nb-1];
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections still compare by
	 * identity. Only name and type are compared.
	 */
	public boolean equals(Feature fea)
	{
		
		if(this.getName().equals(fea.getName()) && this.getType().equals(fea.getType()) )
		{
		 return true;
		}else
		{
			return false;
		}
		
	}
	@Override
	public String toString(){
		// An empty modifier gives just "Type name". Otherwise a full line, such as "private static
		// List items;\n".
		if(modifier.equals(""))
		return getShortClassName(this.getType())+" " +getName() ;
		else return this.getModifier() +" "+this.getStaticState()+this.getFinalState()+getShortClassName(this.getType())+" " +getName() + ";"+ "\n";
	}
}
