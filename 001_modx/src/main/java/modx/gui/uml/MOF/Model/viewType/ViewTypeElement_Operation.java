/*
 * Represents one scripted operation of a view type, made of a parameter list, pre- and
 * post-condition code and a JavaScript body. validate() turns these into the source of a single
 * JavaScript function of one argument, view, compiles it through JSEngine and keeps both the
 * compiled function and its source. execute() then calls that function with the target element as
 * this and the view as its argument. Errors from either step are shown through DisplayErrors
 * together with the generated source, and validate() has to succeed before execute() has a
 * function to call.
 */
package modx.gui.uml.MOF.Model.viewType;

import java.io.OutputStream;

import javax.swing.JTextArea;

import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObjectWithEvents;
import modx.gui.code.DisplayErrors;
import modx.gui.code.JSEngine;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.UMLM1Element;

import org.mozilla.javascript.NativeFunction;

/**
 * An operation of a ViewType.
 */

public class ViewTypeElement_Operation extends ModxObjectWithEvents implements Comparable,ModxListener{

	public ViewTypeElement_Operation(){}

	public ViewTypeElement_Operation(String params, String code, String name) {
		this.params = params;
		this.code = code;
		this.name = name;
	}

	/**
	 * Orders operations by name, case-sensitively; any other object compares as equal.
	 */
	public int compareTo(Object arg0) {
		if(arg0 instanceof ViewTypeElement_Operation){
		return name.compareTo(((ViewTypeElement_Operation)arg0).name);}
		return 0;
	}
	
	/**
	 * The copy shares the compiled function and the objectToRun object. lastCode is not copied, so
	 * the copy's error display shows an empty source until the copy is validated itself.
	 */
	public ViewTypeElement_Operation giveACopy()
	  {
	    ViewTypeElement_Operation newop = new ViewTypeElement_Operation();
	    newop.code = code;
	    newop.objectToRun = objectToRun;
	    newop.name = name;
	    newop.jsFunction = jsFunction;
	    newop.params = params;
	    newop.postConditionsCode = postConditionsCode;
	    newop.preConditionsCode = preConditionsCode;
	    return newop;
	  }
	
	/**
	 * Execute the operation with the object receiving it and with a view as a parameter.
	 * @param o the object receiving the operation.
	 * @param view the view in which the operation is applied.
	 */
	public void execute(UMLM1Element o,ModelViewPanel view){
		// The generated source is printed on every run. If validate has never succeeded,
		// jsFunction is null and the resulting exception is caught and shown like a script error.
		try{
			System.out.println(lastCode);
			Object[] args = new Object[1];
			args[0]=view;
			jsFunction.call(JSEngine.context,JSEngine.scriptable,o,args);
		}catch (Exception e){
			DisplayErrors.show(e,lastCode);
		}
	}

	/**
	 * Validate the operation, i.e. compile it.
	 * @return return if the operation was successfully compiled (i.e. without errors).
	 */
	public boolean validate(){
		// The generated statement assigns the function to tempOpViewType, and view2 receives the
		// view before any other generated code runs.
		String newCode = "tempOpViewType = function (view) \n {\n"+"view2=view;";
		String[] lparams;
		String intermediaryCode="";
		
		int i;
		String cleanedParams = params;
		cleanedParams = cleanedParams.replace('\t',' ');
		cleanedParams = cleanedParams.replace('\n',' ');
		cleanedParams = cleanedParams.replace('\r',' ');
		// Entries are separated by ';', each as name,message,type[,mode], and entries with fewer
		// than three fields are skipped. Tabs and line breaks become spaces; of the fields only
		// the mode is trimmed, so a mode written " all" still selects in the whole model.
		lparams = cleanedParams.split(";");
		for (i=0;i<lparams.length;i++)
		{
			String[] tlparams;
			tlparams = lparams[i].split(",");
			if (tlparams.length>2)
			{
				String varName,message,metaClassName;
				varName=tlparams[0];
				message=tlparams[1];
				metaClassName=tlparams[2];		
				
				// A fourth field makes the parameter a model object chosen by the user:
				// root.<type> names the metaclass, mode all searches view.getModel() and mode view
				// searches the view. The function returns early if nothing is chosen.
				if (tlparams.length==4)
				{
					String mode;
					mode = tlparams[3].trim();
					String transCode="";
					if (mode.equals("all"))
					{
					
						transCode = " "+varName+" = Shell.selectObjectInModel ( '"+ message+"', root." + metaClassName + " , view.getModel() );";
					}
					else if (mode.equals("view"))
					{
							transCode = " "+varName+" = Shell.selectObjectInView ( '"+ message+"', root." + metaClassName + " , view );";
					}
					
					intermediaryCode +=transCode+"\n";
					intermediaryCode +="if ("+varName+"==null) return; \n";
				}
				else if (tlparams.length==3)
				{
					// Three fields make a value typed by the user and read as text. For example,
					// n,How many?,Long generates var n = Shell.askValue('How many?'); an early
					// return on null; n = parseInt(n); and an early return when n is below 1.
					String transCode="var "+varName+" = Shell.askValue('"+message+"');\n";
					intermediaryCode +=transCode;
				
					transCode="if ("+varName+"==null) return;\n";
					intermediaryCode += transCode;
					if (metaClassName.equals("Long")){
						transCode=""+varName+" = parseInt("+varName+");\n";
						intermediaryCode += transCode;
						transCode="if ("+varName+"<1) return;\n";
						intermediaryCode += transCode;
					}
					else if (metaClassName.equals("Double"))
					{
						transCode=""+varName+" = parseFloat("+varName+");\n";
						intermediaryCode += transCode;
					}
					else if (tlparams[2].equals("Boolean"))
					{
						// Only text equal to TRUE in any letter case becomes true; every other
						// answer becomes false. String and unknown types keep the raw text.
						transCode=""+varName+" = ("+varName+".toUpperCase()=='TRUE'?true:false);\n";
						intermediaryCode += transCode;
					}
					else if (tlparams[2].equals("String"))
					{
					}
				}
			}
		}
		
			newCode += intermediaryCode;


			String transCode="";
			// The pre-condition code runs after parameter input and can stop the operation by
			// setting preConditions to false, which shows a message and returns before the body
			// runs.
			newCode += "\nvar preConditions=true;\n"+this.preConditionsCode;
			transCode="\nif (!preConditions) {"+
				  "\n  Shell.showMessage('pre-conditions are not verified');"+
				  "\n  return;"+
				  "\n}";
			newCode += transCode;



		newCode +=code;
		
		transCode="";
		// The post-condition check runs after the body, so the body's effects have already taken
		// place when its message is shown; a return inside the body skips the check.
		newCode += "\nvar postConditions=true;\n"+this.postConditionsCode;
		transCode="\nif (!postConditions) {"+
			  "\n  Shell.showMessage('post-conditions are not verified');"+
			  "\n  return;"+
			  "\n}";
		newCode += transCode;

		
			
				newCode += "\n}\n";
				// Stored before compiling so that a failure here and later execute calls can both
				// show this source.
				lastCode = newCode;
		try{


			// On failure the assignment never happens, so an earlier compiled function stays in
			// jsFunction. A result that is not a NativeFunction throws at the cast and is reported
			// the same way.
			jsFunction =  (NativeFunction) JSEngine.evalReturn(newCode);

			return true;
	    } catch (Exception ex){
	    	DisplayErrors.show(ex,newCode);
			return false;
	    }
	}

