/*
 * Class is a classifier that walks its generalization graph. It collects inherited structural
 * features, lists direct and transitive superclasses, tests inheritance and finds subclasses among
 * the classes of its containing package. Supertypes that are not Class instances are skipped by
 * these walks. For scripting, get resolves a name against contained elements before the
 * superclass, and jsGetDescription renders the class with its attributes and references as HTML.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxEvent;

import org.mozilla.javascript.Scriptable;

public class Class extends Classifier {

	private boolean isSingleton;

	public Class() {
		super();
	}

	public Class(String name) {
		super();
		set_name(name);
	}
		
	public boolean get_isSingleton() {
		return isSingleton;
	}
	
	public void set_isSingleton(boolean value) {
		this.isSingleton = value;
		fireSetEvent("isSingleton", value);
	}
	
	
	/**
	 * Copies the collected vector into a typed array in the same order: own features first, then
	 * each supertype's, depth-first.
	 */
	public StructuralFeature[] getInheritedOrNotStructuralFeatures() {
		Vector features = getInheritedOrNotStructuralFeaturesAsVector();
		StructuralFeature[] result = new StructuralFeature[features.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (StructuralFeature) features.get(i);
		return result;
	}

	
	public Vector getInheritedOrNotStructuralFeaturesAsVector() {
		Vector features = new Vector();
		_getInheritedOrNotStructuralFeatures(features);
		return features;
	}

	
	/**
	 * Appends rather than clears, so callers pass a fresh vector; a feature reachable through two
	 * supertype paths is added once per path.
	 */
	public void _getInheritedOrNotStructuralFeatures(Vector features) {
		// own structural features first, then those of the supertypes
		ModelElement[] contents = get_contents();
		for (int i = 0; i < contents.length; i++)
			if (contents[i] instanceof StructuralFeature)
				features.add(contents[i]);
		GeneralizableElement[] supTypes = get_supertypes();
		for (int i = 0; i < supTypes.length; i++)
			if (supTypes[i] instanceof Class)
				((Class) supTypes[i])._getInheritedOrNotStructuralFeatures(features);
	}

	public Class[] getAllSuperClasses() {
		Vector result = new Vector();
		getAllSuperClasses(result);
		return (Class[]) result.toArray(new Class[0]);
	}

	/**
	 * With A extending B and C, and both B and C extending D, D is added and walked only through
	 * B; the same contains check also stops the walk on a supertype cycle.
	 */
	public void getAllSuperClasses(Vector putIn) {
		Class[] classes = getSuperClasses();
		for (int i = 0; i < classes.length; i++)
			if (!putIn.contains(classes[i])) {
				putIn.add(classes[i]);
				classes[i].getAllSuperClasses(putIn);
			}
	}

	public Class[] getSuperClasses() {
		Vector result = new Vector();
		GeneralizableElement[] supertypes = get_supertypes();
		for (int i = 0; i < supertypes.length; i++)
			if (supertypes[i] instanceof Class)
				result.add(supertypes[i]);
		return (Class[]) result.toArray(new Class[0]);
	}

	/**
	 * Searches depth-first over direct superclasses, matching by equals at each level before
	 * descending.
	 */
	public boolean inheritsFrom(Class supertype) {
		Class[] classes = getSuperClasses();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].equals(supertype))
				return true;
			if (classes[i].inheritsFrom(supertype))
				return true;
		}
		return false;
	}

	/**
	 * Candidates are only the classes of the containing package, which must be a Package for the
	 * cast to succeed; each one is kept if inheritsFrom reports this class as an ancestor.
	 */
	public Class[] getAllSubClasses(boolean includeItSelf) {
		Vector putIn = new Vector();
		if (includeItSelf)
			putIn.add(this);
		Class[] classes = ((Package) get_container()).getAllClasses();
		for (int i = 0; i < classes.length; i++)
			if (!putIn.contains(classes[i]))
				if (classes[i].inheritsFrom(this))
					putIn.add(classes[i]);
		return (Class[]) putIn.toArray(new Class[0]);
	}

	/**
	 * Fires a SET event named refreshStructures with this class, without changing any field.
	 */
	public void sendRefreshStructuresEvent() {
		fire(new ModxEvent(ModxEvent.SET,
				"refreshStructures", this));
	}

	/**
	 * A contained element whose name matches exactly wins over any superclass property of the same
	 * name.
	 */
	public Object get(String name, Scriptable start) {
		ModelElement[] contents = get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i].get_name().compareTo(name) == 0)
				return contents[i];
		}
		return super.get(name, start);
	}
	
	// ClassName
	public String getClassName() {
		return "MOF.Model.Class";
	}

	public Object jsGetContents() {
		return get_contents();
	}

	public String jsGetDescription() {
		String description = "<HTML>" + "Class " + "<B>" + get_name()
				+ "</B> ";
		// Supertype names follow " inherits from " and are separated by commas. Each attribute or
		// reference gets one indented line that ends in [] when its upper bound is -1, and other
		// contents are left out.
		GeneralizableElement[] classes = get_supertypes();
		if (classes.length > 0)
			description += " inherits from ";
		for (int j = 0; j < classes.length; j++)
			description += ((j != 0) ? "," : " ") + classes[j].get_name();
		description += "{<BR/>";
		ModelElement[] features = get_contents();
		for (int j = 0; j < features.length; j++) {
			if (features[j] instanceof Attribute) {
				Attribute attribute = (Attribute) features[j];
				description += "&nbsp;&nbsp; attribute " + attribute.get_name()
						+ " : " + attribute.get_type()
						+ ((attribute.get_multiplicity().upper == -1) ? "[]" : "")
						+ "<BR/>";
			} else if (features[j] instanceof Reference) {
				Reference reference = (Reference) features[j];
				description += "&nbsp;&nbsp; reference " + reference.get_name()
						+ " : " + reference.get_referencedEnd().get_type()
						+ ((reference.get_referencedEnd().get_multiplicity().upper == -1) ? "[]"
								: "") + "<BR/>";
			}
		}
		description += "}</HTML>";
		return description;
	}

	public Object jsGetName() {
		return get_name();
	}

	public String[] jsGetProperties() {
		return arraysForProperties(super.jsGetProperties(), get_contents());
	}

	public Object jsGetType() {
		return Class.class;
	}

}
