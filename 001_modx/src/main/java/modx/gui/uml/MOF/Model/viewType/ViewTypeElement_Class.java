/*
 * Holds the per-class display settings of a view type: how instances of one model class are drawn
 * (UML, image or shape mode, shape, border stroke, Bertin colours, size, layout, resize rules),
 * which editing rights apply, and an optional JavaScript label function. The int settings are
 * codes defined by the constant groups at the end, and the choice arrays list their display names
 * in code order. Stroke codes become widths and Stroke objects either through fixed tables or,
 * when a fine description is present, through FineDefinedForClass. Scripts read the settings
 * through get(), and giveACopy() duplicates an element.
 */
package modx.gui.uml.MOF.Model.viewType;

import java.awt.Color;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import modx.core.ModxObject;
import modx.gui.code.DisplayPropertyObject;
import modx.gui.code.JSFunction;
import modx.gui.code.JSFunctionFactory;
import modx.gui.uml.MOF.Model.UMLAssociation;
import modx.gui.uml.strokes.FineDefinedForClass;
import modx.gui.utilities.BertinColor;

import org.mozilla.javascript.Scriptable;

public class ViewTypeElement_Class extends ModxObject implements Comparable
{

    /**
     * The model class is the only required state; getName, getClassName, compareTo and toString
     * all read it, so a null class makes them throw.
     */
    public ViewTypeElement_Class(modx.MOF.Model.Class umlClass)
    {
        _class = umlClass;
    }

    public String getFineDescription()
    {
        return fineDescription;
    }

    public void setFineDescription(String newFineDescription)
    {
        fineDescription = newFineDescription;
    }

    public boolean isFineDescriptionPresence()
    {
        return fineDescriptionPresence;
    }

    public void setFineDescriptionPresence(boolean newFineDescriptionPresence)
    {
        fineDescriptionPresence = newFineDescriptionPresence;
    }

    /**
     * Static, so callers pass the element in; returns the border line width. A present fine
     * description takes over completely and the stroke code is then ignored.
     */
    public static float getStrokeWidth(ViewTypeElement_Class vt)
    {
        if(vt.fineDescriptionPresence)
            return (new FineDefinedForClass()).getWidth(vt.fineDescription);
        // Width by stroke code: None 0, Solid and Dotted 1.5, Large and LargeDotted 3, Pointed
        // 1.5, LargePointed 3, DoubleLine 1, ZigZag 10. For example, stroke 4 (LargeDotted) takes
        // the shared case 3/4 branch and gives 3.
        switch(vt.stroke)
        {
        case 0: // '\0'
            return 0.0F;

        case 1: // '\001'
        case 2: // '\002'
            return 1.5F;

        case 3: // '\003'
        case 4: // '\004'
            return 3F;

        case 5: // '\005'
            return 1.5F;

        case 6: // '\006'
            return 3F;

        case 7: // '\007'
            return 1F;

        case 8: // '\b'
            return 10F;
        }
        // Codes outside 0 to 8 fall through to a width of 1.
        return 1.0F;
    }

    /**
     * Builds a new element on the same model class and copies the display settings and rights, so
     * the two can then be edited apart except for the objects they share.
     */
    public ViewTypeElement_Class giveACopy()
    {
        // Fields are copied by reference, so the copy shares the Icon and colour objects. The
        // display property object and its code are not copied; the copy keeps their defaults.
        ViewTypeElement_Class v = new ViewTypeElement_Class(_class);
        v.associatedImageFileName = associatedImageFileName;
        v.associatedImage = associatedImage;
        v.backgroundColor = backgroundColor;
        v.borderColor = borderColor;
        v.backgroundBertinColor = backgroundBertinColor;
        v.borderBertinColor = borderBertinColor;
        v.textBertinColor = textBertinColor;
        v.containerAbility = containerAbility;
        v.createRight = createRight;
        v.deleteRight = deleteRight;
        v.displayable = displayable;
        v.displayMode = displayMode;
        v.displayName = displayName;
        v.displayProperties = displayProperties;
        // The label function is not shared: the copy gets a fresh function from the factory
        // carrying the same source, which is evaluated at once. Evaluation errors are printed with
        // the class name, and the copy is still returned with that function in place.
        if(getLabelFunction() != null)
        {
        	v.initializeLabelFunction();
            v.getLabelFunction().setCode(getLabelFunction().getCode());
            try {
            	v.getLabelFunction().evaluate();
            } catch(Exception e){
            	System.out.println("Error during evaluate label function for "+_class.get_name());
            	e.printStackTrace();
            }
        }
        v.displayType = displayType;
        v.layoutMode = layoutMode;
        v.modifyRight = modifyRight;
        v.numberOfLines = numberOfLines;
        v.originalHeight = originalHeight;
        v.originalWidth = originalWidth;
        v.proportionalSizeForImage = proportionalSizeForImage;
        v.resizableMode = resizableMode;
        v.shape = shape;
        v.stroke = stroke;
        v.textColor = textColor;
        v.fineDescription = fineDescription;
        v.fineDescriptionPresence = fineDescriptionPresence;
        return v;
    }

