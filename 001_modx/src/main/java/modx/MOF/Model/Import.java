/*
 * A model element whose constructors at most set its name.
 */
package modx.MOF.Model;

public class Import extends ModelElement
	{
	
	public Import()
		{
		}
		
	public Import(String name)
		{
		set_name(name);
		}


		
		
	}