	/**
	 * The listener callbacks do nothing, so events do not affect the operation.
	 */
	public void setPerformed(ModxEvent evt) {

	}

	public void addPerformed(ModxEvent evt) {

	}

	public void removeAtPerformed(ModxEvent evt) {
	}

	public void removePerformed(ModxEvent evt) {
	}

	public void insertAtPerformed(ModxEvent evt) {

	}

	 /**
	  * Adapts a JTextArea as an OutputStream: every write appends text at once, and flush and
	  * close do nothing.
	  */
	 public class TextAreaOutputStream extends OutputStream {
	 // *************************************************************************************************
	 // INSTANCE MEMBERS
	 // *************************************************************************************************

	 JTextArea area;

	 // *************************************************************************************************
	 // CONSTRUCTORS
	 // *************************************************************************************************

	 public TextAreaOutputStream( JTextArea area ) {
	 this.area = area;
	 }

	 // *************************************************************************************************
	 // STREAM METHODS
	 // *************************************************************************************************


	 public void makeEmpty(){
		 area.setText("");
	 }
	 
	 public boolean isEmpty() {
		 if (area.getText().equals(""))
			 return true;
		 else return false;
	 }
	 
	 public void close() { }

	 public void flush() { }

	 public void write( byte[] b ) {
	 String s = new String( b );
	 area.append( s );
	 } 

	 public void write( byte[] b, int off, int len ) {
	 String s = new String( b, off, len );
	 area.append( s );
	 }

	 /**
	  * Keeps only the low byte of b. Each write decodes its bytes on its own with the platform
	  * default charset, so a multi-byte character written one byte at a time does not come out
	  * whole.
	  */
	 public void write( int b ) {
	 byte[] tab = new byte[1];
	 tab[0] = ((Integer) b).byteValue();
	 String s = new String( tab );
	 area.append( s );
	 }
	 
	 public String getContents(){
		 return area.getText();
	 }
	 }

	public RunOperation getObjectToRun() {
		return objectToRun;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String newCode) {
		code=newCode;
	}

	public String getPostConditionsCode() {
		return postConditionsCode;
	}

	public void setPostConditionsCode(String postCondition) {
		postConditionsCode=postCondition;
	}

	public String getPreConditionsCode() {
		return preConditionsCode;
	}

	public void setPreConditionsCode(String preCondition) {
		preConditionsCode=preCondition;
	}
	
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params=params;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	
	public void setJsFunction(NativeFunction jsFunction) {
		this.jsFunction = jsFunction;		
	}

	public NativeFunction getJsFunction() {
		return jsFunction;
	}
	
	/**
	 * Parameter entries as parsed by validate. validate calls replace on it outside its try block,
	 * so a null value makes validate throw.
	 */
	String params="";
  /** code of the operation; by default a comment listing the available helpers. */
  String code = "// view refers to the current view </BR> // getSelected (view) returns the first element selected in view </BR> // selectIfNotAlreadySelectedInView(view, type) return the selected element of view if it is of type type otherwise it asks user to choose one"+
  "// selectIfNotAlreadySelectedInViewInstanceOf(view, type) return the selected element of view if it is an instance of type otherwise it asks user to choose one"+
  "// view.getManager().addExistingM1Element(element) adds graphically element in the view view";
  String preConditionsCode = "";
  String postConditionsCode = "";
  RunOperation objectToRun;
  String name = "";
  static int runningCount=0;
  private NativeFunction jsFunction=null;
  private String lastCode="";
}
