/*
 * Embeds a Rhino JavaScript interpreter behind static methods. The first call to eval or
 * evalReturn runs initContext, which builds one global scope: it defines the Root host class,
 * publishes GUI and model helper objects under global names and declares JavaScript helper
 * functions. Later calls run enterContext so the calling thread has a Rhino context, then evaluate
 * against that same shared scope. addVariable writes into that scope too, so it needs initContext
 * to have set scriptable first.
 */
package modx.gui.code;

import generated.Content;
import generated.Types;
import generated.Visibility;

import java.lang.reflect.InvocationTargetException;

import modx.gui.FileChooser;
import modx.gui.utilities.BertinColors;
import modx.utils.ContentFile;
import modx.xmi.XmlFactory;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 
 * This class contains all functions necessary
 * to interact with the Rhino Javascript interpreter
 *
 */
public class JSEngine
{
	/**
	 * Rhino context of the thread that evaluated last (see enterContext) and the global scope
	 * shared by all threads, created once by initContext.
	 */
	public static Context	context		= null;
	/**
	 * Stays null until initContext runs; addVariable and JSFunction.execute read it directly.
	 */
	public static Scriptable	scriptable	= null;

	/**
	 * Runs script code for its side effects and discards whatever value Rhino returns.
	 */
	public static void eval(String JScode) throws IllegalAccessException, InstantiationException, InvocationTargetException {

		// Only initContext and enterContext assign context, and both leave it non-null, so the
		// scope is built once, on the first evaluation.
		if (context==null)
			initContext ();
		// On the initializing thread this reuses the context initContext entered; on any other
		// thread it enters a new one, since Rhino contexts are per thread.
		enterContext ();
		
		context.evaluateString (scriptable, JScode, "<cmd>", 1, null);
	}

	/**
	 * Returns the value of the last statement evaluated. For example, "x=function(){}" yields the
	 * function object, which JSFunction.evaluate casts to NativeFunction.
	 */
	public static Object evalReturn(String JScode) throws IllegalAccessException, InstantiationException, InvocationTargetException {

		if (context==null)
			initContext ();
		enterContext ();
		// Writes the calling thread's Rhino context to standard output on every call.
		System.out.println (Context.getCurrentContext ());
		return context.evaluateString (scriptable, JScode, "<cmd>", 1, null);
	}

	/**
	 * Makes context the calling thread's Rhino context, entering one on a thread that has none,
	 * so that scripts and functions run on any thread against the shared scope.
	 */
	public static Context enterContext() {
		// Reusing a context the thread already has avoids entering again each time this is called.
		context = Context.getCurrentContext ()!=null ? Context.getCurrentContext () : Context.enter ();
		return context;
	}

	/**
	 * javaToJS wraps the Java value for script use; putProperty then stores it as a global,
	 * replacing any earlier value with the same name.
	 */
	public static void addVariable(String variableName, Object variableValue) {
		Object jValue = Context.javaToJS (variableValue, scriptable);
		ScriptableObject.putProperty (scriptable, variableName, jValue);
	}

