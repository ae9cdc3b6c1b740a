/*
 * A GeneralizableElement subtype whose name constructor only sets the name.
 */
package modx.MOF.Model;

public class Classifier
extends 
	GeneralizableElement {
		
	public Classifier() {
		super();
	}
		
	public Classifier(String name) {
		super();
		set_name(name);
	}
		
}
