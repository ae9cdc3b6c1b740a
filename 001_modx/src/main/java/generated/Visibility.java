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

}
