/*
 * Wraps a position inside an Enumeration as a Rhino scriptable value whose text is the label found
 * at that position.
 */
package modx.MOF.Instance;

import modx.MOF.Model.Enumeration;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class EnumerationInstance extends ScriptableObject {
	int position;
	Enumeration enumeration;

	public EnumerationInstance(Enumeration enumeration, int position) {
		this.position = position;
		this.enumeration = enumeration;
	}

	public String getValueEnumeration() {
		String s = enumeration.getValeur(position);
		return s;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Enumeration getEnumeration() {
		return enumeration;
	}

	public void setEnumeration(Enumeration enumeration) {
		this.enumeration = enumeration;
	}

	/**
	 * Scripts that read toString or toInt get the label or the position itself as a property
	 * value, not a function; other names fall back to ScriptableObject.
	 */
	@Override
	public java.lang.Object get(String name, Scriptable start) {
		if (name.equals("toString")) {
			return getValueEnumeration();
		}
		if (name.equals("toInt")) {
			return getPosition();
		}
		return super.get(name, start);
	}

	@Override
	public String getClassName() {
		return "EnumerationInstance";
	}

	public String toString() {
		return getValueEnumeration();
	}

	/**
	 * Rhino's equality checks call this. A string matches the label, and a number matches the
	 * position, with a Double truncated so that 2.7 equals position 2. NOT_FOUND lets Rhino use
	 * its default comparison.
	 */
	@Override
	protected java.lang.Object equivalentValues(java.lang.Object value) {
		if (value instanceof String)
			return getValueEnumeration().equals((String) value)
					? Boolean.TRUE
					: Boolean.FALSE;
		if (value instanceof Double)
			return getPosition() == ((Double) value).intValue() ? Boolean.TRUE : Boolean.FALSE;
		if (value instanceof Integer)
			return getPosition() == ((Integer) value).intValue() ? Boolean.TRUE : Boolean.FALSE;
		return NOT_FOUND;
	}

}
