package generated.java.basic;

import generated.Content;

import java.util.Vector;

/**
 * "try { ... }" followed by one "catch (declaration) { ... }" per catch added.
 */
public class TryCatch extends Block {
	protected Vector<String> exceptions = new Vector<String>();
	protected Vector<Block> catchBlocks = new Vector<Block>();

	/**
	 * The declaration names the exception and its variable, e.g. "Exception e"; returns the block
	 * run when it is caught.
	 */
	public Block addCatch(String declaration) {
		Block catchBlock = new Block();
		exceptions.add(declaration);
		catchBlocks.add(catchBlock);
		return catchBlock;
	}

	public void write(Content content) {
		content.add("try ");
		super.write(content);
		for (int i = 0; i < exceptions.size(); i++) {
			content.add("catch ("+exceptions.get(i)+") ");
			catchBlocks.get(i).write(content);
		}
	}
}
