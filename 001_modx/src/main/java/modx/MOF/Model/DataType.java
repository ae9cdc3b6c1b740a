/*
 * DataType is a classifier carrying a TypeDescriptor type code, whose setter stores it and fires a
 * set event named typeCode.
 */
package modx.MOF.Model;

import modx.core.TypeDescriptor;

public class DataType
extends 
	Classifier {
	 
	public DataType() {
		super();
	}
		
	public DataType(String name) {
		super();
		set_name(name);
	}
		
	private TypeDescriptor typeCode;
	public TypeDescriptor get_typeCode() {
		return typeCode;
	}
	public void set_typeCode(TypeDescriptor value) {
		this.typeCode = value;
		fireSetEvent("typeCode", value);
	}
}