    public String getClassName()
    {
        return _class.get_name();
    }

    public String getName()
    {
        return _class.get_name();
    }

    /**
     * Orders elements by model class name using String.compareTo, which is case-sensitive.
     */
    public int compareTo(Object arg0)
    {
        if(arg0 instanceof ViewTypeElement_Class)
        {
            String ot = ((ViewTypeElement_Class)arg0).getClassName();
            return getName().compareTo(ot);
        } else
        {
            // Any other object compares as equal.
            return 0;
        }
    }

    public String getAssociatedImageFileName()
    {
        return associatedImageFileName;
    }

    /**
     * The icon is built at once, so isImageMode is true in mode 2 even when the file could not be
     * read; a null name ("RAZ") drops the image.
     */
    public void setAssociatedImageFileName(String filename)
    {
        associatedImageFileName = filename;
        associatedImage = filename == null ? null : new ImageIcon(filename);
    }

    public Icon getAssociatedImage()
    {
        return associatedImage;
    }

    public modx.MOF.Model.Class get_Class()
    {
        return _class;
    }

    /**
     * The colour comes from the Bertin background colour, not from the field written by
     * setBackgroundColor; that field is read only by giveACopy and by the script properties
     * backgroundColor and backgroundBrightness. The border and text colour pairs below follow the
     * same split.
     */
    public Color getBackgroundColor()
    {
        return getBackgroundBertinColor().correspondingColor();
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public Color getBorderColor()
    {
        return getBorderBertinColor().correspondingColor();
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public Color getTextColor()
    {
        return getTextBertinColor().correspondingColor();
    }

    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    public int getShape()
    {
        return shape;
    }

    public void setShape(int shape)
    {
        this.shape = shape;
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * Display mode codes: 1 UML, 2 image, 3 shape; a new element starts in mode 2.
     */
    public boolean isUmlMode()
    {
        if(displayMode == 1)
            return true;
        else
            return false;
    }

    public void setUmlMode()
    {
        displayMode = 1;
    }

    public boolean isImageMode()
    {
        if(displayMode == 2 && getAssociatedImage() != null)
            return true;
        else
            return false;
    }

    public void setImageMode()
    {
        displayMode = 2;
    }

    /**
     * Mode 2 without an image counts as shape mode, so a freshly built element, which has mode 2
     * and no image, reports shape mode rather than image mode.
     */
    public boolean isShapeMode()
    {
        if(displayMode == 3 || displayMode == 2 && getAssociatedImage() == null)
            return true;
        else
            return false;
    }

    public void setShapeMode()
    {
        displayMode = 3;
    }

    public boolean isDisplayable()
    {
        return displayable;
    }

    public void setDisplayable(boolean displayable)
    {
        this.displayable = displayable;
    }

    public boolean isContainerAbility()
    {
        return containerAbility;
    }

    public void setContainerAbility(boolean containerAbility)
    {
        this.containerAbility = containerAbility;
    }

    /**
     * Properties are shown only for elements that can contain others; with containerAbility false
     * this returns false whatever displayProperties holds.
     */
    public boolean isDisplayProperties()
    {
        if(isContainerAbility() && displayProperties)
            return true;
        else
            return false;
    }

    public void setDisplayProperties(boolean displayProperties)
    {
        this.displayProperties = displayProperties;
    }

    public String toString()
    {
        return _class.qualifiedName();
    }

    public boolean isCreateRight()
    {
        return createRight;
    }

    public void setCreateRight(boolean createRight)
    {
        this.createRight = createRight;
    }

    public boolean isDeleteRight()
    {
        return deleteRight;
    }

    public void setDeleteRight(boolean deleteRight)
    {
        this.deleteRight = deleteRight;
    }

    public boolean isModifyRight()
    {
        return modifyRight;
    }

    public void setModifyRight(boolean modifyRight)
    {
        this.modifyRight = modifyRight;
    }

    public boolean isDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(boolean displayName)
    {
        this.displayName = displayName;
    }

    public boolean isDisplayType()
    {
        return displayType;
    }

    public void setDisplayType(boolean displayType)
    {
        this.displayType = displayType;
    }

    public int getResizableMode()
    {
        return resizableMode;
    }

    public void setResizableMode(int resizableMode)
    {
        this.resizableMode = resizableMode;
    }

    public int getOriginalHeight()
    {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeigth)
    {
        originalHeight = originalHeigth;
    }

    public int getOriginalWidth()
    {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth)
    {
        this.originalWidth = originalWidth;
    }

    public int getLayoutMode()
    {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode)
    {
        this.layoutMode = layoutMode;
    }

    public boolean isProportionalSizeForImage()
    {
        return proportionalSizeForImage;
    }

    public void setProportionalSizeForImage(boolean proportionalSizeForImage)
    {
        this.proportionalSizeForImage = proportionalSizeForImage;
    }

    public DisplayPropertyObject getDisplayPropertyObject()
    {
        return displayPropertyObject;
    }

    public void setDisplayPropertyObject(DisplayPropertyObject displayPropertyObject)
    {
        this.displayPropertyObject = displayPropertyObject;
    }

    public String getDisplayPropertyObjectCode()
    {
        return displayPropertyObjectCode;
    }

    public void setDisplayPropertyObjectCode(String displayPropertyObjectCode)
    {
        this.displayPropertyObjectCode = displayPropertyObjectCode;
    }

    public int getNumberOfLines()
    {
        return numberOfLines;
    }

    public void setNumberOfLines(int numberOfLines)
    {
        this.numberOfLines = numberOfLines;
    }

    public int getStroke()
    {
        return stroke;
    }

    public void setStroke(int stroke)
    {
        this.stroke = stroke;
    }

    /**
     * Starts from the association stroke, which code 1 (Solid) and any code outside the switch
     * keep. A present fine description again replaces the table.
     */
    public Stroke getCorrespondingRealStroke()
    {
        Stroke s = UMLAssociation.associationStroke;
        if(fineDescriptionPresence)
        {
            FineDefinedForClass f = new FineDefinedForClass();
            s = f.getCorrespondingStroke(fineDescription);
        } else
        {
            // Each stroke code picks one of the stroke objects held in static fields of
            // UMLAssociation, so the returned Stroke is that shared object, not a new one.
            switch(getStroke())
            {
            case 0: // '\0'
                s = UMLAssociation.noneStroke;
                break;

            case 2: // '\002'
                s = UMLAssociation.roundStroke;
                break;

            case 3: // '\003'
                s = UMLAssociation.largeStroke;
                break;

            case 4: // '\004'
                s = UMLAssociation.largeDottedStroke;
                break;

            case 5: // '\005'
                s = UMLAssociation.pointedStroke;
                break;

            case 6: // '\006'
                s = UMLAssociation.largePointedStroke;
                break;

            case 7: // '\007'
                s = UMLAssociation.doubleLineStrokeShape;
                break;

            case 8: // '\b'
                s = UMLAssociation.zigzagStrokeShape;
                break;

            case 1: // '\001'
            default:
                s = UMLAssociation.associationStroke;
                break;
            }
        }
        return s;
    }

    
    public JSFunction getLabelFunction() {
		return labelFunction;
	}

	public void setLabelFunction(JSFunction labelFunction) {
		this.labelFunction = labelFunction;
	}
	
	/**
	 * Replaces any existing label function with a new one from the factory; giveACopy calls this
	 * before copying the source across.
	 */
	public void initializeLabelFunction() {
		setLabelFunction(JSFunctionFactory.create_ViewTypeClass_LabelFunction());
	}
	
    /// JavaScript Functions
	public Object get(String name, Scriptable start){
	    // Property lookup used when scripts read this element: each listed name maps to a setting,
	    // with int and boolean values boxed, and any other name goes to ModxObject.get. __source
	    // gives the model class, and resizeMode reads the resizableMode field.
	    if(name.equals("__source")){
	    	return this.get_Class();
	    }
	    else if(name.equals("resizeMode")){
	    	return resizableMode;	    	
	    }
	    else if(name.equals("width")){
	    	return getOriginalWidth();	    	
	    }
	    else if(name.equals("height")){
	    	return getOriginalHeight();	    	
	    }
	    else if(name.equals("background")){
	    	return getBackgroundBertinColor();	    	
	    }
	    else if(name.equals("border")){
	    	return getBorderBertinColor();	    	
	    }
	    else if(name.equals("text")){
	    	return getTextBertinColor();	    	
	    }
	    else if(name.equals("backgroundBrightness")){
	    	// Brightness values come from the plain Color fields, while background, border and
	    	// text return the Bertin colours.
	    	return brightness(backgroundColor);	    	
	    }
	    else if(name.equals("borderBrightness")){
	    	return brightness(borderColor);	    	
	    }
	    else if(name.equals("textBrightness")){
	    	return brightness(textColor);	    	
	    }
	    else if(name.equals("backgroundColor")){
	    	return backgroundColor;	    	
	    }
	    else if(name.equals("borderColor")){
	    	return borderColor;	    	
	    }
	    else if(name.equals("textColor")){
	    	return textColor;	    	
	    }
	    else if(name.equals("borderType")){
	    	return getStroke();	    	
	    }
	    else if(name.equals("shape")){
	    	return getShape();	    	
	    }
	    else if(name.equals("image")){
	    	return associatedImage;	    	
	    }
	    else if(name.equals("formMode")){
	    	// Only two values are reported: shapeMode (3) when isShapeMode holds and imageMode (2)
	    	// otherwise, so an element in UML mode also reports 2.
	    	return this.isShapeMode()?ViewTypeElement_Class.shapeMode:ViewTypeElement_Class.imageMode;	    	
	    }
	    else if(name.equals("containerAbility")){
	    	return containerAbility;	    	
	    }
	    else if(name.equals("displayName")){
	    	return displayName;	    	
	    }
	    else if(name.equals("displayType")){
	    	return displayType;	    	
	    }
	    else return super.get(name,start);
	}	
	
	/**
	 * Weighted perceived brightness: the square root of the sum of each channel squared times its
	 * weight, and the weights sum to 1, so white gives 255 and black 0. Pure red (255, 0, 0) gives
	 * sqrt(65025 × 0.241) ≈ 125.18, truncated to 125. A null colour throws.
	 */
	private static int brightness(Color c){
		return (int) Math.sqrt(c.getRed()*c.getRed() * .241 + c.getGreen()*c.getGreen() * .691 +	    		        c.getBlue()*c.getBlue()  * .068);

	}
	
	/**
	 * Names listed by jsGetDescription; a name added here without a branch in get is looked up
	 * through ModxObject.get instead.
	 */
	static final String[] PROPERTIES_JS = new String[]{
	"resizeMode", "width", "height",
	"text","background",  "border",
	"backgroundBrightness", "borderBrightness", "textBrightness",
	"backgroundColor",  "borderColor", "textColor",
	"borderType",  "shape", "image",
	"formMode", "containerAbility", "displayName", "displayType"};
	
    /**
     * Builds an HTML summary: the class name, the fixed __source line, then one line per name in
     * PROPERTIES_JS with its current value from get, shown in its string form.
     */
    public String jsGetDescription() {

    	String description = "<HTML> concrete element for class <B>"+this.getClassName()+"</B> <BR/>";
  	    description+=" <BR/> <B>Properties :</B> <BR/>";
        description+=" __source : class (abstract element) <BR/>";
  	    for (String pty : PROPERTIES_JS){
  	      description+= pty + " : " + get(pty, this) + " <BR/>";
  	    }
  	    description+="}</HTML>";
        return description;
    }


	public void setBackgroundBertinColor(BertinColor backgroundBertinColor) {
		this.backgroundBertinColor = backgroundBertinColor;
	}


	public BertinColor getBackgroundBertinColor() {
		return backgroundBertinColor;
	}


	public void setBorderBertinColor(BertinColor borderBertinColor) {
		this.borderBertinColor = borderBertinColor;
	}


	public BertinColor getBorderBertinColor() {
		return borderBertinColor;
	}


	public void setTextBertinColor(BertinColor textBertinColor) {
		this.textBertinColor = textBertinColor;
	}


	public BertinColor getTextBertinColor() {
		return textBertinColor;
	}



    protected JSFunction labelFunction = null;
    /**
     * Public and read directly by the name-based methods; the constructor is its only assignment
     * in this class.
     */
    public modx.MOF.Model.Class _class;
    protected String associatedImageFileName = null;
    protected Icon associatedImage = null;
    protected boolean displayable = true;
    protected boolean containerAbility = false;
    protected boolean displayProperties = false;
    protected DisplayPropertyObject displayPropertyObject = null;
    protected String displayPropertyObjectCode = null;
    protected int numberOfLines = 1;
    public static final int lineHeight = 20;
    protected boolean displayName = true;
    protected boolean displayType = true;
    protected int originalWidth = 100;
    protected int originalHeight = 100;
    protected String fineDescription = "";
    protected boolean fineDescriptionPresence = false;
    protected boolean createRight = true;
    protected boolean modifyRight = true;
    protected boolean deleteRight = true;
    public static final int umlMode = 1;
    public static final int imageMode = 2;
    public static final int shapeMode = 3;
    private int displayMode = 2;
    /**
     * Shape code indexing the constants below and shapeChoices; the default 1 is RoundRectangle.
     */
    private int shape = 1;
    public static final int Rectangle = 0;
    public static final int RoundRectangle = 1;
    public static final int Ellipse = 2;
    public static final int Hexagon = 3;
    public static final int Octogon = 4;
    public static final int Parallelogram = 5;
    public static final int Trapezium = 6;
    public static final int VerticalLine = 7;
    public static final int HorizontalLine = 8;
    public static final int EndPoint = 9;
    public static final int Triangle = 10;
    public static final int Losange = 11;
    /**
     * Display names indexed by shape code, so their order has to match the constants 0 to 11.
     */
    public static String shapeChoices[] = {
        "Rectangle", "Round Rectangle", "Ellipse", "Hexagon", "Octogon", "Parallelogram", "Trapezium", "VerticalLine", "HorizontalLine", 
        "EndPoint", "Triangle", "Losange"
    };
    /**
     * Stroke code 0 to 8, indexing strokeChoices; the default 1 is Solid. It is ignored for width
     * and Stroke whenever fineDescriptionPresence is true.
     */
    private int stroke = 1;
    public static final int None = 0;
    public static final int Solid = 1;
    public static final int Dotted = 2;
    public static final int Large = 3;
    public static final int LargeDotted = 4;
    public static final int Pointed = 5;
    public static final int LargePointed = 6;
    public static final int DoubleLine = 7;
    public static final int ZigZag = 8;
    public static String strokeChoices[] = {
        "None", "Solid", "Dotted", "Large", "LargeDotted", "Pointed", "LargePointed", "DoubleLine", "ZigZag"
    };
    public static final int FreeSize = 0;
    public static final int OnlyVerticalResize = 1;
    public static final int OnlyHorizontalResize = 2;
    public static final int NoResize = 3;
    protected boolean proportionalSizeForImage = true;
    /**
     * Indexed by resize code 0 to 3, FreeSize to NoResize; resizableMode starts at FreeSize.
     */
    public static String resizeChoices[] = {
        "Free size", "Only vertical resize", "Only horizontal resize", "No resize"
    };
    protected int resizableMode = 0;
    public static final int freeLayout = 0;
    public static final int columnLayout = 1;
    public static final int lineLayout = 2;
    public static final int gridLayout = 3;
    /**
     * Indexed by layout code 0 to 3; layoutMode starts at freeLayout.
     */
    public static String layoutChoices[] = {
        "Free layout", "Column layout", "Line layout", "Grid layout"
    };
    protected int layoutMode = 0;
	private Color backgroundColor = Color.WHITE;
	private Color borderColor = Color.BLACK;
	private Color textColor = Color.BLACK;
	/**
	 * The Bertin colours drive the colour getters; the plain Color fields above start with
	 * matching values but are set separately.
	 */
	private BertinColor backgroundBertinColor = BertinColor.WHITE;
	private BertinColor borderBertinColor = BertinColor.BLACK;
	private BertinColor textBertinColor = BertinColor.BLACK;
}
