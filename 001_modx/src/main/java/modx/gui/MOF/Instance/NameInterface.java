package modx.gui.MOF.Instance;

/**
 * An interface to abstract naming 
 * 
 *
 */
public interface NameInterface {
	/**
	 * get the name of the object
	 * @return the name of the object
	 */
	public String getName();

	/**
	 * set the name of the object
	 * @param name the name for the item
	 */
	public void setName(String name);

}
