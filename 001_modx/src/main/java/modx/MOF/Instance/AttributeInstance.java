/*
 * Stores the value of one Attribute for an owning instance Object, either as a single value or as
 * an ordered list in a lazily created Vector. The typed getters and setters wrap the untyped
 * underscore methods, which read and write those two fields directly. The constructor seeds the
 * single value from the attribute's type, and setPerformed reacts to model events by asking the
 * owner to rename or drop this property. Here Object names the package's own instance type, so
 * java.lang.Object is written in full wherever it is meant.
 */
package modx.MOF.Instance;

import java.util.Vector;

import modx.MOF.Base;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.Enumeration;
import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.StructuralFeature;
import modx.core.ModxEvent;
import modx.core.ModxObject;

public class AttributeInstance extends modx.MOF.Instance.Property {
	/**
	 * The instance that owns this property; setPerformed calls back into it.
	 */
	Object object;
	Attribute attribute;
	java.lang.Object value;
	/**
	 * Stays null until values() first runs, so the array getters treat null as an empty list.
	 */
	Vector values;

	public Attribute getAttribute() {
		return attribute;
	}

	public AttributeInstance(Object object, Attribute attribute) {
		this.object = object;
		this.attribute = attribute;

		// The type checks are independent ifs, and a type matching none of them, such as
		// Base.Integer or Base.Float, leaves value null. A Long attribute starts with an Integer
		// 0, which matches the Integer casts in getIntValues.
		if (attribute.get_type().equals(Base.Boolean))
			value = new Boolean(false);
		if (attribute.get_type().equals(Base.String))
			value = "";
		if (attribute.get_type().equals(Base.Long))
			value = new Integer(0);
		if (attribute.get_type().equals(Base.Double))
			value = new Double(0);
		if (attribute.get_type() instanceof Enumeration)
			value = new EnumerationInstance((Enumeration) attribute.get_type(),
					0);
	}

	public String get_name() {
		return attribute.get_name();
	}

	public ModxObject getValueType() {
		return attribute.get_type();
	}

	public MultiplicityType getMultiplicity() {
		return attribute.get_multiplicity();
	}

	/**
	 * Creates the Vector on first use. Every setter calls this first, which is why each can then
	 * write to this.values without a null check.
	 */
	Vector values() {
		if (values == null)
			values = new Vector();
		return values;
	}

	public java.lang.Object _getValue() {
		return value;
	}

	public Object getValue() {
		return (Object) value;
	}

	public EnumerationInstance getEnumerationValue() {
		return (EnumerationInstance) value;
	}

	public java.lang.Object[] _getValues() {
		if (values == null)
			return new java.lang.Object[0];
		return values.toArray();
	}

	public int[] getIntValues() {
		if (values == null)
			return new int[0];
		int[] result = new int[values.size()];
		// Each element must be an Integer, or the unboxing cast throws ClassCastException.
		for (int i = 0; i < result.length; i++)
			result[i] = (Integer) values.get(i);
		return result;
	}

	public double[] getDoubleValues() {
		if (values == null)
			return new double[0];
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (Double) values.get(i);
		return result;
	}

	public boolean[] getBooleanValues() {
		if (values == null)
			return new boolean[0];
		boolean[] result = new boolean[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (Boolean) values.get(i);
		return result;
	}

	public Object[] getValues() {
		if (values == null)
			return new Object[0];
		Object[] result = new Object[values
				.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (Object) values.get(i);
		return result;
	}

	public EnumerationInstance[] getEnumerationValues() {
		if (values == null)
			return new EnumerationInstance[0];
		EnumerationInstance[] result = new EnumerationInstance[values
				.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (EnumerationInstance) values
					.get(i);
		return result;
	}

	public void _setValue(java.lang.Object value) {
		this.value = value;
	}

	public void setValue(Object value) {
		_setValue(value);
	}

	public void setValue(
			EnumerationInstance value) {
		_setValue(value);
	}

	public void _setValues(java.lang.Object[] values) {
		// Replaces the whole list: removeAllElements clears it, then the array is appended in
		// order, so an empty array leaves an empty but non-null list.
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(values[i]);
	}

	public void setValues(int[] values) {
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(new Integer(values[i]));
	}

	public void setValues(double[] values) {
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(new Double(values[i]));
	}

	public void setValues(boolean[] values) {
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(new Boolean(values[i]));
	}

	public void setValues(
			Object[] values) {
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(values[i]);
	}

	public void setValues(
			EnumerationInstance[] values) {
		values().removeAllElements();
		for (int i = 0; i < values.length; i++)
			this.values.add(values[i]);
	}

	public void _addValue(java.lang.Object value) {
		values().add(value);
	}

	public void addValue(Object value) {
		_addValue(value);
	}

	public void addValue(
			EnumerationInstance value) {
		_addValue(value);
	}

	public void _insertValue(java.lang.Object value, int indice) {
		// Vector rejects an index above the current size with ArrayIndexOutOfBoundsException, and
		// an index equal to the size appends.
		values().insertElementAt(value, indice);
	}

	public void insertValue(Object value,
			int indice) {
		_insertValue(value, indice);
	}

	public void insertValue(
			EnumerationInstance value,
			int indice) {
		_insertValue(value, indice);
	}

	public void removeValue(int indice) {
		values().remove(indice);
	}

	/**
	 * Removes only the first element equal to value; a value that is absent leaves the list
	 * unchanged.
	 */
	public void _removeValue(java.lang.Object value) {
		values().remove(value);
	}

	public void removeValue(Object value) {
		_removeValue(value);
	}

	public void removeValue(
			EnumerationInstance value) {
		_removeValue(value);
	}

	@Override
	public void addPerformed(ModxEvent event) {

	}

	@Override
	public void insertAtPerformed(ModxEvent event) {

	}

	@Override
	public void removeAtPerformed(ModxEvent event) {

	}

	@Override
	public void removePerformed(ModxEvent event) {

	}

	/**
	 * A name change hands the event's stringValue and objectValue to the owner's renameProperty,
	 * and a container set to null makes the owner drop this property. Other property names are
	 * ignored.
	 */
	@Override
	public void setPerformed(ModxEvent event) {
		if (event.propertyName.equals("name")) {
			object.renameProperty(this, event.stringValue,
					(String) event.objectValue);
		} else if (event.propertyName.equals("container")
				&& event.modxObjectValue == null) {
			object.removeProperty(this);
		}
	}

	@Override
	public StructuralFeature getStructuralFeature() {
		return attribute;
	}

}
