/*
 * Holds one package's named methodology as an ordered list of steps. Steps can be added, removed
 * or moved by one place, and the whole methodology can be copied along with copies of its steps.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.util.Vector;

import modx.gui.MOF.Instance.ModelPanel;

/**
 * A methodology of a package, made of an ordered list of steps.
 */
public class Methodology {
	private modx.MOF.Model.Package _package;

	private Vector steps = new Vector();

	private String name;

	
	public Methodology() {
	}
	
	public Methodology(modx.MOF.Model.Package _package, String name) {
		this._package = _package;
		this.name = name;
	}

	/**
	 * The copy keeps the same package but holds the results of each step's giveACopy rather than
	 * the original step objects.
	 */
	public Methodology giveACopy(String name){
		Methodology copy = new Methodology(get_package(), name);
		Step[] steps = getSteps();
		for(int i = 0; i< steps.length; i++)
			copy.addStep(steps[i].giveACopy());
		return copy;
	}
	
	/**
	 * creates a new runtime to execute this methodology in the context of
	 * the given model panel
	 */
	public RunTime createRunTime(ModelPanel modelPanel) {
		RunTime runTime = new RunTime(modelPanel, this);
		return runTime;
	}

	public modx.MOF.Model.Package get_package() {
		return _package;
	}

	public void set_package(modx.MOF.Model.Package _package) {
		this._package = _package;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a new array on each call, so changing the array does not change the list.
	 */
	public Step[] getSteps() {
		return (Step[])(steps.toArray(new Step[0]));
	}

	public void addStep(Step step) {
		steps.add(step);
	}

	public void removeStep(Step step) {
		steps.remove(step);
	}
	
	/**
	 * Example: [A,B,C] with upStep(C) gives index 2, removal leaves [A,B], and inserting at 1
	 * gives [A,C,B]. The first step and unknown steps are left where they are.
	 */
	public void upStep(Step step) {
		int index = steps.indexOf(step);
		if (index == -1 || index == 0)
			return;
		removeStep(step);
		steps.insertElementAt(step, index-1);
	}
	
	/**
	 * Example: [A,B,C] with downStep(A) gives index 0, removal leaves [B,C], and inserting at 1
	 * gives [B,A,C]; the last step and unknown steps are left alone.
	 */
	public void downStep(Step step) {
		int index = steps.indexOf(step);
		if (index == -1 || index == steps.size()-1)
			return;
		removeStep(step);
		steps.insertElementAt(step, index+1);
	}
}
