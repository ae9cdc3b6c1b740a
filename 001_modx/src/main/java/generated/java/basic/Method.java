package generated.java.basic;

import generated.Content;
import generated.Types;

/**
 * A method is written like a constructor, with a return type and a name in its signature.
 */
public class Method extends Constructor {
	protected String type;
	protected String name;

	public Method(Class _class, int visibility, int type, String name) {
		this(_class, visibility, Types.toString(type), name);
	}

	public Method(Class _class, int visibility, String type, String name) {
		super(_class, visibility);
		this.type = type;
		this.name = name;
	}

	protected void writeSignature(Content content) {
		content.add(visibility+" "+type+" "+name);
	}

	/**
	 * Signature only, ended by a semicolon, as in an interface.
	 */
	public void writeDeclaration(Content content) {
		writeSignature(content);
		writeParameters(content);
		writeExceptions(content);
		content.addLine(";");
		content.addLine();
	}
}