	/**
	 * Order matters: standard objects first, then the Root class before "new Root()", then the
	 * host objects and helper functions. Calling it again builds a fresh scope and drops every
	 * variable added before.
	 */
	public static void initContext() throws IllegalAccessException, InstantiationException, InvocationTargetException {
		
			context = Context.enter ();
			scriptable = context.initStandardObjects ();
			// Registers Root as a JavaScript constructor, which the next line needs; a failure
			// here surfaces as one of the declared reflective exceptions.
			ScriptableObject.defineClass (scriptable, Root.class);
			context.evaluateString(scriptable, "var root=new Root();", "<cmd>", 1, null);

			// Reads JSShell.scrollPane once, at initialization; if that field is assigned a
			// different object later, the global keeps the earlier one.
			Object scrollPane = Context.javaToJS(JSShell.scrollPane, scriptable);
			ScriptableObject.putProperty(scriptable, "scrollpane", scrollPane);			
			Object shell = Context.javaToJS(new JSShell(), scriptable);
			ScriptableObject.putProperty(scriptable, "Shell", shell);
			Object wse = Context.javaToJS(new WSE(), scriptable);
			ScriptableObject.putProperty(scriptable, "WSE", wse);
			// Files and ContentFile (below) are bound to two separate ContentFile instances; the
			// helper functions defined further down use the ContentFile name.
			Object files = Context.javaToJS(new ContentFile(), scriptable);
			ScriptableObject.putProperty(scriptable, "Files", files);
			Object fileChooser = Context.javaToJS(new FileChooser(), scriptable);
			ScriptableObject.putProperty(scriptable, "FileChooser", fileChooser);
			Object contentFile = Context.javaToJS(new ContentFile(), scriptable);
			ScriptableObject.putProperty(scriptable, "ContentFile", contentFile);
			Object content = Context.javaToJS(Content.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "contentObject", content);
			Object javaPackage = Context.javaToJS(generated.java.basic.Package.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "javaPackage", javaPackage);
			Object javaVisibility = Context.javaToJS(Visibility.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "javaVisibility", javaVisibility);
			Object javaTypes = Context.javaToJS(Types.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "javaTypes", javaTypes);
			Object xmlFactory = Context.javaToJS(XmlFactory.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "XmlFactory", xmlFactory);
			Object bertinColors = Context.javaToJS(BertinColors.staticObject, scriptable);
			ScriptableObject.putProperty(scriptable, "BertinColors", bertinColors);

			ScriptableObject.putProperty(scriptable, "null", null);

			// print calls toString on its argument, so passing null or undefined raises a script
			// error; print('Hello') writes Hello and returns 'display : Hello'.
			context.evaluateString (scriptable, "var print=function (s) {java.lang.System.out.println(s.toString()); return 'display : '+s;};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var createContent=function () { return contentObject.createContent();};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var createJavaPackage=function (packageName) { return javaPackage.createPackage(packageName);};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var chooseFileForSave=function (extension) { return FileChooser.chooseFileS(extension);};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var chooseFileForLoad=function (extension) { return FileChooser.chooseFile(extension);};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var chooseDirectory=function (title) { return FileChooser.chooseDirectory(title);};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var contentOfFile=function (file) { return ContentFile.getContentsOfFile(file);};",
					"<cmd>", 1, null);
			// Appending '' turns the Java String into a JavaScript string, as
			// contentOfFileWithName does below.
			context.evaluateString (scriptable, "var currentPath=function () { return java.io.File('.').getCanonicalPath()+'';};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var contentOfFileWithName=function (fileName) { var file=new java.io.File(fileName); return ContentFile.getContentsOfFile(file)+'';};",
					"<cmd>", 1, null);
			// JOptionPane.showInputDialog returns null when the dialog is cancelled, so askText
			// can return null.
			context.evaluateString (scriptable, "var askText=function (title, defaultName) { return javax.swing.JOptionPane.showInputDialog(null,title,defaultName);};",
					"<cmd>", 1, null);
			// Because eval is called inside a function, var declarations in the included file
			// follow direct-eval scoping and stay local to that call rather than becoming globals.
			context.evaluateString (scriptable, "var include=function (file) { eval(contentOfFileWithName(file));};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var addDirectory=function (parentDirectory,newDirectoryName ) { return FileChooser.addDirectory(parentDirectory,newDirectoryName);};",
					"<cmd>", 1, null);
			context.evaluateString (scriptable, "var addFileInDirectory=function (parentDirectory,newFileName ) { return FileChooser.addFileInDirectory(parentDirectory,newFileName );};",
					"<cmd>", 1, null);

			// getSelected returns the only selected element, or null when nothing or several
			// things are selected. The first select helper accepts that element only if its
			// source's __type equals type exactly; the second instead accepts it when
			// Shell.instanceOf says so. Otherwise both ask the user through
			// Shell.selectObjectInView, with a title such as 'Select a ' plus type.__name.
			context.evaluateString (scriptable, 
					  "function getSelected (view) {"
					+ "\tif (view.getManager().getSelection().length!=1)"
					+ "\t\treturn null;"
					+ "\telse "
					+ "\t\treturn view.getManager().getSelection()[0];"
					+ "}"
					+ "function selectIfNotAlreadySelectedInView(view, type) {"
					+ "\tvar selectedItem=getSelected(view);"
					+ "\tif (selectedItem!=null && selectedItem.source.__type==type)  "
					+ "\t\treturn selectedItem;"
					+ "\telse"
					+ "\t\treturn Shell.selectObjectInView ( 'Select a '+type.__name, type , view );"
					+ "}"
					+ "function selectIfNotAlreadySelectedInViewInstanceOf(view, type) {"
					+ "\tvar selectedItem=getSelected(view);"
					+ "\tif (selectedItem!=null && Shell.instanceOf(selectedItem.source,type)) "
					+ "\t\treturn selectedItem;"
					+ "\telse"
					+ "\t\treturn Shell.selectObjectInView ( 'Select a '+type.__name, type , view );"
					+ "}"
					,					
					  "<cmd>", 1, null);			
			
			// helpText is placed inside a single-quoted JavaScript literal, so it must never
			// contain a single quote or a line break, or this evaluation fails.
			context.evaluateString(scriptable, "var __help='"+helpText+"';", "<cmd>", 1, null);			
	}

