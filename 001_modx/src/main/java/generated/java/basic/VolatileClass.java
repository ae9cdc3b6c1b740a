package generated.java.basic;

import generated.Content;

/**
 * The body of an anonymous class: its attributes and methods between braces.
 */
public class VolatileClass extends Class {

	public VolatileClass(String className, Package classPackage) {
		super(className, classPackage);
	}

	public void write(Content content) {
		content.startBlock();
		writeAttributesDefinition(content);
		writeMethods(content);
		content.endBlock();
	}
}
