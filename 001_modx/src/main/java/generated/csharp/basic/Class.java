/*
 * Writes a C# class to a .cs file: "using" lines, then a namespace block wrapping the class block,
 * whose fields, constructors and methods are written by the inherited Java writers.
 */
package generated.csharp.basic;

import generated.Content;

import java.io.File;

/**
 * A C# class: the imports are "using" lines and the class is written inside its namespace.
 */
public class Class extends generated.java.basic.Class {

	public Class(String className, generated.java.basic.Package classPackage) {
		super(className, classPackage);
	}

	public void writeClass(File directory) {
		Content content = new Content();
		write(content);
		File classFile = new File(directory, name+".cs");
		System.out.println(classFile.getAbsolutePath());
		saveContentInFile(content.toString(), classFile);
	}

	/**
	 * Two nested startBlock/endBlock pairs put the class inside the namespace; the ends must match
	 * the starts.
	 */
	public void write(Content content) {
		writeImports(content);
		content.addLine();
		content.addLine("namespace "+_package.getQualifiedName());
		content.startBlock();
		writeClassDefinition(content);
		content.startBlock();
		writeAttributesDefinition(content);
		content.addLine();
		writeConstructors(content);
		writeMethods(content);
		content.endBlock();
		content.endBlock();
	}

	public void writeImports(Content content) {
		for (String _import : getImports()) {
			content.addLine("using "+_import+";");
		}
	}

	/**
	 * C# names the base class after a colon, e.g. "Wse.Listener" gives ": Wse.Listener ".
	 */
	protected void writeSuperClass(Content content) {
		if (superclass != null) {
			content.add(": "+superclass+" ");
		}
	}
}
