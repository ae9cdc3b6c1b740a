package generated.java.basic;

import generated.Content;

/**
 * "object = new ClassName(parameters);". The object may carry its type to declare it, e.g.
 * "Lamp lamp".
 */
public class Instanciation extends Invocation {

	public Instanciation(String object, String className) {
		super(object, className);
	}

	public void write(Content content) {
		content.addLine(object+" = new "+method+"("+parametersText()+");");
	}
}
