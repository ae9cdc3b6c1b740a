/*
 * Mirrors a package tree at instance level: each Space wraps one package, and its constructor
 * walks that package's contents to build an ObjectFactory per class, a LinkFactory per association
 * and a child Space per nested package, so building the root builds the whole tree. Factories and
 * child spaces sit in three maps keyed by the simple name of their element. Lookups by simple name
 * stay in this space, while dotted names climb to the root through superSpace and then descend one
 * segment at a time. The Model is registered as a listener on every factory and child space, and
 * the getVectorOf methods gather objects or links from the whole subtree.
 */
package modx.MOF.Instance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import modx.MOF.Model.Association;
import modx.MOF.Model.ModelElement;
import modx.core.ModxObjectWithEvents;

public class Space extends ModxObjectWithEvents {

	// ---------------------------------------------------------------------------------------
	modx.MOF.Model.Package _package;
	/**
	 * Keyed by the class name as it was when the factory was added; after a rename the key goes
	 * stale until renameObjectFactory re-keys it.
	 */
	HashMap objectFactories = new HashMap();
	HashMap linkFactories = new HashMap();
	HashMap subSpaces = new HashMap();
	/**
	 * Shared by every Space; getNumberFromIdCounter returns the current value and then increments
	 * it, so from the initial 0 successive calls give 0, 1, 2.
	 */
	public static int idCounter = 0;

	Space superSpace;
	Model model;
	PackageListenerSpace packageListener;

	// ---------------------------------------------------------------------------------------
	//
	// constructors
	//
	// ---------------------------------------------------------------------------------------
	public Space(modx.MOF.Model.Package p, Space s, Model m) {
		_package = p;
		superSpace = s;
		model = m;
		addModxListener(m);
		// The fields must be set before this call, since it hands this space and model to every
		// new factory and child Space; child Spaces build their own contents here too, so the
		// whole subtree exists before the constructor returns.
		createFactories();
		packageListener = new PackageListenerSpace(p, this);
	}

	public Space(modx.MOF.Model.Package p, Model m) {
		// Builds a root space: with no superSpace, dotted lookups resolve from here.
		this(p, null, m);
	}

	// ---------------------------------------------------------------------------------------

	public modx.MOF.Model.Package getPackage() {
		return _package;
	}

	public Space getSuperSpace() {
		return superSpace;
	}

	public Model getModel() {
		return model;
	}

	public static int getNumberFromIdCounter() {
		return idCounter++;
	}

	// ---------------------------------------------------------------------------------------

	public void createFactories() {
		// Contents that are not a Class, Association or Package are skipped, and a later element
		// whose simple name matches an earlier one of the same kind replaces it in the map.
		ModelElement mes[] = _package.get_contents();
		for (int i = 0; i < mes.length; i++) {
			if (mes[i] instanceof modx.MOF.Model.Class)
				addObjectFactory((modx.MOF.Model.Class) mes[i]);
			else if (mes[i] instanceof Association)
				addLinkFactory((Association) mes[i]);
			else if (mes[i] instanceof modx.MOF.Model.Package)
				addSpace((modx.MOF.Model.Package) mes[i]);
		}
	}

	/**
	 * Appends into the given vector, or a new one when null, this space's objects first and then
	 * each child's, passing the same vector down so one vector collects the whole subtree; order
	 * within a level follows HashMap iteration and is not fixed.
	 */
	public Vector getVectorOfObjects(Vector v) {
		Vector vector = v;
		if (vector == null)
			vector = new Vector();
		// this space objects
		Collection c = objectFactories.values();
		Iterator i = c.iterator();
		while (i.hasNext()) {
			ObjectFactory s = (ObjectFactory) i.next();
			vector.addAll(s.getVectorOfObjects());
		}
		// sub spaces objects
		c = subSpaces.values();
		i = c.iterator();
		while (i.hasNext()) {
			Space s = (Space) i.next();
			s.getVectorOfObjects(vector);
		}
		return vector;
	}

	/**
	 * Same accumulation as getVectorOfObjects, over link factories and child spaces.
	 */
	public Vector getVectorOfLinks(Vector v) {
		Vector vector = v;
		if (vector == null)
			vector = new Vector();
		// this space links
		Collection c = linkFactories.values();
		Iterator i = c.iterator();
		while (i.hasNext()) {
			LinkFactory s = (LinkFactory) i.next();
			vector.addAll(s.getVectorOfLinks());
		}
		// sub spaces links
		c = subSpaces.values();
		i = c.iterator();
		while (i.hasNext()) {
			Space s = (Space) i.next();
			s.getVectorOfLinks(vector);
		}
		return vector;
	}

