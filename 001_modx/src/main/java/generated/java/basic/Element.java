package generated.java.basic;

import generated.Content;

/**
 * A piece of code written on its own line, e.g. an instruction already ended by its semicolon.
 */
public class Element {
	protected String text;

	public Element() {
	}

	public Element(String text) {
		this.text = text;
	}

	public void write(Content content) {
		content.addLine(text);
	}
}
