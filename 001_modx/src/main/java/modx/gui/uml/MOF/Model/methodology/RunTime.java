/*
 * Steps a user through a methodology at run time, using one operations object per step. The
 * constructor builds these objects in step order, but only when every step has been validated, and
 * start then makes the first one current. goNextStep and goPreviousStep run the current step's
 * checks and transformations and then move the current step. Each real change of current step is
 * reported to the model panel so the view can follow it.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.util.Vector;

import javax.swing.JOptionPane;

import modx.gui.MOF.Instance.ModelPanel;

public class RunTime {
  
  Methodology methodology;
  
  /**
   * Holds one operations object per methodology step, at the same index as in getSteps(); it stays
   * empty when the methodology was not runnable.
   */
  java.util.Vector stepOperations;
  
  /**
   * Null until start; getPreviousStep and getNextStep find their position with indexOf among the
   * stored objects.
   */
  StepOperations currentStep = null;
  
  ModelPanel modelPanel;
  
  public RunTime(ModelPanel modelPanel, Methodology methodology) {
    this.modelPanel = modelPanel;
    this.methodology = methodology;
    stepOperations = new Vector();
    // A methodology with any unvalidated step leaves the list empty, so start later finds no step.
    if (isRunnable(methodology))
      initiateSteps();
  }

  public RunTime() {
  }
  
  /**
   * True only when each step has a compiled operations object; a methodology with no steps counts
   * as runnable.
   */
  public static boolean isRunnable(Methodology methodology) {
    Step[] steps = methodology.getSteps();
    for ( int i = 0; i < steps.length; i++ ) {
      if (steps[i].getObjectToOperate() == null) return false;
    }
    return true;
  }
  
  /**
   * Appends a fresh operations object per step, bound to its step and to this runtime, without
   * clearing the list first; a step whose instance cannot be made contributes null.
   */
  public void initiateSteps() {
    Step[] steps = methodology.getSteps();
    for ( int i = 0; i < steps.length; i++ ) {
      StepOperations stepOperation = steps[i].giveAnObjectOperations(this);
      stepOperations.add(stepOperation);
    }
  }
  
  /**
   * With an empty list the first index yields null, which equals the initial current step, so no
   * change is reported.
   */
  public void start() {
    setCurrentStep(getStepAt(0));
  }
  
  public StepOperations getStepAt(int index) {
    if (index < 0 || index >= stepOperations.size()) return null;
    return (StepOperations)stepOperations.get(index); 
  }

  public Methodology getMethodology() {
    return methodology;
  }
  
  public void setMethodology(Methodology methodology) {
    this.methodology = methodology;
  }
  
  public StepOperations getCurrentStep() {
    return currentStep;
  }
  
  public void setCurrentStep(StepOperations currentStep) {
    System.out.println("previous current step="+this.currentStep);
    System.out.println("current step="+currentStep);
    // Compared by reference, so setting the step that is already current reports nothing to the
    // panel.
    if (this.currentStep != currentStep) {
      this.currentStep = currentStep;
      stepHasChanged();
    }
  }
  
  public StepOperations getPreviousStep() {
    int index = stepOperations.indexOf(currentStep);
    // Index 0 (first step) and -1 (no current step) both give null; at index 2 the result is the
    // object at index 1.
    if (index < 1) return null;
    return getStepAt(index-1);
  }

  public StepOperations getNextStep() {
    int index = stepOperations.indexOf(currentStep);
    // With three steps, index 2 is the last and gives null, as does -1.
    if (index == -1 || index == stepOperations.size()-1) return null;
    return getStepAt(index+1);
  }

  /**
   * Order: current post-conditions, then next pre-conditions, then the transformation, then the
   * move. A failed check, or a transformation that throws, leaves the current step unchanged. On
   * the last step there is no next step, so the current step becomes null.
   */
  public void goNextStep() {
    boolean postConditions = getCurrentStep().postConditions();
    if (!postConditions) {
      JOptionPane.showMessageDialog(getModelPanel(),
        "post-conditions of current step ("+getCurrentStep().getStep().getName()+") are not verified"
        );
      return;
    }
    if (getNextStep() != null) {
      boolean preConditions = getNextStep().preConditions();
      if (!preConditions) {
        JOptionPane.showMessageDialog(getModelPanel(),
          "pre-conditions of next step ("+getNextStep().getStep().getName()+") are not verified"
          );
        return;
      }
    }
    try {
      getCurrentStep().transformationToNextStep();
    }
    catch (java.lang.Exception ex) {
      JOptionPane.showMessageDialog(getModelPanel(),
          "There was an "+ex+" exception during "+getCurrentStep().getStep().getName()+"transformation (ToNextStep)"
      );
      ex.printStackTrace();
      return;
    }
    setCurrentStep(getNextStep());
  }

  /**
   * Going back checks no conditions; on the first step nothing happens, and a throwing
   * transformation keeps the current step.
   */
  public void goPreviousStep() {
    if (getPreviousStep() != null) {
      try {
        getCurrentStep().transformationToPreviousStep();
      }
      catch (java.lang.Exception ex) {
        JOptionPane.showMessageDialog(getModelPanel(),
            "There was an "+ex+" exception during "+getCurrentStep().getStep().getName()+"transformation (ToPreviousStep)"
            );
        return;
      }
      setCurrentStep(getPreviousStep());
    }
  }
  
  private void stepHasChanged() {
    getModelPanel().runTimeCurrentStepHasChanged();
  }

  public ModelPanel getModelPanel() {
    return modelPanel;
  }
  
  public void setModelPanel(ModelPanel modelPanel) {
    this.modelPanel = modelPanel;
  }

}
