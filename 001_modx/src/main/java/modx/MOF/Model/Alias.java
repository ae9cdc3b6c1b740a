/*
 * Defines an alias data type that only passes its name on to DataType.
 */
package modx.MOF.Model;

public class Alias extends DataType {

	// ---------------------------------------------------------------------------------------
	//
	// constructors
	//
	// ---------------------------------------------------------------------------------------
	public Alias(String name) {
		super(name);
	}

} // class
