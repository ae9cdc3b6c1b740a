/*
 * Keeps a process-wide registry of metamodel packages in a static Vector and resolves names
 * against it. Packages enter through newMetamodel or addMetamodel and leave through
 * removeMetamodel. Name lookups start with getMetaModel, then descend into Namespace contents: one
 * level for get, or segment by segment for getFromQualifiedName.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class Metamodels  extends ModxObjectWithEvents{


	public static final Object instance = new Metamodels();
	
	
	/**
	 * Shared by every static method; packages are kept in insertion order, and Vector.add accepts
	 * the same package twice.
	 */
	public static Vector metamodels = new Vector();
	
	
	public static Package newMetamodel(String nameMetamodel){
		Package metamodel = new Package();
		metamodel.set_name(nameMetamodel);
		metamodels.add(metamodel);
		return metamodel;
	}
	
	public static Package addMetamodel(Package metamodel){
		metamodels.add(metamodel);
		return metamodel;
	}
	
	public static void removeMetamodel(Package metamodel){
		metamodels.remove(metamodel);
		metamodel.listeners = null;
	}
	
	public static Package [] allMetamodels(){
		Package[] array = new Package[metamodels.size()];
		for (int i = 0; i < metamodels.size(); i++) {
			array[i] =  (Package)metamodels.get(i);
		}
		return array;
	}
	
	
	/**
	 * A name without a dot is a metamodel name. Otherwise only the first and third dot-separated
	 * parts are used: "M.contents.C" finds metamodel M, then C among its direct contents. With
	 * "M.contents.P.contents.C", the rest "P.contents.C" is compared as one name. A
	 * NullPointerException, such as from a null name, yields null.
	 */
	public static ModelElement get(String name) {
		try {
			int pointIndice = name.indexOf(".");
			if (pointIndice == -1){ // le nom de recherche ne contient aucun point
				return getMetaModel(name);
			}
			String[] names = getTwoFirstNamesAndRest(name);
			ModelElement current = getMetaModel(names[0]);
			current = findInNamespace(current, names[2]);
			return current;
		} catch(NullPointerException e) {
			return null;
		}
	}
	
	public static ModelElement getFromQualifiedName(String qualifiedName){
		try {
			// String.split takes a regular expression in which '.' matches any character, so dots
			// are swapped for '&' before splitting.
			qualifiedName = qualifiedName.replace('.','&');
			System.out.print(qualifiedName+" = ");
				String [] names = qualifiedName.split("&");
				System.out.println(names.length);
				Package metamodel = Metamodels.getMetaModel(names[0]);
				ModelElement object = metamodel;
				// With no break, the last matching name wins, and a segment with no match leaves
				// the current element unchanged.
				for (int i = 1; i < names.length; i++) {
					Namespace namespace = (Namespace) object;
					ModelElement [] objects = namespace.get_contents();
					for (int j = 0; j < objects.length; j++) {
						if (objects[j].get_name().equals(names[i])){
							object = objects[j];
						}
					}
					
				}
				return object;
		}catch(NullPointerException ex){
			ex.printStackTrace();
			return null;
		}
		
	}
	
	public static Package getMetaModel(String name) {
		for (int i = 0; i < metamodels.size(); i++) {
			Package current = (Package) metamodels.get(i);
			if (current.get_name().equals(name)){
				return current;
			}
		}
		return null;
	}
	
	/**
	 * The name needs at least one dot, or substring(0, -1) throws. "A.B.C.D" gives A, B and "C.D".
	 */
	public static String [] getTwoFirstNamesAndRest(String name) {
		String [] names = new String[3];
		int pointIndice = name.indexOf(".");
		names[0] = name.substring(0,pointIndice);
		name     = name.substring(pointIndice + 1, name.length());	
		pointIndice = name.indexOf(".");
		if(pointIndice==-1) { // there are only two words in name
			names[1] = name;
			names[2] = "";
		}else {
			names[1] = name.substring(0, pointIndice);
	 		names[2] = name.substring(pointIndice + 1, name.length());
		}
		return names;
	}
	
	public static ModelElement findInNamespace(ModelElement current, String name) {
		if (!(current instanceof Namespace)) return null;
		// The word "contents" stands for the namespace itself.
		if (name.equals("contents")) return current;
		Namespace _current = (Namespace) current;
		ModelElement [] contents = _current.get_contents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i].get_name().equals(name)){
				return contents[i];
			}
		}
		return null;
	}
	

}
