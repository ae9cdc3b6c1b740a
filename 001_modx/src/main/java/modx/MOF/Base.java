/*
 * Holds shared DataType constants named after primitive types; other code matches an attribute's
 * type against them with equals, as AttributeInstance's constructor does to choose a starting
 * value.
 */
package modx.MOF;

import modx.MOF.Model.DataType;

public class Base {
	public static DataType Boolean = new DataType("Boolean");
	public static DataType Double = new DataType("Double");
	public static DataType Float = new DataType("Float");
	public static DataType Integer = new DataType("Integer");
	public static DataType Long = new DataType("Long");
	public static DataType Multiplicity = new DataType("multiplicity");
	public static DataType String = new DataType("String");
	public static DataType Void = new DataType("void");

	public static DataType[] types = { Boolean, Double, Long, Multiplicity,
			String, Void };
}
