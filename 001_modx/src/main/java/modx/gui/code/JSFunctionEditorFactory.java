/*
 * Builds an editor titled with the class name for the label function held by a view-type class
 * element.
 */
package modx.gui.code;

import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;

public class JSFunctionEditorFactory
{

	public static JSFunctionEditor getEditor_ViewTypeClass_LabelFunction (ViewTypeElement_Class	viewTypeElement_Class)
	{

		JSFunctionEditor	result=new JSFunctionEditor ("Label function for "+viewTypeElement_Class.getClassName(),			viewTypeElement_Class.getLabelFunction());
		
		return result;
	}
	
	

}
