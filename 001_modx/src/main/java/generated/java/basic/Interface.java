package generated.java.basic;

import generated.Content;

/**
 * Written like a class, with "interface" in its header and its methods without body.
 */
public class Interface extends Class {

	public Interface(String interfaceName, Package interfacePackage) {
		super(interfaceName, interfacePackage);
	}

	protected void writeClassDefinition(Content content) {
		content.add("public interface "+name+" ");
		writeSuperClass(content);
	}

	protected void writeMethods(Content content) {
		for (Method method : methods) {
			method.writeDeclaration(content);
		}
	}
}
