package generated;

// enumeration of possible entity visibility
public class Visibility {
    /**
     * Plain int codes; staticObject is the only instance created here.
     */
    public static final int PROTECTED = 0;
    public static final int PUBLIC = 1;
    public static final int NONE = 2;

    public static Visibility staticObject = new Visibility();

    /**
     * Keyword written before a member; NONE writes nothing (package visibility).
     */
    static String[] keywords = new String[]{"protected", "public", ""};
    public static String toString(int visibility) {
	return keywords[visibility];
    }

}
