package modx.xmi;

/**
 * Object that JSEngine publishes to scripts as "XmlFactory", as it does for Content.staticObject.
 */
public class XmlFactory
{
	public static XmlFactory staticObject = new XmlFactory();
}
