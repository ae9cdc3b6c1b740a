package modx.MOF.Model;

import java.util.Vector;

import modx.gui.code.Models;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.mozilla.javascript.Scriptable;

/**
 * A package in the model: a namespace whose contents are filtered by type into subpackages,
 * classes, associations and enumerations, either directly or across the whole subtree. The subtree
 * walk in getAllSubPackages feeds every "All" method, and most name lookups scan the resulting
 * arrays. For scripting, get resolves property names for a Rhino Scriptable, and the js methods
 * supply contents, an HTML description, the name, property names and the type.
 */
public class Package extends GeneralizableElement {

	public Package(){}

	public Package(String name){
		set_name(name);
	}

	/**
	 * Only delegates to Namespace, which fires the contents remove event.
	 */
	public void removeALinkToA_containedElement_Event(Contains link){
		super.removeALinkToA_containedElement_Event(link);
	}



	/**
	 * Depth-first pre-order: if P contains A and B, and A contains A1, the result is P, A, A1, B.
	 */
	public Package [] getAllSubPackagesAndItself() {
		Vector result = new Vector();
		result.add(this);
		this.getAllSubPackages(result);
		return (Package []) result.toArray(new Package[0]);
	}


	public Package [] getAllSubPackages() {
		Vector result = new Vector();
		getAllSubPackages(result);
		return (Package []) result.toArray(new Package[0]);
	}

	/**
	 * Appends into the caller's Vector, so one list is shared through the whole recursion.
	 */
	public void getAllSubPackages(Vector putIn) {
		Package [] packages = this.getPackages();
		for (int i = 0; i < packages.length; i++) {
			putIn.add(packages[i]);
			packages[i].getAllSubPackages(putIn);
		}
	}

