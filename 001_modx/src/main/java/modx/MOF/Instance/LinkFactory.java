/*
 * Keeps the links of one Association and keeps both linked objects' reference properties in step
 * with them. addLink and insertLink first drop any links that a single-valued end would no longer
 * allow, then append the new Link and write it into the opposite ends' references. They then fire
 * the factory's add event, followed by the ends' own link events. removeLink undoes this in the
 * same order and finally detaches the Link's listener. Scripts see the factory through the
 * Rhino-facing get and jsGet methods.
 */
package modx.MOF.Instance;

import java.util.Vector;

import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Reference;
import modx.core.ModxObjectWithEvents;

import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;

/*
 * A Link factory is based on an Association. It is also the container of
 * Links.
 */
public class LinkFactory extends ModxObjectWithEvents {

	/**
	 * Links in creation order; insertLink always appends here, whatever index it is given.
	 */
	Vector links = new Vector();
	Association association;
	AssociationEnd leftEnd;
	AssociationEnd rightEnd;
	/**
	 * Cached from leftEnd; when null, no right-end object is updated for that side.
	 */
	Reference leftReference;
	Reference rightReference;
	Space space;

	public LinkFactory(Association association, Space space) {
		this.association = association;
		this.space = space;
		// The association must hold at least two contents, and the first two must be
		// AssociationEnds, or these lines throw.
		leftEnd = (AssociationEnd) association.get_contents()[0];
		rightEnd = (AssociationEnd) association.get_contents()[1];
		setAssociatedReferences();
	}

	public Association getAssociation() {
		return association;
	}

	public AssociationEnd getRightEnd() {
		return rightEnd;
	}

	public AssociationEnd getLeftEnd() {
		return leftEnd;
	}

	public Vector getVectorOfLinks() {
		return links;
	}

	public Link[] getLinks() {

		return (Link[]) links.toArray(new Link[0]);
	}

	/**
	 * Reads the references once; later changes to the ends are not seen until this runs again.
	 */
	public void setAssociatedReferences() {
		leftReference = leftEnd.getCorrespondingReference();
		rightReference = rightEnd.getCorrespondingReference();
	}

	public boolean isLeftReferenceExists() {
		if (leftReference != null) {
			return true;
		}
		return false;
	}

	public boolean isRightReferenceExists() {
		if (rightReference != null) {
			return true;
		}
		return false;
	}

	public void referenceHasBeenAdded(Reference reference) {

	}

	public void referenceHasBeenRemoved(Reference reference) {

	}

