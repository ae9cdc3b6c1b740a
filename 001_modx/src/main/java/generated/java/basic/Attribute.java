package generated.java.basic;

import generated.Content;

/**
 * A field of a class: "visibility type name = value;". The value is written as raw code; a null or
 * empty value writes the field without initialisation.
 */
public class Attribute {
	protected String visibility;
	protected String name;
	protected String type;
	protected Object value;

	public Attribute(String visibility, String name, String type, Object value) {
		this.visibility = visibility;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public void writeDefinition(Content content) {
		String initialisation = "";
		if ((value != null) && (!value.toString().equals(""))) initialisation = " = "+value;
		content.addLine(visibility+" "+type+" "+name+initialisation+";");
	}
}
