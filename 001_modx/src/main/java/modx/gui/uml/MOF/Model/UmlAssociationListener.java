/*
 * Keeps an association's drawn labels in step with its model element: each change event refreshes
 * the labels and then raises the diagram's changed flag.
 */
package modx.gui.uml.MOF.Model;

import modx.core.ModxEvent;
import modx.core.ModxListener;

public class UmlAssociationListener implements ModxListener{
  UMLAssociation umlAssociation;
  
  public UmlAssociationListener(UMLAssociation umlAssociation){
    super();
    this.umlAssociation = umlAssociation;
  }

  public void setPerformed(ModxEvent modxEvent) {
    umlAssociation.refreshLabels();
    umlAssociation.getPanel();
		// The changed flag is set through a static call on ClassDiagramPanel, so it belongs to the
		// class rather than to the panel of this association.
		ClassDiagramPanel.setChangesOccured(true);
  }

  public void addPerformed(ModxEvent modxEvent) {
    umlAssociation.refreshLabels();
    umlAssociation.getPanel();
		ClassDiagramPanel.setChangesOccured(true);
  }

  public void removeAtPerformed(ModxEvent modxEvent) {
    umlAssociation.refreshLabels();
    umlAssociation.getPanel();
		ClassDiagramPanel.setChangesOccured(true);
  }

  public void removePerformed(ModxEvent modxEvent) {
    umlAssociation.refreshLabels();
    umlAssociation.getPanel();
		ClassDiagramPanel.setChangesOccured(true);
  }

  public void insertAtPerformed(ModxEvent modxEvent) {
    umlAssociation.refreshLabels();
    umlAssociation.getPanel();
		ClassDiagramPanel.setChangesOccured(true);
  }
}
