/*
 * Holds one view's display settings for an Association: end decorations, line style, line colour,
 * label and role visibility, end and middle texts, and rights flags. The constructor seeds the
 * texts from the association and its first two contents. It then registers the element as a
 * listener, so renaming the association rewrites middleString and re-fires a "name" event. The end
 * style, text, line style, label and role setters fire set events; the rights, colour,
 * nested-pattern and fine-description setters fire none. The get method exposes part of these
 * settings to JavaScript, and jsGetDescription renders them as HTML.
 */
package modx.gui.uml.MOF.Model.viewType;

import java.awt.Color;

import modx.MOF.Model.Association;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObjectWithEvents;
import modx.gui.utilities.BertinColor;

import org.mozilla.javascript.Scriptable;

public class ViewTypeElement_Association extends ModxObjectWithEvents implements Comparable, ModxListener {
	
	/**
	 * End-decoration codes held in end1ForInstances and end2ForInstances. arrowChoices lists their
	 * names in the same order, so a code is also the index of its name. get("style") treats codes
	 * 8 to 10 as the nesting and juxtaposition styles.
	 */
	public static final int nothing = 0;
	public static final int simple = 1;
	public static final int triangleEmpty = 2;
	public static final int triangleFull = 3;
	public static final int diamondEmpty = 4;
	public static final int diamondFull = 5;
	public static final int discEmpty = 6;
	public static final int discFull = 7;
	public static final int isNested = 8;
	public static final int isNestedinText = 9;
	public static final int isJuxtaposed = 10;
	
	
	
	
	
	
	
	/**
	 * Line style codes for lineStyleForInstances, in the same order as the names in
	 * lineStyleChoices.
	 */
	public static final int normal = 0;
	public static final int dotted = 1;
	public static final int large = 2;
	public static final int largeDotted = 3;
	public static final int pointed = 4;
	public static final int largePointed = 5;
	public static final int doubleLine = 6;
	public static final int zigzag = 7;

	
	
	public int end1ForInstances=nothing;
	public int end2ForInstances=nothing;
	
	public int lineStyleForInstances=normal;
	
	public boolean role1PresenceForInstances=false;
	public boolean labelPresenceForInstances=true;
	public boolean role2PresenceForInstances=false;
	
	
	public Color colorLineForInstances=Color.BLACK;
	public BertinColor bertinColorLineForInstances=BertinColor.BLACK;
	

	
	/**
	 * Starts true; this class only stores it, reads it back and copies it.
	 */
	public boolean displayable=true;
	
	
	
	
	/**
	 * Null only until the constructor fills them from the association's name and its first two
	 * contents' names.
	 */
	public String endString1=null;
	public String endString2=null;
	public String middleString=null;
	
	Association association;
	
	
	/**
	 * The rights flags are only stored, returned and copied by this class.
	 */
	protected boolean createRight=true;
    protected boolean modifyRight=true;
    protected boolean deleteRight=true;
	
	protected String nestedTextPattern = "";
	protected String fineDescription ="";

	protected boolean useNestedTextPattern = false;
	protected boolean fineDescriptionPresence = false;
	
	public String getFineDescription() {
		return fineDescription;
	}

	public void setFineDescription(String fineDescription) {
		this.fineDescription = fineDescription;
	}

	

	public boolean isFineDescriptionPresence() {
		return fineDescriptionPresence;
	}

	public void setFineDescriptionPresence(boolean fineDescriptionPresence) {
		this.fineDescriptionPresence = fineDescriptionPresence;
	}



	/**
	 * Reads the name live from the association rather than caching it, so a null association makes
	 * this throw NullPointerException.
	 */
	public String getAssociationName()
	{
		return association.get_name();
	}
	
	
	public String getName()
	{
		return association.get_name();
	}
	
	

	
	
	public boolean isDisplayable() {
		return displayable;
	}
	public void setDisplayable(boolean value) {
		displayable = value;
	}
	
	public Association getAssociation() {
		
		return association;
	}
	
	
	public void setAssociation(Association association) {
		this.association = association;
	}
	
	/**
	 * The constructor re-registers the copy as a listener and re-seeds its texts, and the
	 * assignments below then overwrite those texts. Every setting is copied by direct field
	 * assignment, so the copy fires no set events. The copy shares the same association and the
	 * same Color and BertinColor references.
	 */
	public ViewTypeElement_Association giveACopy() {
		ViewTypeElement_Association copy;
		copy= new ViewTypeElement_Association(association);
		copy.createRight = createRight;
		
		copy.deleteRight = deleteRight;
		copy.displayable = displayable;
		
		copy.end1ForInstances = end1ForInstances;
		copy.colorLineForInstances = colorLineForInstances;
		copy.bertinColorLineForInstances = bertinColorLineForInstances;
		copy.fineDescription = fineDescription;
		copy.fineDescriptionPresence = fineDescriptionPresence;
		copy.end2ForInstances = end2ForInstances;
		copy.endString1 = endString1;
		copy.endString2 = endString2;
		copy.labelPresenceForInstances = labelPresenceForInstances;
		copy.lineStyleForInstances = lineStyleForInstances;
		copy.middleString = middleString;
		copy.modifyRight = modifyRight;
		copy.nestedTextPattern = nestedTextPattern;
		copy.role1PresenceForInstances = role1PresenceForInstances;
		copy.role2PresenceForInstances = role2PresenceForInstances;
	
		copy.useNestedTextPattern = useNestedTextPattern;
		
		
	    return copy;
	
	}
	
	
	/**
	 * The result is derived from bertinColorLineForInstances through correspondingColor; the
	 * colorLineForInstances field is not read here.
	 */
	public Color getColorLineForInstances() {
		return bertinColorLineForInstances.correspondingColor();
	}

	
	
