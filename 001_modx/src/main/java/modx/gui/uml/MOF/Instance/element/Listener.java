/*
 * Relays model change events to one graphic element: a set of the property named "__name"
 * refreshes the element's name, while any other set and every add, remove, removeAt or insertAt
 * refreshes its properties.
 */
package modx.gui.uml.MOF.Instance.element;

import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.gui.uml.MOF.Instance.UMLM1Element;

public class Listener implements ModxListener {
    /**
     * The element refreshed on every event; the constructor fixes it.
     */
    UMLM1Element graphicElement;

    public Listener(UMLM1Element graphicElement) {
        this.graphicElement = graphicElement;
    }

    /* ModxListener */

    @Override
    public void setPerformed(ModxEvent event) {
        if (event.propertyName.equals("__name")) {
            this.graphicElement.refreshName();
        } else {
            this.graphicElement.refreshProperties();
        }
    }

    @Override
    public void addPerformed(ModxEvent event) {
        this.graphicElement.refreshProperties();
    }

    @Override
    public void removeAtPerformed(ModxEvent event) {
        this.graphicElement.refreshProperties();
    }

    @Override
    public void removePerformed(ModxEvent event) {
        this.graphicElement.refreshProperties();
    }

    @Override
    public void insertAtPerformed(ModxEvent event) {
        this.graphicElement.refreshProperties();
    }

    /* end ModxListener */
}
