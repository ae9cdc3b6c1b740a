package generated;

// A name with its value, e.g. a parameter name with its type
public class Property {
	public String name;
	public String value;

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