	public void setColorLineForInstances(Color colorLineForInstances) {
		this.colorLineForInstances = colorLineForInstances;
	}
	
	
	public BertinColor getBertinColorLineForInstances() {
		return bertinColorLineForInstances;
	}

	
	
	public void setBertinColorLineForInstances(BertinColor colorLineForInstances) {
		this.bertinColorLineForInstances = colorLineForInstances;
	}
	
	
	
	
	
	/**
	 * The association must have at least two contents, or indexing [1] throws
	 * ArrayIndexOutOfBoundsException. Registering as a listener leaves the association holding a
	 * reference to this element.
	 */
	public ViewTypeElement_Association(Association association)
	{
		this.association=association;
		middleString=association.get_name();
		endString1=association.get_contents()[0].get_name();
		endString2=association.get_contents()[1].get_name();
		
		association.addModxListener(this);
	}
	

	
	
	
	/**
	 * Orders elements by association name, so "A" sorts before "B". Any object that is not an
	 * element of this type compares as equal (0).
	 */
	public int compareTo(Object o)
	{
		if(o instanceof ViewTypeElement_Association)  return getName().compareTo( ((ViewTypeElement_Association)o).getAssociationName() );
		else return 0;
	}
	
	
	
	
	
	
	
	/**
	 * Indexed by line style code, e.g. code 7 (zigzag) gives "zigZag"; the order must match the
	 * constants above.
	 */
	public static final String[] lineStyleChoices={
		"normal",
		"dotted",
		"large",
		"largeDotted",
		"pointed",
		"largePointed",
		"doubleLine",
		"zigZag",
	};
	
	
	
	
	/**
	 * Indexed by end-decoration code, e.g. code 8 (isNested) gives "isNested"; the order must
	 * match the constants above.
	 */
	public static final String[] arrowChoices={
			"nothing",
			"simple",
			"triangleEmpty",
			"triangleFull",
			"diamondEmpty",
			"diamondFull",
			"discEmpty",
			"discFull",
			"isNested",
			"isNestedinText",
			"isJuxtaposed",
			};
	
	
	
	
	
	
	
	public int getEnd1ForInstances() {
		return end1ForInstances;
	}
	/**
	 * The field is assigned before the event fires, so a listener that calls the getter sees the
	 * new value.
	 */
	public void setEnd1ForInstances(int n) {
		end1ForInstances = n;
		fireSetEvent("end1ForInstances", n);
	}
	public int getEnd2ForInstances() {
		return end2ForInstances;
	}
	public void setEnd2ForInstances(int n) {
		end2ForInstances=n;
		fireSetEvent("end2ForInstances", n);
	}

	

	public String getEndString1() {
		return endString1;
	}
	public void setEndString1(String string) {
		
		endString1 =  string;
		fireSetEvent("endString1", string);
	}
	public String getEndString2() {
		return endString2;
	}
	public void setEndString2(String string) {
		endString2 = string;
		fireSetEvent("endString2", string);
		
	}
	public boolean isLabelPresenceForInstances() {
		return labelPresenceForInstances;
	}
	public void setLabelPresenceForInstances(boolean labelPresenceForInstances) {
		this.labelPresenceForInstances = labelPresenceForInstances;
		fireSetEvent("labelPresenceForInstances", labelPresenceForInstances);
	}
	
	
	public int getLineStyleForInstances() {
		return lineStyleForInstances;
	}
	public void setLineStyleForInstances(int lineStyleForInstances) {
		this.lineStyleForInstances = lineStyleForInstances;
		fireSetEvent("lineStyleForInstances", lineStyleForInstances);
	}
	public String getMiddleString() {
		return middleString;
	}
	public void setMiddleString(String middleString) {
		this.middleString = middleString;
		fireSetEvent("middleString", middleString);
	}
	
	

	
	public boolean isRole1PresenceForInstances() {
		return role1PresenceForInstances;
	}

	public void setRole1PresenceForInstances(boolean role1PresenceForInstances) {
		this.role1PresenceForInstances = role1PresenceForInstances;
		fireSetEvent("role1PresenceForInstances", role1PresenceForInstances);
	}


	public boolean isRole2PresenceForInstances() {
		return role2PresenceForInstances;
	}

	public void setRole2PresenceForInstances(boolean role2PresenceForInstances) {
		this.role2PresenceForInstances = role2PresenceForInstances;
		fireSetEvent("role2PresenceForInstances", role2PresenceForInstances);
	}
	

