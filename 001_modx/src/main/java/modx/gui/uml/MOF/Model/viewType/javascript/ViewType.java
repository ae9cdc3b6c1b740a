/*
 * Wraps a model view type so scripts can use it. One method fills the wrapped object's constant
 * map and the other renders that map as HTML help text. Both build keys the same way from the
 * class and association choice arrays, replacing spaces with underscores and upper-casing, so the
 * description finds each value where initConstants stored it.
 */
package modx.gui.uml.MOF.Model.viewType.javascript;

import java.util.HashMap;

import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Association;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

public class ViewType {
	/**
	 * The model view type whose name, package and constantsJS map this wrapper reads and writes.
	 */
	modx.gui.uml.MOF.Model.viewType.ViewType viewType;
	
	public ViewType(modx.gui.uml.MOF.Model.viewType.ViewType viewType) {
		super();
		this.viewType = viewType;
	}
	
	/**
	 * Lists the property names, then each constant group with its value looked up in the map; form
	 * and line-style modes are listed by fixed key, the other groups by walking the arrays that
	 * initConstants walks.
	 */
	public String jsGetDescription(){
		String desc = "<HTML> concrete syntax <B>"+viewType.name+"</B> for metamodel <B>"+viewType.getPackage().get_name()+"</B> <BR/>";
	    desc += " <BR/> <B>Properties :</B> <BR/>";  
	    desc += " __name for the name of this concrete syntax <BR/>" ;
	    desc += " __source for associated metamodel <BR/>" ;
	    desc += " __classes for concrete elements representing classes <BR/>" ;
	    desc += " __associations for concrete elements representing associations <BR/>" ;
	    desc += " __description ... this<BR/>" ;
	    desc += " <BR/> <B>Class Constants :</B> <BR/>" ;
	    desc += "  <B>FORM MODE :</B> <BR/>";
	      desc += "  IMAGE_MODE : "+viewType.getConstantsJS().get("IMAGE_MODE")+" <BR/>";
	      desc += "  SHAPE_MODE : "+viewType.getConstantsJS().get("SHAPE_MODE")+" <BR/>";
	    desc += "  <B>SHAPES :</B> <BR/>";
	    // For example, a choice "round rect" is listed as ROUND_RECT with the index stored for it.
	    for (String shape: ViewTypeElement_Class.shapeChoices)
	    	desc += "  "+shape.replace(" ", "_").toUpperCase()+" : "+viewType.getConstantsJS().get(shape.replace(" ", "_").toUpperCase())+" <BR/>";  
	    desc += "  <B>STROKES :</B> <BR/>";
	    for (String stroke: ViewTypeElement_Class.strokeChoices)
	    	desc += "  "+stroke.replace(" ", "_").toUpperCase()+" : "+viewType.getConstantsJS().get(stroke.replace(" ", "_").toUpperCase())+" <BR/>";
	    desc += "  <B>RESIZE MODES :</B> <BR/>";
	    for (String resize: ViewTypeElement_Class.resizeChoices)
	    	desc += "  "+resize.replace(" ", "_").toUpperCase()+" : "+viewType.getConstantsJS().get(resize.replace(" ", "_").toUpperCase())+" <BR/>";
	    desc += " <BR/> <B>Association Constants :</B> <BR/>" ;
	    desc += "  <B>FORM MODE :</B> <BR/>";
	      desc += "  IMAGE_MODE : "+viewType.getConstantsJS().get("IMAGE_MODE")+" <BR/>";
	      desc += "  SHAPE_MODE : "+viewType.getConstantsJS().get("SHAPE_MODE")+" <BR/>";
	    desc += "  <B>END STYLE :</B> <BR/>";
	    for (String arrow: ViewTypeElement_Association.arrowChoices)
	    	desc += "  "+arrow.replace(" ", "_").toUpperCase()+" : "+viewType.getConstantsJS().get(arrow.replace(" ", "_").toUpperCase())+" <BR/>";	  
	    desc += "  <B>LINE STROKE :</B> <BR/>";
	    for (String lineStroke: ViewTypeElement_Association.lineStyleChoices)
	    	desc += "  "+lineStroke.replace(" ", "_").toUpperCase()+" : "+viewType.getConstantsJS().get(lineStroke.replace(" ", "_").toUpperCase())+" <BR/>";
	    desc += "  <B>LINE STYLE :</B> <BR/>";
	      desc += "  LINK_MODE : "+viewType.getConstantsJS().get("LINK_MODE")+" <BR/>";
	      desc += "  NESTED_MODE : "+viewType.getConstantsJS().get("NESTED_MODE")+" <BR/>";
	      desc += "  NESTED_TEXT_MODE : "+viewType.getConstantsJS().get("NESTED_TEXT_MODE")+" <BR/>";
	      desc += "  JUXTAPOSED_MODE : "+viewType.getConstantsJS().get("JUXTAPOSED_MODE")+" <BR/>";
	    desc += "}</HTML>";
		return desc;
	}
	
	/**
	 * Form and line-style modes get fixed numbers, and each choice gets its position in its own
	 * array, so the first shape, first stroke and first resize mode all map to 0.
	 */
	public void initConstants(){
		// A fresh map replaces the old one, so calling this again drops entries added since the
		// last call.
		viewType.constantsJS = new HashMap<String, Object>();
	    viewType.constantsJS.put("IMAGE_MODE",2);
	    viewType.constantsJS.put("SHAPE_MODE",3);
	    // All groups share one map, so if two arrays hold the same choice text, the later loop's
	    // index overwrites the earlier one.
	    for (int i=0; i<ViewTypeElement_Class.shapeChoices.length; i++)
	    	viewType.constantsJS.put(ViewTypeElement_Class.shapeChoices[i].replace(" ", "_").toUpperCase(),i); 
	    for (int i=0; i<ViewTypeElement_Class.strokeChoices.length; i++)
	    	viewType.constantsJS.put(ViewTypeElement_Class.strokeChoices[i].replace(" ", "_").toUpperCase(),i); 
	    for (int i=0; i<ViewTypeElement_Class.resizeChoices.length; i++)
	    	viewType.constantsJS.put(ViewTypeElement_Class.resizeChoices[i].replace(" ", "_").toUpperCase(),i); 
	    // The arrow and line-style loops run after these puts, so a choice whose key matched one
	    // of these names would replace its number.
	    viewType.constantsJS.put("LINK_MODE",0);
	    viewType.constantsJS.put("NESTED_MODE",8);
	    viewType.constantsJS.put("NESTED_TEXT_MODE",9);
	    viewType.constantsJS.put("JUXTAPOSED_MODE",10);
	    for (int i=0; i<ViewTypeElement_Association.arrowChoices.length; i++)
	    	viewType.constantsJS.put(ViewTypeElement_Association.arrowChoices[i].replace(" ", "_").toUpperCase(),i); 
	    for (int i=0; i<ViewTypeElement_Association.lineStyleChoices.length; i++)
	    	viewType.constantsJS.put(ViewTypeElement_Association.lineStyleChoices[i].replace(" ", "_").toUpperCase(),i); 
	}
 
}
