/*
 * Abstract base for the value of an attribute or reference on one instance object. Subclasses must
 * supply the name, feature, value type and multiplicity, and override only the accessors they
 * support. Every other getter returns null, and every setter, adder, inserter and remover does
 * nothing. Calling an unsupported accessor therefore has no effect instead of failing.
 */
package modx.MOF.Instance;

import modx.MOF.Model.MultiplicityType;
import modx.MOF.Model.StructuralFeature;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;

/**
 * Property is superclass for attribute and reference instances
 */

public abstract class Property extends ModxObjectWithEvents implements ModxListener {
	
    /**
     * These four are the only members a subclass must implement.
     */
    public abstract String get_name();
    public abstract StructuralFeature getStructuralFeature();
    public abstract ModxObject getValueType();
    public abstract MultiplicityType getMultiplicity();

    
    /**
     * Inside this package, Object means the instance class modx.MOF.Instance.Object. The
     * underscore variants take or return java.lang.Object, while getValue, setValue and the others
     * use instance objects.
     */
    public java.lang.Object _getValue() {
        return null;
    }        

    public Object getValue() {
        return null;
    }        

    public EnumerationInstance getEnumerationValue() {
        return null;
    }        

    /**
     * All array getters return null by default, not an empty array.
     */
    public java.lang.Object[] _getValues() {
        return null;
    }        
        
    public String[] getStringValues() {
        return null;
    }        
        
    public int[] getIntValues() {
        return null;
    }        
        
    public double[] getDoubleValues() {
        return null;
    }        

    public boolean[] getBooleanValues() {
        return null;
    }        
    
    public Object[] getValues() {
        return null;
    }        
    
    public EnumerationInstance[] getEnumerationValues() {
        return null;
    }        
    
    public void _setValue(java.lang.Object object) {
    }

    public void setValue(Object object) {
    }

    public void setValue(EnumerationInstance enumerationInstance) {
    }

    public void _setValues(java.lang.Object[] objects) {
    }

    public void setValues(String[] strings) {
    }

    public void setValues(int[] ints) {
    }

    public void setValues(double[] doubles) {
    }

    public void setValues(boolean[] booleans) {
    }

    public void setValues(Object[] objects) {
    }

    public void setValues(EnumerationInstance[] enumerationInstances) {
    }

    public void _addValue(java.lang.Object object) {
    }

    public void addValue(Object object) {
    }

    public void addValue(EnumerationInstance enumInst) {
    }

    public void _insertValue(java.lang.Object object, int indice) {
    }

    public void insertValue(Object object, int indice) {
    }

    public void insertValue(EnumerationInstance enumInstance, int indice) {
    }

    public void _removeValue(java.lang.Object object) {
    }

    public void removeValue(Object object) {
    }

    public void removeValue(EnumerationInstance enumInstance) {
    }

    /**
     * Removes by position, unlike the overloads that remove by value.
     */
    public void removeValue(int indice) {
    }
	
}
