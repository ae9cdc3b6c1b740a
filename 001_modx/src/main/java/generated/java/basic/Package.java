/*
 * Forms a tree of generated packages, each holding its classes, interfaces and subpackages in
 * insertion order. Child packages keep a link to their parent, which gives the dotted qualified
 * name. writeInDirectory mirrors the tree as nested directories and writes each class file into
 * its own package's directory.
 */
package generated.java.basic;

import java.io.File;
import java.util.Vector;

public class Package
{
	private String name;
	private Vector<Class> classes;
	private Vector<Package> packages;
	Package parent = null;
	
	public static Package createPackage(String name) {
		return new Package(name);
	}
	

	

	public static Package staticObject = new Package("null");

	
	public Package (String name){
		this.setName(name);
		this.setClasses(new Vector<Class>());
		this.setPackages(new Vector<Package>());
	}
	
	public Package (String subPackageName, Package parentPackage){
		this(subPackageName);
		this.parent = parentPackage;
	}
	
	public Package addPackage(String subPackageName) { 
		Package _package = new Package(subPackageName, this);
		this.getPackages().add(_package);
		return _package;
	}
	
	public Class addClass(String className) { 
		Class _class = new Class (className, this);
		this.getClasses().add(_class);
		return _class;
	}
	
	public Interface addInterface(String interfaceName) { 
		Interface _interface = new Interface (interfaceName, this);
		this.getClasses().add(_interface);
		return _interface;
	}
	

	public String getQualifiedName() {
		// Recurses up to the root: lamp under userSide gives "userSide.lamp", and a root returns
		// its bare name.
		return (parent ==null?"":parent.getQualifiedName()+".")+this.getName();
	}
	
	public void writeInDirectory(String pathDirectory) {
		writeInDirectory(new File(pathDirectory));
	}
	
	public void writeInDirectory(File directory) { 
		if (directory.exists() && (!directory.isDirectory()))
		{
			System.out.println("file is not a directory");
			return;
		}
		// Only a root creates the target directory, and mkdir makes one level only, so the root's
		// parent directory must already exist.
		if ((parent == null) && (!directory.exists())) directory.mkdir() ;
		// Each package writes into a subdirectory named after its simple name, so the qualified
		// name becomes a path.
		File packageDirectory = new File(directory, this.getName());
		if (!packageDirectory.exists()) packageDirectory.mkdir();
		// Classes are written before the subpackages are recursed into.
		for (Class _class : this.getClasses()) {
			_class.writeClass(packageDirectory);
		}
		for (Package _package : this.getPackages()) { 
			_package.writeInDirectory(packageDirectory);
		}
	}




	public void setClasses(Vector<Class> classes) {
		this.classes = classes;
	}




	public Vector<Class> getClasses() {
		return classes;
	}




	public void setPackages(Vector<Package> packages) {
		this.packages = packages;
	}




	public Vector<Package> getPackages() {
		return packages;
	}




	public void setName(String name) {
		this.name = name;
	}




	public String getName() {
		return name;
	}




	public Package getParent() {
		return parent;
	}
	

}
