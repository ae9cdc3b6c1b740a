/*
 * A Feature subtype whose name constructor only sets the name.
 */
package modx.MOF.Model;

public class BehavioralFeature extends Feature {

	public BehavioralFeature() {
		super();
	}

	public BehavioralFeature(String name) {
		super();
		set_name(name);
	}

}
