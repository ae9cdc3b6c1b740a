package modx.imsld;

import modx.MOF.Instance.LinkFactory;

/**
 * Class used by ImportIMSLD which contains information
 * of entry of HashTable in the second pass of ImportIMSLD
 *
 */
public class BoxLink {
	
	/**
	 * Holds one pending link for the second pass: the factory and the left and right end keys. All
	 * three stay null after the default constructor.
	 */
	LinkFactory linkFactory=null;
	String left=null;
	String right=null;
	
	/**
	 * Default constructor.
	 */
	public BoxLink(){
		
	}
	
	/**
	 * Constructor.
	 */
	public BoxLink(LinkFactory lf,String l,String r){
		this();
		linkFactory=lf;
		left=l;
		right=r;
	}
	
	public String getLeft(){
		return left;
	}
	
	public LinkFactory getLinkFactory(){
		return linkFactory;
	}
	
	public String getRight(){
		return right;
	}

}
