/*
 * Fixed set of kind tags for generated elements, each named by toString.
 */
package bravivan;

public class Type {
	private String name;
	
	/**
	 * Private, so the four constants below are the only instances and the == checks in
	 * GeneratePackage.write hold.
	 */
	private Type(String name)
	{
		this.name=name;
	}
	
	public String toString()
	{
		return name;
	}
	
	public static final Type TYPEPACKAGE=new Type("TYPEPACKAGE");
	public static final Type TYPEINTERFACE=new Type("TYPEINTERFACE");
	public static final Type TYPECLASS=new Type("TYPECLASS");
	public static final Type TYPEEXCEPTION=new Type("TYPEEXCEPTION");
	
}
