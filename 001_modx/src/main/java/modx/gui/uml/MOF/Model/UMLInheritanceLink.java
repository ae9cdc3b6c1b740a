/*
 * Draws an inheritance relation of the model as a link from the subtype's diagram class to the
 * supertype's diagram class, and takes the link off the diagram when the model element reports a
 * removal. Both ends are looked up through the panel's manager, so both classes must already have
 * diagram counterparts before this link is built.
 */
package modx.gui.uml.MOF.Model;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

import modx.MOF.Model.Generalizes;
import modx.core.ModxEvent;
import modx.core.ModxListener;

public class UMLInheritanceLink extends UMLAssociation {
	Generalizes inheritanceLink;

	public UMLInheritanceLink(Generalizes inheritanceLink,
			ClassDiagramPanel panelAppli) {
		// The subtype is the first end and the supertype the second, which is why the two ends get
		// different end types below: 0 for the subtype end and 2 for the supertype end.
		super(
			      panelAppli.getManager().getEquivalentUmlClass( (modx.MOF.Model.Class) inheritanceLink.subtype),
			      panelAppli.getManager().getEquivalentUmlClass( (modx.MOF.Model.Class) inheritanceLink.supertype)
			      );
		this.setSource(inheritanceLink);
		this.panel = panelAppli;
		this.xyObject1 = object1.getPosition().getPoint();
		this.xyObject2 = object2.getPosition().getPoint();
		theListener = new UmlInheritanceListener(this);
		// Registering on the model element lets a removal there reach the listener below, which
		// takes this link out of the diagram.
		inheritanceLink.addModxListener(theListener);
		end1 = new JLabel("");
		middle = new JLabel("");
		end2 = new JLabel("");
		endType1 = 0;
		endType2 = 2;
		
		// a class inheriting from itself gets a loop drawn beside it
		if (object1 == object2) {
			// These three bend points are added only when both ends are the same diagram class.
			pointList.add(new Point2D.Double(100,0));
			pointList.add(new Point2D.Double(100,100));
			pointList.add(new Point2D.Double(10,100));
		}
	}

	public void draw(Graphics2D pen, JPanel currentPanel) {
		super.draw(pen, currentPanel);
	}
	
	public class UmlInheritanceListener implements ModxListener{
		UMLInheritanceLink link;
		public UmlInheritanceListener(UMLInheritanceLink link){
			super();
			this.link = link;
		}

		public void setPerformed(ModxEvent modxEvent) {
		}

		public void addPerformed(ModxEvent modxEvent) {
		}

		public void removeAtPerformed(ModxEvent modxEvent) {
			// Both removal events have the same effect, taking this link off the panel's manager;
			// set and insert events leave the link unchanged.
			UMLInheritanceLink.this.getPanel().getManager().removeUmlObject(this.link);
		}

		public void removePerformed(ModxEvent modxEvent) {
			UMLInheritanceLink.this.getPanel().getManager().removeUmlObject(this.link);
		}

		public void insertAtPerformed(ModxEvent modxEvent) {
		}

		public void metaMenuInvoked(MouseEvent e) {}

	}
}
