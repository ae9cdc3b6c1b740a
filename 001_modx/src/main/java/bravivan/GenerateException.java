package bravivan;

/*
 * Create a Java File for a new Exception 
 */
public class GenerateException extends GenerateClass
{
	private String name = "";
	public GenerateException(String name)
	{
		super(name);
		// Every generated exception extends java.lang.Exception, also recorded for import.
		setExtends("java.lang.Exception");
	}
}
