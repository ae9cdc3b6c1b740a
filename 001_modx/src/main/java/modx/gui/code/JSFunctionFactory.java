/*
 * Creates the default label function, a one-argument function of self returning self.__name.
 */
package modx.gui.code;

public class JSFunctionFactory
{

	public static JSFunction  create_ViewTypeClass_LabelFunction ()
	{
		
		JSFunction result=new JSFunction ("return self.__name;\n");
		result.setStartingCodeBlock("function (self) {\n");
		result.setEndingCodeBlock("}\n");
		return result;
	}
}
