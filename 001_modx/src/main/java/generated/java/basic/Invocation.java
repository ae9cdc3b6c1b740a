package generated.java.basic;

import generated.Content;

import java.util.Vector;

/**
 * A call "object.method(parameter1, parameter2);". Parameters are written as raw code.
 */
public class Invocation extends Element {
	protected String object;
	protected String method;
	protected Vector<String> parameters = new Vector<String>();

	public Invocation(String object, String method) {
		this.object = object;
		this.method = method;
	}

	public void addParameter(String parameter) {
		parameters.add(parameter);
	}

	/**
	 * The parameter is written as a string literal.
	 */
	public void addQuotedParameter(String parameter) {
		addParameter(Content.surroundWithQuote(parameter));
	}

	protected String parametersText() {
		String text = "";
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) text += ", ";
			text += parameters.get(i);
		}
		return text;
	}

	public void write(Content content) {
		content.addLine(object+"."+method+"("+parametersText()+");");
	}
}
