/*
 * One named metric entry: a value plus the comment and description a script gave it, either passed
 * in directly or read from a script result.
 */
package modx.gui.uml.quality;

import org.mozilla.javascript.NativeObject;

public class Unit {
	public String name;
	public String description;
	public String comment;
	public Object value;
	
	public Unit(String name, String description, String comment, Object value) {
		super();
		this.name = name;
		this.description = description;
		this.comment = comment;
		this.value = value;
	}	
	
	/**
	 * Looks the name up in the three result maps; if a lookup throws, the value falls back to 0
	 * and the texts to an empty string, and the texts are stringified, so a null becomes "null".
	 */
	public Unit(String name, NativeObject globalMetrics) {
		super();
		this.name = name;	
		NativeObject values = (NativeObject) (NativeObject.getProperty(globalMetrics, "values"));
		NativeObject comments = (NativeObject) (NativeObject.getProperty(globalMetrics, "comments"));
		NativeObject descriptions = (NativeObject) (NativeObject.getProperty(globalMetrics, "descriptions"));		
		try {
			this.value = (NativeObject.getProperty(values, name));
		} catch (Exception e) {
			this.value =0;
		}
		try {
			this.description = NativeObject.getProperty(descriptions, name)+"";
		} catch (Exception e) {
			this.description = "";
		}
		try {
			this.comment = NativeObject.getProperty(comments, name)+"";
		} catch (Exception e) {
			this.comment = "";
		}
	}



}