	/**
	 * Direct contents only, kept in contents order.
	 */
	public Package [] getPackages() {
		Vector result = new Vector();
		ModelElement [] contents = this.get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] instanceof Package) result.add(contents[i]);
		}
		return (Package []) result.toArray(new Package[0]);
	}

	public Association [] getAssociations(){
		Vector result = new Vector();
		ModelElement [] contents = this.get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] instanceof Association) result.add(contents[i]);
		}
		return (Association []) result.toArray(new Association[0]);
	}

	public Association [] getAllAssociations(){
		Vector result = new Vector();
		Package [] packages = this.getAllSubPackagesAndItself();
		for (int i = 0; i < packages.length; i++) {
			Association [] assos = packages[i].getAssociations();
			for (int j = 0; j < assos.length; j++) {
				result.add(assos[j]);
			}
		}
		return (Association []) result.toArray(new Association[0]);
	}

	/**
	 * compareTo()==0 means equal strings. The argument must be a full qualified name such as
	 * "M.P.R", and the whole subtree is searched.
	 */
	public Association getAssociationByName(String name){
		Package [] packages = this.getAllSubPackagesAndItself();
		for (int i = 0; i < packages.length; i++) {
			Association [] assos = packages[i].getAssociations();
			for (int j = 0; j < assos.length; j++) {
				if (assos[j].qualifiedName().compareTo(name)==0) return assos[j];
			}
		}
		return null;
	}

	public Class [] getClasses(){
		Vector result = new Vector();
		ModelElement [] contents = this.get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] instanceof Class) result.add(contents[i]);
		}
		return (Class []) result.toArray(new Class[0]);
	}

	public Class getClassByName(String name){
		Package [] packages = this.getAllSubPackagesAndItself();
		for (int i = 0; i < packages.length; i++) {
			Class [] classes = packages[i].getClasses();
			for (int j = 0; j < classes.length; j++) {
				if (classes[j].qualifiedName().compareTo(name)==0) return classes[j];
			}
		}
		return null;
	}

	/**
	 * Unlike getClassByName, this matches the short name among direct contents only.
	 */
	public Class getClass(String name){
		Class [] classes = this.getClasses();
		for (int j = 0; j < classes.length; j++) {
			if (classes[j].get_name().compareTo(name)==0) return classes[j];
		}
		return null;
	}


	/**
	 * Matches the short name across the whole subtree and returns the first hit in subtree order.
	 */
	public Enumeration getEnumeration(String name){
		Enumeration [] enumerations = this.getAllEnumerations();
		for (int j = 0; j < enumerations.length; j++) {
			if (enumerations[j].get_name().compareTo(name)==0) return enumerations[j];
		}
		return null;

	}

	public Class [] getAllClasses(){
		Vector result = new Vector();
		Package [] packages = this.getAllSubPackagesAndItself();
		for (int i = 0; i < packages.length; i++) {
			Class [] classes = packages[i].getClasses();
			for (int j = 0; j < classes.length; j++) {
				result.add(classes[j]);
			}
		}
		return (Class []) result.toArray(new Class[0]);
	}

	public Enumeration[] getAllEnumerations() {
		Vector result = new Vector();
		Package[] packages = this.getAllSubPackagesAndItself();
		for (int i = 0; i < packages.length; i++) {
			Enumeration[] enumerations = packages[i].getEnumerations();
			for (int j = 0; j < enumerations.length; j++) {
				result.add(enumerations[j]);
			}
		}
		return (Enumeration[]) result.toArray(new Enumeration[0]);
	}
	private Enumeration [] getEnumerations(){
		Vector result = new Vector();
		ModelElement [] contents = this.get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] instanceof Enumeration) result.add(contents[i]);
		}
		return (Enumeration []) result.toArray(new Enumeration[0]);
	}


	/**
	 * Order sets precedence: classes, then associations, then enumerations, each matched by short
	 * name across the subtree. After those come the two reserved names, then the superclass
	 * lookup. A class named "__models" would be returned instead of a Models object.
	 */
	public Object get(String name , Scriptable start){
		Class [] classes= this.getAllClasses();
		for (int j = 0; j < classes.length; j++) {
			if (classes[j].get_name().compareTo(name)==0) return classes[j];
		}
		Association [] associations= this.getAllAssociations();
		for (int j = 0; j < associations.length; j++) {
			if (associations[j].get_name().compareTo(name)==0) return associations[j];
		}
		Enumeration [] enumerations = this.getAllEnumerations();
		for (int j = 0; j < enumerations.length; j++) {
			if (enumerations[j].get_name().compareTo(name)==0) return enumerations[j];
		}
		if(name.equals("__models")){
			// A new Models wrapper is built on every lookup.
			return new Models(this);
		}
		if(name.equals("__concreteSyntaxes")){
			return ViewTypes.getViewTypes( this);
		}
		return super.get(name, start);
	}

	@Override
	public String getClassName() {
		return "MOF.Model.Package";
	}

	// DYNAMIC METHODS
	public Object jsGetContents(){
		return this.get_contents();
	}

	public String jsGetDescription(){
		// Each section lists the whole subtree, not only the direct contents.
		String description = "<HTML>Package <B>"+get_name()+"</B> {<BR/>";
		description += "<table><tr><td valign='top'>Classes : </td><td>";
		Class[] classes = this.getAllClasses(); 
		for (int j = 0; j < classes.length; j++) {
			description += "    "+classes[j].get_name() + "<BR/>";
		}
		description += "</td></tr></table>";
		description +=  "<table><tr><td valign='top'>Associations :</td><td>"; 
		Association[] associations = this.getAllAssociations(); 
		for (int j = 0; j < associations.length; j++) {
			description += "    "+associations[j].get_name() + "<BR/>";
		}
		description += "</td></tr></table>"; 
		description += "<table><tr><td valign='top'>Enumerations :</td><td>"; 
		Enumeration[] enumerations = this.getAllEnumerations(); 
		for(int j=0; j < enumerations.length; j++){
			description += "    "+enumerations[j].get_name() + "<BR/>";
		}
		description += "</td></tr></table>";
		description += "}</HTML>" ;
		return description;
	}
	public Object jsGetName(){
		return get_name();
	}
	public String[] jsGetProperties(){
		// The property names join the inherited ones with every class, association and enumeration
		// in the subtree.
		return this.arraysForProperties(super.jsGetProperties(), this.getAllClasses(), this.getAllAssociations(), this.getAllEnumerations());
	}

	public Object jsGetType(){
		return Package.class;
	}

	public String[] arraysForProperties(Object[] array1, Object[] array2){
		return super.arraysForProperties(array1, array2);
	}
}
