/*
 * Holds a multiplicity as public lower and upper bounds plus ordered and unique flags; the
 * constructor sets all four without checks.
 */
package modx.MOF.Model;

import modx.core.ModxObjectWithEvents;

public class MultiplicityType extends ModxObjectWithEvents {

	public int lower = 0;				  
	public int upper = 1;
	public boolean isOrdered = false;
	public boolean isUnique = false;
	 
	
	public MultiplicityType(int lower, int upper, boolean isOrdered, boolean isUnique){
		this.lower = lower;
		this.upper = upper;
		this.isOrdered = isOrdered;
		this.isUnique = isUnique;
	}
	

}
