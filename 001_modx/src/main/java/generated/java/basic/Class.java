/*
 * Models one generated Java class and renders it as source. Callers register imports, attributes,
 * constructors and methods, each kept in insertion order. write emits the package line, the
 * imports, the header and a braced body holding attributes, a blank line, constructors and
 * methods. writeClass saves that text as Name.java, and the Package tree calls writeClass for each
 * class it holds.
 */
package generated.java.basic;

import generated.Content;
import generated.Types;
import generated.Visibility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

// This class generates .java files from the .device specifications
public class Class 
{
	protected Vector<Attribute> attributes;
	protected Vector<Constructor> constructors;	
	protected Vector<Method> methods;
	private Vector<String> imports;
	public String name;
	protected Package _package;
	
	/**
	 * Null means no extends clause is written.
	 */
	public String superclass = null; 
	
	public Class (String className, Package classPackage) {
		this.name = className ;
		this._package = classPackage;
		this.setAttributes(new Vector<Attribute>());
		this.constructors = new Vector<Constructor>();
		this.methods = new Vector<Method>();
		this.setImports(new Vector<String>());
	}

	public void addImport(String _import) {
		this.getImports().add(_import);
	}


	public Attribute addAttribute_String(int visibility, String name, String type, String value) {
		// Resolves to the overload taking an Object value, as addAttribute_Object does.
		return addAttribute(visibility, name, type, value);
	}
	
	public Attribute addAttribute(int visibility, String name, int type, String value) {
		// The int type is mapped through Types.toString, so Types.OBJECT becomes "Object".
		return addAttribute(visibility, name, Types.toString(type), value);
	}
	
	public Attribute addAttribute_Object(int visibility, String name, String type, Object value) {
		return addAttribute(visibility, name, type, value);
	}
	
	public Attribute addAttribute(int visibility, String name, String type, Object value) {
		// Visibility becomes its keyword here, so Visibility.NONE stores an empty string.
		Attribute attribute = new Attribute(Visibility.toString(visibility), name, type, value);
		this.getAttributes().add(attribute);
		return attribute;
	}
	
	public Attribute addAttribute(int visibility, String name, String type) {
		// An empty string, not null, is passed as the value.
		return addAttribute(visibility, name, type, "");
	}
	
	public Constructor addConstructor(int visibility) {
		Constructor constructor = new Constructor(this, visibility);
		constructors.add(constructor);
		return constructor;
	}
	
	public void writeClass(File directory) { 
		Content content = new Content();
		write(content);
		// The file name is the simple class name, placed inside the directory its package created.
		File classFile = new File(directory, name+".java");
		System.out.println(classFile.getAbsolutePath());
		saveContentInFile(content.toString(), classFile);
	}
	
	// Writes the package, the imports, the class header, then attributes, constructors and methods
	public void write(Content content) {
		writePackageDefinition(content);
		writeImports(content);
		writeClassDefinition(content);
		// The header has no line break, so for class Lamp with superclass Base the brace ends the
		// line "public class Lamp extends Base {".
		content.startBlock();
		writeAttributesDefinition(content);
		// Leaves an empty line between the attributes and the first constructor.
		content.addLine();
		writeConstructors(content);
		writeMethods(content);
		content.endBlock();
		
	}
	


	protected void writeMethods(Content content) {
		for (Method method : methods) { 
			method.write(content);
		}
	}

	protected void writeClassDefinition(Content content) {
		content.add("public class "+name+" ");
		writeSuperClass(content);
	}


	protected void writeSuperClass(Content content) {
		if (superclass != null) { 
			content.add("extends "+superclass+" ");
		}
	}

	public void writeImports(Content content) {
		for (String _import : getImports()) {
			content.addLine("import "+_import+";");
		}
	}
	


	protected void writeConstructors(Content content) {
		for (Constructor constructor : constructors) { 
			constructor.write(content);
		}
	}


	protected void writeAttributesDefinition(Content content) {
		for (Attribute attribute : getAttributes()) {
			attribute.writeDefinition(content);
		}
		
	}


	
	public void writePackageDefinition(Content content) {
		// The dotted name comes from the package chain: package lamp under root userSide gives
		// "package userSide.lamp;".
		content.addLine("package "+this._package.getQualifiedName()+";");
	}

	/**
	 * Any existing file is deleted and recreated; errors are printed and rethrown as a
	 * RuntimeException, so the caller learns the save failed.
	 */
	static public void saveContentInFile(String content, File file) {
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream toWriteFic = new FileOutputStream(file);
			PrintStream _out = new PrintStream(toWriteFic);
			_out.print(content);
			_out.close();
			// PrintStream swallows write errors, so checkError is the only way to see them. It is
			// checked after close so buffered output has been flushed first.
			if (_out.checkError()) {
				throw new IOException("Could not write " + file.getAbsolutePath());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Could not save " + file.getAbsolutePath(), ex);
		}
	}

	public Method addMethod(int visibility, int type, String methodName) {
		// Both overloads append the method and return it so the caller can fill its body; methods
		// are written in the order they were added.
		Method method = new Method(this, visibility, type, methodName);
		methods.add(method);
		return method;
	}
	
	public Method addMethod(int visibility, String type, String methodName) {
		Method method = new Method(this, visibility, type, methodName);
		methods.add(method);
		return method;
	}

	
	public String qualifierName() {
		// For class Lamp in userSide.lamp this gives "userSide.lamp.Lamp".
		return _package.getQualifiedName()+"."+name;
	}



	public void setImports(Vector<String> imports) {
		this.imports = imports;
	}



	public Vector<String> getImports() {
		return imports;
	}



	public void setAttributes(Vector<Attribute> attributes) {
		this.attributes = attributes;
	}



	public Vector<Attribute> getAttributes() {
		return attributes;
	}



	public String getSuperclass() {
		return superclass;
	}



	public void setSuperclass(String superclass) {
		this.superclass = superclass;
	}




}
