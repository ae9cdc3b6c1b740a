/*
 * Keeps the instance diagram in step with model changes. The constructor registers with the
 * panel's model; add events for links then create diagram links, and remove events drop links or
 * objects, each only when the view type marks the association or class displayable. Set, remove-at
 * and insert-at events are ignored.
 */
package modx.gui.uml.MOF.Instance;

public class ModelListener implements modx.core.ModxListener {
    ModelViewPanel panel;
    /**
     * <p>Constructor for ModelListener.</p>
     *
     * @param panel a {@link modx.gui.uml.MOF.Instance.ModelViewPanel} object.
     */
    public ModelListener(ModelViewPanel panel) {
        this.panel = panel;
        // Registering in the constructor means events arrive as soon as the listener exists, so
        // the panel's model must already be set.
        panel.getModel().addModxListener(this);
    }

    /** {@inheritDoc} */
    public void setPerformed(modx.core.ModxEvent event) {
    }

    /** {@inheritDoc} */
    public void addPerformed(modx.core.ModxEvent event) {
        if (event.modxObjectValue instanceof modx.MOF.Instance.Link) {
            modx.MOF.Instance.Link link = (modx.MOF.Instance.Link)event.modxObjectValue;
            modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association vtAsso = panel.getViewType().getViewTypeElement_Association(link.getAssociation());
            if (!vtAsso.isDisplayable()) return;
            UMLM1Element umlLeft, umlRight;
            // Without explicit endpoints, the diagram elements are looked up from the link's model
            // ends. With them, the first two entries are taken as left and right, and each is
            // discarded if the view manager does not hold it.
            if (event.objectValues == null) 
            {
                umlLeft = panel.getViewManager().getEquivalentUmlM1Element(link.getLeftEnd());
                umlRight = panel.getViewManager().getEquivalentUmlM1Element(link.getRightEnd());
            } 
            else 
            {
                umlLeft = (UMLM1Element)event.objectValues[0];
                umlRight = (UMLM1Element)event.objectValues[1];
                if (!panel.getViewManager().umlObjects.contains(umlLeft)) umlLeft = null;
                if (!panel.getViewManager().umlObjects.contains(umlRight)) umlRight = null;
            }
            // A link is drawn only when both ends are present in the diagram.
            if ((umlLeft == null)  ||  (umlRight == null)) return;
            panel.getViewManager().addM1Link(link, umlLeft, umlRight);
        }
    }

    /** {@inheritDoc} */
    public void removeAtPerformed(modx.core.ModxEvent event) {
    }

    /** {@inheritDoc} */
    public void removePerformed(modx.core.ModxEvent event) {
        if (event.modxObjectValue instanceof modx.MOF.Instance.Link) {
            modx.MOF.Instance.Link link = (modx.MOF.Instance.Link)event.modxObjectValue;
            modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association vtAsso = panel.getViewType().getViewTypeElement_Association(link.getAssociation());
            if (!vtAsso.isDisplayable()) return;
            panel.getViewManager().removeM1Link(link);
        } 
        else if (event.modxObjectValue instanceof modx.MOF.Instance.Object) 
        {
            modx.MOF.Instance.Object object = (modx.MOF.Instance.Object)event.modxObjectValue;
            modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class vtClass = panel.getViewType().getViewTypeElement_Class(object.get_class());
            // Objects of non-displayable classes are skipped before the view manager is asked to
            // remove them.
            if (!vtClass.isDisplayable()) return;
            panel.getViewManager().removeExistingM1Element(object);
        }
    }

    /** {@inheritDoc} */
    public void insertAtPerformed(modx.core.ModxEvent event) {
    }

}
