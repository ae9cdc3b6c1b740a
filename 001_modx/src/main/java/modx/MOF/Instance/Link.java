package modx.MOF.Instance;

import modx.MOF.Model.Association;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObjectWithEvents;

// Um Link liga uma Association, um extremo esquerdo e um extremo direito.
// Os extremos são objetos (e não arrays de objetos). O link é igualmente um
// elemento da linkFactory. Chamar destroy para remover o listener registado
// nos extremos.
public class Link extends ModxObjectWithEvents {
	Object leftEnd;
	Object rightEnd;
	Association association;
	LinkFactory linkFactory;
	ModxListener listener;

	public Link(LinkFactory linkFactory, Association association,
			Object leftEnd, Object rightEnd) {
		// Inside the anonymous adapter, this would be the adapter, so the link is captured here.
		final Link self = this;
		this.linkFactory = linkFactory;
		this.association = association;
		this.leftEnd = leftEnd;
		this.rightEnd = rightEnd;
		// The same listener goes on both ends. A "remove" from either end drops this link from its
		// factory.
		listener = new ModxAdapter() {
			@Override
			public void removePerformed(ModxEvent e) {
				if (e.propertyName.equals("remove")) {
					getLinkFactory().removeLink(self);
				}
			}

		};
		// Either end may be null, and then no listener is attached there.
		if (leftEnd != null) {
			leftEnd.addModxListener(listener);
		}
		if (rightEnd != null) {
			rightEnd.addModxListener(listener);
		}
	}

	public Association getAssociation() {
		return association;
	}

	public LinkFactory getLinkFactory() {
		return linkFactory;
	}

	public Object getLeftEnd() {
		return leftEnd;
	}

	public Object getRightEnd() {
		return rightEnd;
	}

	public void destroy() {
		if (leftEnd != null) {
			leftEnd.removeModxListener(listener);
			System.out.println("removeModxListener de " + listener + " from "
					+ leftEnd);
		}
		if (rightEnd != null) {
			rightEnd.removeModxListener(listener);
			System.out.println("removeModxListener de " + listener + " from "
					+ rightEnd);
		}

	}

}