	/**
	 * Help entries separated by HTML <BR> tags; scripts read the text as the global __help.
	 */
	public static String helpText =  "root is root element <BR>"
			+ "root.m1 allows access to Metamodel named m1 <BR>"
			+ "root.m1.c1 allows access to class c1 of metamodel m1 <BR>"
			+ "root.m1.__models allows access to models of metamodel m1 <BR>"
			+ "root.m1.__models.mod1 allows access to model mod1 instance of metamodel m1 <BR>"
			+ "root.m1.__models.__contents is array of models of metamodel m1 <BR>"			
			+ "root.m1.__models.addModel(modelName) adds a model of type m1 <BR>"
			+ "root.m1.__models.mod1.__c1Objects allows access to factory to create element of class c1 in model mod1 <BR>"
			+ "root.m1.__models.mod1.__c1Objects.o1 allows access to element named o1 of class c1 in model mod1 <BR>"
			+ "root.m1.__models.mod1.__c1Objects.addObject(name) adds an model element of type c1 in modele mod1 <BR>"
			+ "<BR>"			
			+ "var v=expr allows to create a variable v which is equal to result of expr <BR>"
			+ "v.__description gives a description of v <BR>"
			+ "v.__contents gives contents of v (an array ?) <BR>"
			+ "v.__name gives name of v (an array ?) <BR>"
			+ "v.__prototype gives prototype of v (an array ?) <BR>"
			+ "v.__properties gives properties of v (an array ?) <BR>"
			+ "v.__type gives type of v <BR>"
			+ "v.__remove remove object (only with m1 objects) <BR>"
			+ "(if v is an enumeration) v.toString, v.toInt to get respectively string, integer value <BR>"
			+ "(if v is an enumeration) v==value works with value as an integer or a string<BR>"
			+ "v.pty=a for element of model => set pty of v to a <BR>"
			+ "v.pty__add=a for element of model => add a to pty of v <BR>"
			+ "v.pty__remove=a for element of model => remove a from pty of v <BR>"
			+ "<BR>"			
			+ "print(expr) displays expr on standard output <BR><BR>"
			+ "Files.saveContentInFile(fileContent, fileName) saves a string (fileContent) in a file (fileName) <BR><BR>"
			+ "Shell.selectElementInArray(title, arrayName, array) shows a dialog box to choose a element from an array <BR>"
			+ "Shell.instanceOf(m1element, class) returns true if the m1element is an instance of class (or its superclasses) <BR>"
			+ "Shell.selectPackage() shows a dialog box to choose a metamodel et returns selected package <BR>"
			+ "Shell.selectModel(package) same as previous but with model and needs a package as argument <BR>"
			+ "Shell.selectFactoryInModel(model) dialog to ask class and returns corresponding factory in model <BR>"
			+ "Shell.selectFactoryInModel(model) dialog to ask class and returns corresponding factory in model <BR>"
			+ "Shell.selectFactoryInModel(model) dialog to ask class and returns corresponding factory in model <BR>"
			+ "Shell.selectFactoryInModel(model) dialog to ask class and returns corresponding factory in model <BR>"			
			+ "createContent() creates an object with write code facilities (indentation, block) :<BR>"
			+ "    - writeInFile (file) : writes contents in a file (a filename or a file object)\t<BR>"
			+ "    - endLine() : add a end of line at current position\t<BR>"
			+ "    - indent() : increments the level of indentation for futur lines\t<BR>"
			+ "    - desindent() : decrements the level of indentation for futur lines\t<BR>"
			+ "    - startBlock () : starts a block with { and add indentation <BR>"
			+ "    - endBlock ()\t: ends block with } and decrements indentation <BR>"
			+ "    - add(String text) : add text to content at current position\t<BR>"
			+ "    - addLine(String line) : add text to content at current position with a endLine() at the end of text\t<BR>"
			+ "    - addLine() \t: equivalent to endLine() <BR>"
			+ "    - static String surroundWithQuote(text) : static method to add quote before and after a text\t<BR>"
			+ "chooseDirectory(title) shows a dialog box asking for a directory, return a file-directory object <BR>"
			+ "askText(title, defaultText) shows a dialog box asking for a text <BR>"
			+ "addDirectory (parentDirectory,newDirectoryName) creates a subdirectory in parentDirectory with the name newDirectoryName <BR>"
			+ "addFileInDirectory (parentDirectory,newFileName) creates a file in parentDirectory and return it <BR>"
			+ "chooseFileForSave(extension) shows a dialog box asking for a file to save something, return a file object <BR>"
			+ "chooseFileForLoad(extension) shows a dialog box asking for a file to load something, return a file object <BR>"
			+ "currentPath() return a string containing the canonical path of current directory <BR>"
			+ "contentOfFile(file) return a string containing the content of the file passed in argument (file is an instance of java.io.File) <BR>"
			+ "contentOfFileWithName(fileName) return a string containing the content of the file passed in argument (file is a string) <BR>"
			+ "include(javascriptFileName) load content of javascript file indicated in argument and eval/interpret it";
	
	/**
	 * Standalone entry point that exercises the engine with one print call.
	 */
	public static void main(String[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException
	{
		// Being the first evaluation, this triggers initContext, which constructs JSShell, WSE,
		// FileChooser and the other host objects before Hello is printed.
		eval("print('Hello');");
	}

}
