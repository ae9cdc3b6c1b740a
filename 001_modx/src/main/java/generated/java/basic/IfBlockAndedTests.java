package generated.java.basic;

import generated.Content;

import java.util.Vector;

/**
 * "if ((test1) && (test2)) { ... }"; the block runs when every test added holds.
 */
public class IfBlockAndedTests extends Block {
	protected Vector<String> tests = new Vector<String>();

	public void addTest(String test) {
		tests.add(test);
	}

	public void write(Content content) {
		content.add("if (");
		for (int i = 0; i < tests.size(); i++) {
			if (i > 0) content.add(" && ");
			content.add("("+tests.get(i)+")");
		}
		content.add(") ");
		super.write(content);
	}
}