	public Object[] getAllObjects() {
		return (Object[]) getVectorOfObjects(null).toArray(new Object[0]);
	}

	public Link[] getAllLinks() {
		return (Link[]) getVectorOfLinks(null).toArray(new Link[0]);
	}

	// ---------------------------------------------------------------------------------------
	//
	// objectFactories
	//
	// ---------------------------------------------------------------------------------------
	public ObjectFactory getObjectFactory(String name) {
		// A simple name is looked up here only. A dotted name first climbs to the root. The root
		// then splits at the last dot, so "A.B.C" becomes
		// findEquivalentSubSpace("A.B").getObjectFactory("C"), where "A", the root package's own
		// name, gives the root itself.
		if (name.indexOf('.') == -1) {
			return (ObjectFactory) objectFactories.get(name);
		} else {
			if (superSpace != null) // on peut tjrs demander une premiere fois
									// (a la racine)
				return superSpace.getObjectFactory(name);
			else { // apres avoir obtenu la racine, on descend l'arbre ? le nom
					// complet
				int index = name.lastIndexOf('.');
				return findEquivalentSubSpace(name.substring(0, index)).getObjectFactory(name.substring(index + 1));
			}
		}
	}

	public ObjectFactory getObjectFactory(modx.MOF.Model.Class _class) {
		// A class owned directly by this package is found by simple name here; any other goes
		// through its qualified name, which the String overload resolves from the root.
		if (_class.get_container() == _package)
			return getObjectFactory(_class.get_name());
		else
			return getObjectFactory(_class.qualifiedName());
	}

	public ObjectFactory addObjectFactory(modx.MOF.Model.Class m) {
		ObjectFactory os = new ObjectFactory(m, this);
		// put replaces any factory already stored under this name.
		objectFactories.put(m.get_name(), os);
		os.addModxListener(model);
		return os;
	}

	public void removeObjectFactory(String name) {
		// The name must be known here: an unknown simple name gives null and the next line throws
		// NullPointerException. Objects are removed while the model still listens to the factory.
		ObjectFactory os = getObjectFactory(name);
		Object[] objs = os.getObjects();
		for (int i = 0; i < objs.length; i++)
			os.removeObject(objs[i]);
		os.removeModxListener(model);
		objectFactories.remove(name);
	}

	public void removeObjectFactory(modx.MOF.Model.Class m) {
		// Looks up by the class's current name; if the map still holds the factory under an older
		// name, getCurrentKeyForObjectFactory is what finds that key.
		removeObjectFactory(m.get_name());
	}

