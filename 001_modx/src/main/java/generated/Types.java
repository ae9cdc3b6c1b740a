package generated;

// enumeration of the possible types that may be met in propositions
public class Types {
	public static final int STRING = 0;
	public static final int INT = 1;
	public static final int OBJECT = 2;
	public static final int VOID = 3;
	
	public static Types staticObject = new Types();
	
	/**
	 * Order must follow the constants above, since the index is returned as the type.
	 */
	static String[] typesInConfigurationFile = new String[]{"String", "Integer", "Object", "Void"};
    /**
     * Matching is exact and case-sensitive; an unknown name falls back to 0, the same as STRING.
     */
    public static int extractType(String proposition) {
	int i =0;
	for (String type : typesInConfigurationFile){
	    if (proposition.equals(type))return i;
	    else i++;
	}
	return 0;
    }

    /**
     * Name of the type in the generated source: "String", "int", "Object" or "void".
     */
    static String[] typesInSource = new String[]{"String", "int", "Object", "void"};
    public static String toString(int type) {
	return typesInSource[type];
    }

}
