/*
 * Keeps a class diagram panel's UML objects in step with its package: the constructor subscribes
 * to the package, and changes to the "contents" property add or remove the drawn class or
 * association. Each add, insert and remove callback then sets the static changes flag shared by
 * all panels, so the next paint re-renders the cached image.
 */
package modx.gui.uml.MOF.Model;

import modx.MOF.Model.Association;
import modx.core.ModxEvent;
import modx.core.ModxListener;

public class PackageListener implements ModxListener {
    
    modx.MOF.Model.Package _package;
    ClassDiagramPanel panel;
    
    public PackageListener(modx.MOF.Model.Package p, ClassDiagramPanel panel) {
		this._package = p;
		this.panel = panel;
		
		// Building the listener is enough to attach it; no separate registration call is needed.
		p.addModxListener(this);
    }
    
    public void setPerformed(ModxEvent event) {
    }

    public void addPerformed(ModxEvent event) {	
		if (event.propertyName.equals("contents") &&
			event.modxObjectValue instanceof modx.MOF.Model.Class)
			panel.getManager().addUmlClass((modx.MOF.Model.Class)event.modxObjectValue);
		
		if (event.propertyName.equals("contents") &&
			event.modxObjectValue instanceof Association)
			panel.getManager().addUmlAssociation((Association)event.modxObjectValue);
		
		// Set after every add event, even when the property is not "contents" or the value is
		// neither type.
		ClassDiagramPanel.setChangesOccured(true);
    }
    
    public void removeAtPerformed(ModxEvent event) {
    }
    
    public void removePerformed(ModxEvent event) {	
		if (event.propertyName.equals("contents")) {
		    ClassDiagramManager manager = panel.getManager();
		    
		    if (event.modxObjectValue instanceof modx.MOF.Model.Class)
		    	manager.removeUmlObject(manager.getEquivalentUmlClass((modx.MOF.Model.Class)event.modxObjectValue));
					
			if (event.modxObjectValue instanceof Association)
				manager.removeUmlObject(manager.getEquivalentUmlAssociation((Association)event.modxObjectValue));
		}
		
		ClassDiagramPanel.setChangesOccured(true);
    }
    
    public void insertAtPerformed(ModxEvent event) {
		if (event.propertyName.equals("contents") &&
			event.modxObjectValue instanceof modx.MOF.Model.Class)
			panel.getManager().addUmlClass((modx.MOF.Model.Class)event.modxObjectValue);
	
		if (event.propertyName.equals("contents") &&
			event.modxObjectValue instanceof Association)
			panel.getManager().addUmlAssociation((Association)event.modxObjectValue);
	
		ClassDiagramPanel.setChangesOccured(true);
    }
}