	public String getCurrentKeyForObjectFactory(modx.MOF.Model.Class m) {
		// Scans by identity of the factory's class rather than by name, so it finds the entry even
		// after the class was renamed; null when no factory wraps this class.
		Set s = objectFactories.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			ObjectFactory os = (ObjectFactory) objectFactories.get(key);
			if (os.get_class() == m)
				return key;
		}
		return null;
	}

	public void renameObjectFactory(modx.MOF.Model.Class m) {
		String key = getCurrentKeyForObjectFactory(m);
		if (key == null)
			return; // inexistant!
		// The entry under the old key is dropped and a new ObjectFactory is created under the
		// class's current name.
		objectFactories.remove(key);
		addObjectFactory(m);
	}

	// ---------------------------------------------------------------------------------------
	//
	// linkfactories
	//
	// ---------------------------------------------------------------------------------------
	public LinkFactory getLinkFactory(String name) {
		// Resolves names exactly as getObjectFactory(String) does, over link factories.
		if (name.indexOf('.') == -1) {
			return (LinkFactory) linkFactories.get(name);
		} else {
			if (superSpace != null) // on peut tjrs demander une premiere fois
									// (a la racine)
				return superSpace.getLinkFactory(name);
			else { // apres avoir obtenu la racine, on descend l'arbre ? le nom
					// complet
				int index = name.lastIndexOf('.');
				return findEquivalentSubSpace(name.substring(0, index)).getLinkFactory(name.substring(index + 1));
			}
		}
	}

	public LinkFactory getLinkFactory(Association o) {
		// An association owned directly by this package is found by simple name; any other goes
		// through its qualified name from the root.
		if (o.get_container() == _package)
			return getLinkFactory(o.get_name());
		else
			return getLinkFactory(o.qualifiedName());
	}

	public LinkFactory addLinkFactory(Association m) {
		LinkFactory os = new LinkFactory(m, this);
		linkFactories.put(m.get_name(), os);
		os.addModxListener(model);
		return os;
	}

	public void removeLinkFactory(String name) {
		// As in removeObjectFactory, the name must be known here or the next line throws
		// NullPointerException; links are removed before the model stops listening.
		LinkFactory os = getLinkFactory(name);
		Link[] links = os.getLinks();
		for (int i = 0; i < links.length; i++)
			os.removeLink(links[i]);
		os.removeModxListener(model);
		linkFactories.remove(name);
	}

	public void removeLinkFactory(Association m) {
		removeLinkFactory(m.get_name());
	}

	public String getCurrentKeyForLinkFactory(Association m) {
		// Identity scan on the factory's association, so a renamed association is still found
		// under its old key; null if absent.
		Set s = linkFactories.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			LinkFactory os = (LinkFactory) linkFactories.get(key);
			if (os.getAssociation() == m)
				return key;
		}
		return null;
	}

	public void renameLinkFactory(Association m) {
		String key = getCurrentKeyForLinkFactory(m);
		if (key == null)
			return; // inexistant!
		// The old key is dropped and a new LinkFactory is built under the association's current
		// name.
		linkFactories.remove(key);
		addLinkFactory(m);
	}

	// ---------------------------------------------------------------------------------------
	//
	// subspaces
	//
	// ---------------------------------------------------------------------------------------
	public Space findEquivalentSubSpace(String name) {
		// Walks one segment per call: "A.B.C" becomes getSpace("A").findEquivalentSubSpace("B.C").
		// Called on the root with a qualified name, the first segment equals the root's package
		// name and getSpace returns the root itself. A missing segment yields null, and the
		// following call throws NullPointerException.
		int i = name.indexOf('.');
		if (i == -1)
			return getSpace(name);
		else
			return getSpace(name.substring(0, i)).findEquivalentSubSpace(name.substring(i + 1));
	}

	public Space getSpace(String name) {
		if (name.indexOf('.') == -1) {
			// un nom qualifie commence par le nom du paquetage racine
			if (superSpace == null && name.equals(_package.get_name()))
				return this;
			return (Space) subSpaces.get(name);
		} else {
			// A dotted name is first passed up to the root, then walked down by
			// findEquivalentSubSpace.
			if (superSpace != null) // on peut tjrs demander une premiere fois
									// (a la racine)
				return superSpace.getSpace(name);
			else
				// apres avoir obtenu la racine, on descend l'arbre ? le nom
				// complet
				return findEquivalentSubSpace(name);
		}
	}

	public Space getSpace(modx.MOF.Model.Package p) {
		// A package owned directly by this one is found by simple name; any other goes through its
		// qualified name from the root.
		if (p.get_container() == _package)
			return getSpace(p.get_name());
		else
			return getSpace(p.qualifiedName());
	}

	public Space addSpace(modx.MOF.Model.Package p) {
		// The new Space builds its own factories and child spaces in its constructor, so adding a
		// package adds its whole subtree.
		Space os = new Space(p, this, model);
		subSpaces.put(p.get_name(), os);
		os.addModxListener(model);
		return os;
	}

	public void removeSpace(String name) {
		// Only unlinks the child from this space and the model; its factories and objects are not
		// removed here.
		Space os = getSpace(name);
		os.removeModxListener(model);
		subSpaces.remove(name);
	}

	public void removeSpace(modx.MOF.Model.Package p) {
		removeSpace(p.get_name());
	}

	public String getCurrentKeyForSpace(modx.MOF.Model.Package _package) {
		// Identity scan on each child's package, so a renamed package is still found under its old
		// key; null if absent.
		Set s = subSpaces.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Space os = (Space) subSpaces.get(key);
			if (os.getPackage() == _package)
				return key;
		}
		return null;
	}

	public void renameSpace(modx.MOF.Model.Package _package) {
		String key = getCurrentKeyForSpace(_package);
		if (key == null)
			return; // inexistant!
		// The old key is dropped and a new Space, with new factories, is built for the package
		// under its current name.
		subSpaces.remove(key);
		addSpace(_package);
	}

} // class
