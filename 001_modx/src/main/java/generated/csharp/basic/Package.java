package generated.csharp.basic;

/**
 * A C# namespace: its classes are written as .cs files, in one folder per namespace part.
 */
public class Package extends generated.java.basic.Package {

	public Package(String name) {
		super(name);
	}

	public Package(String subPackageName, Package parentPackage) {
		super(subPackageName, parentPackage);
	}

	public Package addPackage(String subPackageName) {
		Package _package = new Package(subPackageName, this);
		this.getPackages().add(_package);
		return _package;
	}

	public Class addClass(String className) {
		Class _class = new Class(className, this);
		this.getClasses().add(_class);
		return _class;
	}
}