	/**
	 * Any upper bound other than 1 counts as multiple, so upper 1 gives a single-valued end and
	 * upper 3 gives a list.
	 */
	public boolean isLeftMultiple() {
		if (leftEnd.get_multiplicity().upper != 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRightMultiple() {
		if (rightEnd.get_multiplicity().upper != 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ends are compared by identity, not equals. The first match in creation order is returned, or
	 * null if there is none.
	 */
	public Link getLink_LeftAndRightGiven(Object leftEnd, Object rightEnd) {
		int i;
		Link currentLink;
		for (i = 0; i < links.size(); i++) {
			currentLink = (Link) links.get(i);
			if (currentLink.getLeftEnd() == leftEnd
					&& currentLink.getRightEnd() == rightEnd) {
				return currentLink;
			}
		}
		return null;
	}

	public Link getLink_LeftGiven(Object leftEnd) {
		int i;
		Link currentLink;
		for (i = 0; i < links.size(); i++) {
			currentLink = (Link) links.get(i);
			if (currentLink.getLeftEnd() == leftEnd) {
				return currentLink;
			}
		}
		return null;
	}

	public Link getLink_RightGiven(Object rightEnd) {
		int i;
		Link currentLink;
		for (i = 0; i < links.size(); i++) {
			currentLink = (Link) links.get(i);
			if (currentLink.getRightEnd() == rightEnd) {
				return currentLink;
			}
		}
		return null;
	}

	public Link[] vectorToArray(Vector result) {
		Link[] resultingLinks = new Link[result.size()];
		for (int i = 0; i < resultingLinks.length; i++) {
			resultingLinks[i] = (Link) result.get(i);
		}
		return resultingLinks;

	}

	public Link[] getLinks_LeftGiven(Object leftEnd) {
		Vector result = new Vector();
		for (int i = 0; i < links.size(); i++) {
			Link currentLink = (Link) links.get(i);
			if (currentLink.getLeftEnd() == leftEnd) {
				result.add(currentLink);
			}
		}
		return vectorToArray(result);
	}

	public Link[] getLinks_RightGiven(Object rightEnd) {
		Vector result = new Vector();
		for (int i = 0; i < links.size(); i++) {
			Link currentLink = (Link) links.get(i);
			if (currentLink.getRightEnd() == rightEnd) {
				result.add(currentLink);
			}
		}
		return vectorToArray(result);
	}

	public Link addLink(Object leftEnd, Object rightEnd) {
		return addLink(leftEnd, rightEnd, null);
	}

	/**
	 * Creating the Link registers its listener on each non-null end before any old link is
	 * removed. The left reference is a property of the right-end object and vice versa, so each
	 * side writes into the opposite end; if a reference exists, that end must be non-null or the
	 * call throws NullPointerException. Without params the add event carries an empty name, and
	 * with params it carries the association's name.
	 */
	public Link addLink(Object leftEnd, Object rightEnd, java.lang.Object[] params) {
		Link link = new Link(this, association, leftEnd, rightEnd);
		removeLinksExceedingSingleEnds(leftEnd, rightEnd);
		
		// add the link to linkFactory before referencing
		links.add(link);
		// now the referencing
		if (isLeftReferenceExists()) {
			if (isLeftMultiple()) {
				link.getRightEnd().addLink(leftReference.get_name(), link);
			} else {
				link.getRightEnd().setLink(leftReference.get_name(), link);
			}
		}
		if (isRightReferenceExists()) {
			if (isRightMultiple()) {
				link.getLeftEnd().addLink(rightReference.get_name(), link);
			} else {
				link.getLeftEnd().setLink(rightReference.get_name(), link);
			}

		}
		if (params == null) {
			fireAddEvent("", link);
		} else {
			fireAddEvent(link.getAssociation().get_name(), link, params);
		}

		// notify the ends of the new link

		if (isLeftReferenceExists()) {
			// The ends announce the change only after the factory's event and after both
			// references are written, so their listeners see a complete state.
			if (isLeftMultiple()) {
				link.getRightEnd().addLink_Event(leftReference.get_name(), link);
			} else {

				link.getRightEnd()
						.setLink_Event(leftReference.get_name(), link);
			}

		}
		if (!(isRightReferenceExists() == false)) {
			if (isRightMultiple()) {
				link.getLeftEnd().addLink_Event(rightReference.get_name(), link);
			} else {

				link.getLeftEnd()
						.setLink_Event(rightReference.get_name(), link);
			}

		}

		return link;
	}

	/**
	 * Removes the links that a new link between these ends would push past a single-valued end.
	 */
	private void removeLinksExceedingSingleEnds(Object leftEnd, Object rightEnd) {
		// For example, left upper 1 with right upper 3 means a right object may have only one left
		// partner, so adding (a, b) first removes every link whose right end is b. With both ends
		// multiple nothing is removed, so repeated pairs can accumulate.
		if (!isLeftMultiple() && !isRightMultiple()) {// One-to-One
			removeLinksWhereLeftEndIs(leftEnd);
			removeLinksWhereRightEndIs(rightEnd);
		}
		if (isLeftMultiple() && (!isRightMultiple())) {// Many-to-One
			removeLinksWhereLeftEndIs(leftEnd);
		}
		if ((!isLeftMultiple()) && isRightMultiple()) {// One-to-Many
			removeLinksWhereRightEndIs(rightEnd);
		} 
	}

	/**
	 * An index of -1 means append. An index only matters on a multiple side, and a single side is
	 * always set. The links vector itself is appended regardless of the index.
	 */
	public Link insertLink(Object leftEnd, Object rightEnd, int indiceOfLeftEnd, int indiceOfRightEnd) {
		Link link = new Link(this, association, leftEnd, rightEnd);
		removeLinksExceedingSingleEnds(leftEnd, rightEnd);
		
		// add the link to linkFactory before referencing
		links.add(link);
		if (isLeftReferenceExists()) {
			if (isLeftMultiple()) {
				if (indiceOfLeftEnd != -1) {
					link.getRightEnd().insertLink(leftReference.get_name(),
							link, indiceOfLeftEnd);
				} else {
					link.getRightEnd().addLink(leftReference.get_name(), link);
				}
			} else {
				link.getRightEnd().setLink(leftReference.get_name(), link);
			}
		}
		if (isRightReferenceExists()) {
			if (isRightMultiple()) {
				if (indiceOfRightEnd != -1) {
					link.getLeftEnd().insertLink(rightReference.get_name(),
							link, indiceOfRightEnd);
				} else {
					link.getLeftEnd().addLink(rightReference.get_name(), link);
				}
			} else {
				link.getLeftEnd().setLink(rightReference.get_name(), link);
			}
		}

		fireAddEvent("", link);// TODO: we did not take into account the index
								// of insertion here

		if (isLeftReferenceExists()) {
			if (isLeftMultiple()) {
				if (indiceOfLeftEnd != -1) {
					link.getRightEnd().insertLink_Event(
							leftReference.get_name(), link, indiceOfLeftEnd);
				} else {
					link.getRightEnd().addLink_Event(leftReference.get_name(),
							link);
				}
			} else {
				link.getRightEnd().setLink_Event(leftReference.get_name(), link);
			}
		}
		if (isRightReferenceExists()) {
			if (isRightMultiple()) {
				if (indiceOfRightEnd != -1) {
					link.getLeftEnd().insertLink_Event(rightReference.get_name(),
							link, indiceOfRightEnd);
				} else {
					link.getLeftEnd().addLink_Event(rightReference.get_name(),
							link);
				}
			} else {
				link.getLeftEnd().setLink_Event(rightReference.get_name(),
						link);
			}
		}
		return link;
	}

	/*
	 * If the reference exists and is multiple, remove the link from the
	 * referencing end. If the reference exists and is single, just
	 * setLink(null). Then fire the remove event for this link.
	 */

	public void removeLink(Link link) {
		System.out.println("Avant la suppression, la linkFactory de "
				+ getAssociation() + " contient " + links.size() + " ÈlÈments");
		// The steps mirror addLink: the link leaves the vector, the opposite ends' references are
		// cleared or shrunk, the factory event fires, and then the ends' events fire. A link that
		// is not in the vector still runs every step.
		links.remove(link);
		if (isLeftReferenceExists()) {
			if (isLeftMultiple()) {
				link.getRightEnd().removeLink(leftReference.get_name(), link);
			} else {
				link.getRightEnd().setLink(leftReference.get_name(),
						null);
			}
		}
		if (isRightReferenceExists()) {
			if (isRightMultiple()) {
				link.getLeftEnd().removeLink(rightReference.get_name(), link);
			} else {
				link.getLeftEnd().setLink(rightReference.get_name(), null);
			}
		}
		fireRemoveEvent("", link);
		System.out.println("un link en moins :" + link.getLeftEnd() + "-"
				+ link.getRightEnd() + " dans la linkFactory de "
				+ getAssociation());

		if (isLeftReferenceExists()) {
			if (isLeftMultiple()) {
				link.getRightEnd().removeLink_Event(leftReference.get_name(), link);
			} else {
				link.getRightEnd().setLink_Event(leftReference.get_name(),
				null);
			}
		}
		if (isRightReferenceExists()) {
			if (isRightMultiple()) {
				link.getLeftEnd().removeLink_Event(rightReference.get_name(), link);
			} else {
				link.getLeftEnd().setLink_Event(rightReference.get_name(), null);
			}
		}
		
		// Detaching last stops the ends from calling back here once the link is gone; Link's
		// listener calls removeLink when an end fires a remove event named remove.
		link.destroy();
		System.out.println("AprËs la suppression, la linkFactory de "
				+ getAssociation() + " contient " + links.size() + " ÈlÈments");

	}

	public void removeLinksWhereLeftEndIs(Object left) {
		int i;
		Link currentLink;
		for (i = 0; i < links.size(); i++) {
			currentLink = (Link) links.get(i);
			if (currentLink.getLeftEnd() == left) {
				removeLink(currentLink);
				// removeLink shrinks the vector, so the next link slides into index i, and
				// stepping back rechecks that slot. For links [x(a), y(a), z(b)] and left end a, x
				// and then y are each removed at index 0, leaving [z].
				i--;
			}
		}
	}

	public void removeLinksWhereRightEndIs(Object right) {
		int i;
		Link currentLink;
		for (i = 0; i < links.size(); i++) {
			currentLink = (Link) links.get(i);
			// Steps back for the same reason as in removeLinksWhereLeftEndIs, since each removal
			// shifts the later links down.
			if (currentLink.getRightEnd() == right) {
				removeLink(currentLink);
				i--;
			}
		}
	}

	public java.lang.Object get(String name, Scriptable start) {
		// Exposes the two-argument addLink to scripts as a Rhino FunctionObject. If reflection
		// fails, the stack trace is printed and the lookup falls through to the superclass get.
		if (name.equals("addLink")) {
			try {
				return new FunctionObject("addLink", getClass()
						.getDeclaredMethod("addLink", new Class[] {
								Object.class, Object.class }), start);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return super.get(name, start);
	}

	public String getClassName() {
		return "MOF.Instance.LinkFactory";
	}

	@Override
	public java.lang.Object jsGetContents() {
		return getLinks();
	}

	@Override
	public String jsGetDescription() {
		// Builds HTML that lists each link as {left-right} by end names, separated by commas:
		// links a-b and c-d give {{a-b}, {c-d}} after the header. Every link needs both ends
		// non-null here.
		String description = ("<HTML>LinkFactory of <B>" + getAssociation()
				.get_name()) + "</B> <BR/>{";
		Link[] links = getLinks();
		for (int k = 0; k < links.length; k++) {
			description += ((k != 0) ? ", " : "") + "{"
					+ links[k].getLeftEnd().get_name() + "-"
					+ links[k].getRightEnd().get_name() + "}";
		}
		description += "}</HTML>";
		return description;
	}

	@Override
	public java.lang.Object jsGetName() {
		return "LinkFactory of " + getAssociation().get_name();
	}

	public String[] jsGetProperties() {
		return arraysForProperties(super.jsGetProperties(), getLinks());
	}

	@Override
	public java.lang.Object jsGetType() {
		return LinkFactory.class;
	}

}
