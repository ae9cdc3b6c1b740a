package generated.java.basic;

import generated.Content;

/**
 * "for (indication) { ... }", e.g. with the indication "int i = 0; i < 3; i++".
 */
public class ForBlock extends Block {
	protected String indication;

	public ForBlock(String indication) {
		this.indication = indication;
	}

	public void write(Content content) {
		content.add("for ("+indication+") ");
		super.write(content);
	}
}
