/*
 * Metric runner for model diagrams: it uses the same wrapping scheme, but the script's parameter
 * is named diagram, it has its own default script and editor title, and it keeps its own shared
 * instance.
 */
package modx.gui.uml.quality;

import java.io.File;

import modx.gui.code.DisplayErrors;
import modx.gui.code.JSEngine;
import modx.gui.uml.MOF.Instance.ModelViewManager;
import modx.utils.ContentFile;

import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;

public class MetricForModel extends MetricForMetaModel{
	private static final String TinyEditorTitle = "Default Metric for Model";
	public static MetricForModel defaultMetric = null;
	private static final String defaultRulesFileName = "defaultMetricForModel.js"; 
	private static final String tempVariableFunction = "__MetricForModel__Function__"; 
	
	/**
	 * Creates this class's shared instance on first use; it is separate from the parent's field of
	 * the same name.
	 */
	public static MetricForModel getDefaultMetric_2(){
		if (defaultMetric == null)
			defaultMetric = new MetricForModel();
		return defaultMetric;
	}
	
	/**
	 * The implicit parent constructor first loads the metamodel default script and compiles it
	 * through this class's refresh; this body then swaps in the model default and compiles again.
	 */
	public MetricForModel(){
		metricCode = ContentFile.getContentsOfFile(ClassLoader.getSystemResourceAsStream(defaultRulesFileName));
		refresh();
	}
	
	public MetricForModel(File metricFile){
		super(metricFile);
	}

	/**
	 * This is an overload, not an override, so passing a view type still reaches the parent's
	 * execute.
	 */
	public FreeMetrics execute(ModelViewManager diagram){
		Object[] functionArgs = {diagram};
		NativeObject array = (NativeObject) metricFunction.call(JSEngine.context, JSEngine.scriptable, null, functionArgs);
		FreeMetrics freeMetrics = new FreeMetrics(array);
		return freeMetrics;
	}
	
	protected String tinyEditorTitle() { return TinyEditorTitle; }

	public void showTinyEditor(){
		super.showTinyEditor();
	}
	public void refresh(){
		String fullCode ="";
		try{
			fullCode =
			tempVariableFunction+"=function (diagram) {\n" +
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
	 * Hides the parent's static method, so calling it through this class returns the model
	 * instance.
	 */
	public static MetricForMetaModel getDefaultMetric(){
		return getDefaultMetric_2();
	}
	
}
