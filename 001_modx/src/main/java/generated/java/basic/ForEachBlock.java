package generated.java.basic;

/**
 * A for over the elements of a collection, e.g. with the indication "String s : names".
 */
public class ForEachBlock extends ForBlock {

	public ForEachBlock(String indication) {
		super(indication);
	}
}
