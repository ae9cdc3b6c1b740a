/*
 * Describes one constructor of a generated class and writes it as visibility, class name,
 * parameter list, optional throws clause and body. Parameters are kept in order as Property
 * objects whose value field holds the type. The public block collects the body statements.
 */
package generated.java.basic;

import generated.Content;
import generated.Types;
import generated.Visibility;
import generated.List;
import generated.Property;

import java.util.Vector;

public class Constructor {
	protected Class _class;
	protected String visibility;
	protected Vector <Property> parameters;
	public Block block;
	protected String exceptions = null;
	
	public Constructor (Class _class, int visibility) {
		this._class = _class;
		this.visibility = Visibility.toString(visibility);
		this.parameters = new Vector <Property>();
		this.block = new Block();
	}
	
	public void addParameter (String name, String type) {
		parameters.add(new Property(name, type));
	}
	
	public void setExceptions(String exceptions) {
		this.exceptions  = exceptions;
	}
	
	public void addParameter (String name, int type) {
		addParameter(name, Types.toString(type));
	}
	
	public void write(Content content){
		writeSignature(content);
		writeParameters(content);
		writeExceptions(content);
		block.write(content);
		content.addLine();
	}


	public void writeParameters(Content content) {
		content.add("(");
		for (Property parameter : parameters) { 
			// List.textWhenFirst supplies the text placed before each parameter, and the type is
			// written before the name.
			content.add(List.textWhenFirst(parameter, parameters, ","));
			content.add(parameter.value+" "+parameter.name);
		}
		content.add(") ");
	}

	protected void writeSignature(Content content) { 
		content.add(visibility+" "+_class.name+" ");
	}
	
	protected void writeExceptions(Content content) {
		// Written only after setExceptions has given a value.
		if (exceptions != null) content.add(" throws "+exceptions+" ");
	}
	
	
	
}
