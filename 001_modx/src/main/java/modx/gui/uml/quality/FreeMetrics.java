/*
 * Turns a script's metric result into one Unit per key of its values object, in getIds order, and
 * each Unit reads its own value, comment and description.
 */
package modx.gui.uml.quality;

import java.util.Vector;

import org.mozilla.javascript.NativeObject;

public class FreeMetrics {
	
	public Vector<Unit> units;
	
	public FreeMetrics (NativeObject globalMetrics){
		NativeObject values = (NativeObject) (NativeObject.getProperty(globalMetrics, "values"));
		Object [] unitNames = values.getIds();
		units = new Vector<Unit>();
		for(Object name : unitNames){
			Unit unit = new Unit(""+name, globalMetrics);
			units.add(unit);
		}
	}

}
