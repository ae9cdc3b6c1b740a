/*
 * Refreshes one UML class's attributes panel whenever a watched model object reports a set, add,
 * insert or remove. After each refresh, an event whose target is an Attribute makes the listener
 * subscribe to that attribute, so its later changes refresh the same panel.
 */
package modx.gui.uml.MOF.Model;

import modx.MOF.Model.Attribute;
import modx.core.ModxEvent;
import modx.core.ModxListener;

public class UMLAttributeListener implements ModxListener {

	/**
	 * The class whose attributes panel every callback refreshes.
	 */
	UMLClass umlClass;

	/**
	 * A listener for UMLClass
	 * @param umlClass UMLClass which the listener will focus on
	 */
	public UMLAttributeListener(UMLClass umlClass) {
		this.umlClass = umlClass;
	}

	public void setPerformed(ModxEvent event) {
		umlClass.getAttributesPanel().refreshFeaturesPanel();
		// The refresh runs first, for any target; a null or non-Attribute target only skips the
		// subscription.
		if(event.target != null && event.target instanceof Attribute)
			event.target.addModxListener(this);
	}

	public void addPerformed(ModxEvent event) {
		umlClass.getAttributesPanel().refreshFeaturesPanel();
		if(event.target != null && event.target instanceof Attribute)
			event.target.addModxListener(this);
	}

	public void removeAtPerformed(ModxEvent event) {
		umlClass.getAttributesPanel().refreshFeaturesPanel();
		if(event.target != null && event.target instanceof Attribute)
			event.target.addModxListener(this);
	}

	public void removePerformed(ModxEvent event) {
		umlClass.getAttributesPanel().refreshFeaturesPanel();
		if(event.target != null && event.target instanceof Attribute)
			event.target.addModxListener(this);
	}

	public void insertAtPerformed(ModxEvent event) {
		umlClass.getAttributesPanel().refreshFeaturesPanel();
		if(event.target != null && event.target instanceof Attribute)
			event.target.addModxListener(this);
	}

}
