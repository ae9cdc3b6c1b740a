package modx.gui.code;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import modx.utils.ContentFile;

import org.mozilla.javascript.NativeFunction;

/**
 * Wraps a script body between a starting and an ending block, and evaluates the result into a
 * callable Rhino function.
 */
public class JSFunction
{
	
	/*
	 * Source code of the javascript function
	 */
	
	private String code;
	
	
	/*
	 *  java script code block placed before the javascript code of the function
	 *  (eval of the complete code must create a function which executes the code of the function)
	 */
	private String startingCodeBlock;
	/*
	 *  java script code block placed after the javascript code of the function
	 *  (eval of the complete code must create a function which executes the code of the function)
	 */
	private String endingCodeBlock;
	
	// temporary variable function used to store the real javascript function
	private static final String tempVariableFunction="__JSFunction__";

	/**
	 * With the default blocks, the code "x=1;" becomes "function () {\nx=1;\n return;\n}", a
	 * no-argument function that returns undefined unless the body returns earlier.
	 */
	public JSFunction (String code)
	{
		this.startingCodeBlock="function () {\n";
		this.endingCodeBlock="\n return;\n}";		
		
		setCode (code);
		nativeFunction=null;
		
	}

	public JSFunction (File file)
	{
		this.startingCodeBlock="function () {\n";
		this.endingCodeBlock="\n return;\n}";		
		
		setCode(ContentFile.getContentsOfFile (file));
		nativeFunction=null;
	}

	private NativeFunction nativeFunction;
	private Date lastValidationDate;
	
	public NativeFunction evaluate () throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		// Assigning to a global turns the text into a function expression; a bare anonymous
		// "function () {...}" statement is a syntax error. If the text does not evaluate to a
		// function, the cast throws and the previous function is kept.
		setNativeFunction ((NativeFunction) JSEngine.evalReturn(tempVariableFunction+"="+constructionCompleteCode()));
		setLastValidationDate (new Date ());
		return nativeFunction;
	}
	
	public Object execute (Object [] args)
	{
		// evaluate must have succeeded first, or nativeFunction is null. The global scope is used
		// as this.
		Object result=nativeFunction.call (JSEngine.enterContext (), JSEngine.scriptable, null, args);
		return result;
		
	}
	public Object execute (Object arg)
	{
		Object [] args= {arg};
		return execute (args);		
	}

	public Object execute (Object arg1, Object arg2)
	{
		Object [] args= {arg1,arg2};
		return execute (args);		
	}

	public Object execute (Object arg1, Object arg2,Object arg3)
	{
		Object [] args= {arg1,arg2,arg3};
		return execute (args);		
	}

	public String getStartingCodeBlock ()
	{
		return startingCodeBlock;
	}
	public String getEndingCodeBlock ()
	{
		return endingCodeBlock;
	}
	
	public String constructionCompleteCode ()
	{
		return getStartingCodeBlock()+getCode()+getEndingCodeBlock();
	}
	

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public NativeFunction getNativeFunction()
	{
		return nativeFunction;
	}

	public void setNativeFunction(NativeFunction function)
	{
		this.nativeFunction = function;
	}

	public void setStartingCodeBlock(String startingCodeBlock)
	{
		this.startingCodeBlock = startingCodeBlock;
	}
	public void setEndingCodeBlock(String endingCodeBlock)
	{
		this.endingCodeBlock =  endingCodeBlock;
	}


	public Date getLastValidationDate()
	{
		return lastValidationDate;
	}

	public void setLastValidationDate(Date validateDate)
	{
		this.lastValidationDate = validateDate;
	}
	
	
}
