/*
 * A behavioral feature whose constructors at most set its name.
 */
package modx.MOF.Model;

public class Exception extends BehavioralFeature
	{
	
	public Exception()
		{
		}
		
	public Exception(String name)
		{
		set_name(name);
		}


		
		
	}
