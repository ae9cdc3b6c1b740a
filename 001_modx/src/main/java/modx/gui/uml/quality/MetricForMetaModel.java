/*
 * Runs user-written JavaScript metrics over a concrete syntax. refresh wraps the script in a
 * function with local values, comments and descriptions maps and an addMetric helper, then
 * compiles it. execute calls that function and turns the returned object into a FreeMetrics. A
 * small editor lets the user replace the script, which is recompiled at once.
 */
package modx.gui.uml.quality;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSplitPane;

import modx.gui.code.DisplayErrors;
import modx.gui.code.JSEngine;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.utils.ContentFile;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;

public class MetricForMetaModel {
	private static final String TinyEditorTitle = "Default Metric for MetaModel";
	public static MetricForMetaModel defaultMetric = null;
	
	public static MetricForMetaModel getDefaultMetric(){
		if (defaultMetric == null)
			defaultMetric = new MetricForMetaModel();
		return defaultMetric;
	}
	
	protected String metricCode = "";
	private static final String defaultRulesFileName = "defaultMetricForMetaModel.js"; 
	private static final String tempVariableFunction = "__MetricForMetaModel__Function__"; 
	
	protected NativeFunction metricFunction = null;
	
	public MetricForMetaModel(){
		// Reads the bundled default script through the system class loader; refresh is
		// overridable, so a subclass's version runs here.
		metricCode = ContentFile.getContentsOfFile(ClassLoader.getSystemResourceAsStream(defaultRulesFileName));
		refresh();
	}
	
	public MetricForMetaModel(File metricFile){
		metricCode = ContentFile.getContentsOfFile(metricFile);
		refresh();
	}
	
	public void refresh(){
		String fullCode ="";
		try{
			// Assigning the wrapper to a global name makes the evaluation yield the function
			// itself; a script call addMetric("size", 4, c, d) stores 4 under values.size, and the
			// three maps are returned together.
			fullCode =
			tempVariableFunction+"=function (concreteSyntax) {\n" +
			"var values={};\n"+
			"var comments={};\n"+
			"var descriptions={};\n"+
			"function addMetric (name, value, comment, description) { values[name]=value; comments[name]=comment; descriptions[name]=description;}\n"+
			metricCode+"\n" +
			"return { values : values, comments : comments, descriptions : descriptions };\n" +
			"};";
			
			metricFunction = (NativeFunction) JSEngine.evalReturn(fullCode);
	
		} catch (Exception e) {
			DisplayErrors.show(e,fullCode);
		} 
		

	}
	
	/**
	 * Needs a successful refresh; the function runs with a null this, the view type as its only
	 * argument, and the engine's shared context and scope.
	 */
	public FreeMetrics execute(ViewType conceptSyntax){
		Object[] functionArgs = {conceptSyntax};
		NativeObject array = (NativeObject) metricFunction.call(JSEngine.context, JSEngine.scriptable, null, functionArgs);
		FreeMetrics freeMetrics = new FreeMetrics(array);
		return freeMetrics;
	}
	
	/**
	 * Values go through their string form, so a script number 3.7 becomes 3, and only text equal
	 * to true, ignoring case, reads as true.
	 */
	public int getIntegerInNativeObject(NativeObject object, String index){ return (int) Double.parseDouble(object.get(index, object)+""); }
	public boolean getBooleanInNativeObject(NativeObject object, String index){ return Boolean.parseBoolean(object.get(index, object)+""); }
	public String getStringInNativeObject(NativeObject object, String index){ return object.get(index, object)+""; }	
	
	/** The editor's title; each kind of metric answers its own */
	protected String tinyEditorTitle() { return TinyEditorTitle; }

	/**
	 * Opens a non-modal editor on the current script; each Validate click installs the edited text
	 * and stamps the button with the time, while closing the window leaves the metric unchanged.
	 */
	public void showTinyEditor() {
		JDialog box = new JDialog((Frame)null, false);
		box.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		box.setTitle(tinyEditorTitle());
		box.setSize(800,600);
		box.setLocation(0, 0);	
		box.getContentPane().setLayout(new GridLayout(1, 1));
		
		final JButton validateButton = new JButton("Validate");
		final RSyntaxTextArea codeArea = new RSyntaxTextArea();
		codeArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
		codeArea.setText(metricCode);
	    RTextScrollPane codePanel = new RTextScrollPane(codeArea);
		validateButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				setMetricCode(codeArea.getText());
				validateButton.setText("Validate (last : "+new Date()+")");
			}
		});
	    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, validateButton, codePanel);
	    splitPane.setOneTouchExpandable(false);
	    splitPane.setDividerLocation(20);
	    splitPane.setDividerSize(0);
	    splitPane.setEnabled(false);
		box.getContentPane().add (splitPane);
		box.setVisible(true);	
		box.setSize(801,601);
	}

	/**
	 * Recompiles at once; if the compile fails, the new text is still kept.
	 */
	protected void setMetricCode(String text) {
		metricCode = text;
		refresh();
	}
}
