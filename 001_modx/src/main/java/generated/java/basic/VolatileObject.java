package generated.java.basic;

import generated.Content;

/**
 * A local variable holding an instance of an anonymous class:
 * "ClassName variableName = new ClassName() { ... };".
 */
public class VolatileObject extends Element {
	protected String className;
	protected String variableName;
	protected VolatileClass volatileClass;

	public VolatileObject(String className, String variableName) {
		this.className = className;
		this.variableName = variableName;
		this.volatileClass = new VolatileClass(className, null);
	}

	public VolatileClass getVolatileClass() {
		return volatileClass;
	}

	public void write(Content content) {
		content.add(className+" "+variableName+" = new "+className+"() ");
		volatileClass.write(content);
		content.addLine(";");
	}
}