	/**
	 * Reacts only to "__name" or "name". The new name replaces middleString, which also overwrites
	 * any text set through setMiddleString. It is then re-fired under "name" for this element's
	 * own listeners. The property name of every set event is printed, whether it matches or not.
	 */
	public void setPerformed(ModxEvent e)
	{
		if (e.propertyName.equals("__name") || e.propertyName.equals("name"))
		{
			middleString = e.stringValue;
			fireSetEvent("name", e.stringValue);
		 
		}
		System.out.println(e.propertyName);
	}
	
	
	/**
	 * The add, remove and insert notifications from the association are ignored.
	 */
	public void addPerformed(ModxEvent e)
	{
		
	}
	
	public void removeAtPerformed(ModxEvent e)
	{
		
	}
	public void removePerformed(ModxEvent e)
	{
		
	}
	
	public void insertAtPerformed(ModxEvent e)
	{
		
	}
	
	 public boolean isCreateRight() {
	        return createRight;
	    }

	    public void setCreateRight(boolean createRight) {
	        this.createRight = createRight;
	    }

	    public boolean isDeleteRight() {
	        return deleteRight;
	    }

	    public void setDeleteRight(boolean deleteRight) {
	        this.deleteRight = deleteRight;
	    }

	    public boolean isModifyRight() {
	        return modifyRight;
	    }

	    public void setModifyRight(boolean modifyRight) {
	        this.modifyRight = modifyRight;
	    }

	    
	    
	    public String getNestedTextPattern() {
	        return nestedTextPattern;
	    }

	    public void setNestedTextPattern(String nestedTextPattern) {
	        this.nestedTextPattern = nestedTextPattern;
	    }
	   
	  
	    public boolean isUseNestedTextPattern() {
	        return useNestedTextPattern;
	    }

	    public void setUseNestedTextPattern(boolean useNestedTextPattern) {
	        this.useNestedTextPattern = useNestedTextPattern;
	    }

		/**
		 * Uses the association's qualified name, not the plain name that compareTo sorts by.
		 */
		@Override
		public String toString() {
			
			return association.qualifiedName();
		}

	    
		

		
	//___________________________________________________________________________________________________
	//                                   JS API
		//___________________________________________________________________________________________________
			
		public Object get(String property, Scriptable host) {
			
			// Maps JavaScript property names to settings: "stroke" gives the line style code, and
			// "leftEndStyle" and "rightEndStyle" give end1 and end2 codes. Names not matched here
			// fall through to super.get.
			if (property.equals("__source"))return getAssociation();
			if (property.equals("stroke"))return lineStyleForInstances;
			if (property.equals("leftEndStyle"))return getEnd1ForInstances();
			if (property.equals("rightEndStyle"))return getEnd2ForInstances();
			// End 1 takes precedence over end 2. With end1=9 and end2=8 the result is 9; with
			// end1=2 and end2=3 neither end is in 8 to 10, so the result is 0.
			if (property.equals("style"))
			{
			   // the nesting/juxtaposition end styles (isNested..isJuxtaposed) define the overall style
			   if (getEnd1ForInstances()>=8 && getEnd1ForInstances()<=10)return getEnd1ForInstances();
			   if (getEnd2ForInstances()>=8 && getEnd2ForInstances()<=10)return getEnd2ForInstances();
			   return 0;
			}

			// "line" returns the BertinColor object itself, and "displayType" returns the
			// label-presence boolean.
			if (property.equals("line"))return getBertinColorLineForInstances();
			if (property.equals("displayType"))return labelPresenceForInstances;
			
			
			
			return super.get(property,host);
		}
		/**
		 * Weighted root of squared channels. The weights sum to 1.0, so white (255,255,255) gives
		 * 255 and black gives 0, while pure red gives sqrt(65025*.241), about 125.
		 */
		private static int brightness(Color c)
		{
			return (int)Math.sqrt( c.getRed()*c.getRed()*.241 + c.getGreen()*c.getGreen()*.691 + c.getBlue()*c.getBlue()*.068);
		}
				
		
		/**
		 * The names jsGetDescription reports, in display order; "__source" is described separately
		 * and is not listed.
		 */
		final static String[] PROPERTIES_JS=new String[]{
			"line","stroke","leftEndStyle","rightEndStyle","style","displayType"
			};

			
		/**
		 * Each listed property's value comes from get with this element as host and is joined in
		 * by string concatenation. For default settings the stroke, end and style entries all read
		 * 0 and displayType reads true.
		 */
		public String jsGetDescription()
		{
			   
			  
			  String description = "<HTML> concrete element for association <B>" + getAssociationName() + "</B> <BR/>";
			  
			  description += " __source : association (abstract element) <BR/>";
			  
			  description += " <BR/> <B>Properties :</B> <BR/>";
			  for(String pty:PROPERTIES_JS)
				  description += pty + " : " + this.get(pty,this) + " <BR/>";
			  
			  
			  description += "}</HTML>";
			  
			 
			  return description;
		}
}
