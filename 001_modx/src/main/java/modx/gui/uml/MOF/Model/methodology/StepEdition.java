/*
 * Builds and runs the Swing form for editing one Step: a name field, a view-type combo, and text
 * areas for the four code snippets and the guidelines, all placed in a Browser panel. setStep
 * saves the form into the step shown before and then loads the new one. The Validate button copies
 * the form into the step and compiles it. Once the step holds a compiled object the inputs lock
 * and the button reads Modify; pressing Modify drops that object and unlocks them, so the lock
 * follows the step's compiled state.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modx.gui.Browser;
import modx.gui.FrameDialog;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

public class StepEdition {

  /**
   * Null until setStep; storeStep, updateStep and the button listeners assume it is set.
   */
  Step step;

  JPanel panel;

  JButton validateButton;

  JTextArea preConditionsCode;

  JTextArea postConditionsCode;

  JTextArea transformationToNextStepCode;
  
  JTextArea transformationToPreviousStepCode;

  JComboBox viewType;

  JTextArea guideLines;

  JTextField name;

  Browser browser;

  /**
   * Source of the view types listed in the combo and in the popup menu.
   */
  modx.MOF.Model.Package metaModel;

  /**
   * False while the shown step is validated; only setEnabled changes it.
   */
  boolean enabled;  // determines the "editability" of fields

  /**
   * metaModel is set first because createComponents fills the combo from it, and layComponents
   * wires the components that createComponents made.
   */
  public StepEdition(modx.MOF.Model.Package metaModel) {
    this.metaModel = metaModel;
    createComponents();
    layComponents();
  }

  public void createComponents() {
    panel = new JPanel();
    preConditionsCode = new JTextArea(10,60);
    postConditionsCode = new JTextArea(10,60);
    transformationToNextStepCode = new JTextArea(10,60);
    transformationToPreviousStepCode = new JTextArea(10,60);
    viewType = new JComboBox(modx.gui.uml.MOF.Model.viewType.ViewTypes.
                             getViewTypes(getMetaModel()));
    guideLines = new JTextArea(10,60);
    name = new JTextField("", 30);
    validateButton = new JButton("Validate");
    browser = new Browser();
    // A single-cell grid makes the Browser fill the whole panel.
    panel.setLayout(new GridLayout(1,1));
    panel.add(browser);
  }

  public void layComponents() {
    browser.addLabel("Name :");
    browser.add(name);
    browser.addLabel("     ");
    browser.add(validateButton);
    browser.addRC();

    browser.addLabel("ViewType :");
    browser.add(viewType);
    browser.addLabel("     ");
    JButton vtMenu = browser.addButton("ViewType Menu");
    // The menu is rebuilt from the metamodel on each click.
    vtMenu.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        JMenu menu = ViewTypes.getMenuFor(getMetaModel());
        JPopupMenu popup = new JPopupMenu();
        popup.add(menu);
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    });
    browser.addLabel("     ");
    JButton vtRefreshMenu = browser.addButton("Refresh ViewType list");
    vtRefreshMenu.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The combo gets a fresh model and then the step's stored view type is reselected, so a
        // choice made in the combo but not yet stored is dropped.
        StepEdition.this.getViewType().setModel(
                new DefaultComboBoxModel(
                        ViewTypes.getViewTypes(getMetaModel())
                        )
                );
        StepEdition.this.getViewType().setSelectedItem(step.getViewType());
      }
    });
    // link to the "available" methods
    browser.addRC();
    JButton availableMethods = browser.addButton("View available methods");
    browser.addRC();
    availableMethods.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        String[] classNames = {
          "modx.gui.uml.MOF.Model.methodology.StepOperations",
          "modx.MOF.Instance.Model",
          "modx.MOF.Instance.Object"};
        JFrame frame = FrameDialog.createFrameForClasses(
            "Available methods for ...",classNames);
        // The cast needs the frame's first content component to be a tabbed pane; only tab 0 is
        // retitled.
        JTabbedPane tabPane = (JTabbedPane)frame.getContentPane().getComponent(0);
        tabPane.setTitleAt(0,"Direct methods you may use "+
            "(class StepOperations)");
      }
    });
    browser.addLabel("pre-Conditions :");
    browser.addRC();
    // JScrollPane for non scrollable TextAreas
    browser.add(new JScrollPane(preConditionsCode));
    browser.addRC();
    browser.addLabel("transformations (to Next Step) :");
    browser.addRC();
    browser.add(new JScrollPane(transformationToNextStepCode));
    browser.addRC();
    browser.addLabel("transformations (to Previous Step) :");
    browser.addRC();
    browser.add(new JScrollPane(transformationToPreviousStepCode));
    browser.addRC();
    browser.addLabel("post-Conditions :");
    browser.addRC();
    browser.add(new JScrollPane(postConditionsCode));
    browser.addRC();
    browser.addLabel("GuideLines :");
    browser.addRC();
    browser.add(new JScrollPane(guideLines));
    browser.addRC();
    // The button text is the mode. In Validate mode the form is stored and compiled, and the
    // inputs lock only when compiling produced an object, so a failed compile leaves them
    // editable. In Modify mode the compiled object is dropped, and RunTime.isRunnable then reports
    // false for a methodology holding this step until the step is validated again.
    validateButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (validateButton.getText().equals("Validate")) {
          storeStep();
          getStep().validate();
          if (getStep().getObjectToOperate() != null)
            setEnabled(false);
        }
        else {
          getStep().setObjectToOperate(null);
          setEnabled(true);
        }
      }
    });
  }

  public void setStep(Step step) {
    // The previous step receives the form's edits before the switch; the first call has no
    // previous step to store into.
    if (this.step != null)
      storeStep();
    this.step = step;
    updateStep();
  }

  protected boolean isEnabled() {
    return enabled;
  }

  /**
   * Locks or unlocks every input except the button, whose text then tells the listener which mode
   * it is in.
   */
  protected void setEnabled(boolean enabled) {
    this.enabled = enabled;
    preConditionsCode.setEnabled(enabled);
    postConditionsCode.setEnabled(enabled);
    transformationToNextStepCode.setEnabled(enabled);
    transformationToPreviousStepCode.setEnabled(enabled);
    viewType.setEnabled(enabled);
    guideLines.setEnabled(enabled);
    name.setEnabled(enabled);
    if (enabled)
      validateButton.setText("Validate");
    else
      validateButton.setText("Modify");
  }

  /**
   * Copies the form into the step without recompiling; the guidelines go into a new buffer, and
   * the combo selection is cast to ViewType.
   */
  public void storeStep() {
    step.setName(name.getText());
    step.setViewType((ViewType)viewType.getSelectedItem());
    step.setPreConditionsCode(preConditionsCode.getText());
    step.setTransformationToNextStepCode(transformationToNextStepCode.getText());
    step.setTransformationToPreviousStepCode(transformationToPreviousStepCode.getText());
    step.setPostConditionsCode(postConditionsCode.getText());
    step.setGuideLines(new StringBuffer(guideLines.getText()));
  }

  public void updateStep() {
    name.setText(step.getName());
    preConditionsCode.setText(step.getPreConditionsCode());
    transformationToNextStepCode.setText(step.getTransformationToNextStepCode());
    transformationToPreviousStepCode.setText(step.getTransformationToPreviousStepCode());
    postConditionsCode.setText(step.getPostConditionsCode());
    guideLines.setText(step.getGuideLines().toString());
    // On this non-editable combo, a non-null view type that is absent from the list leaves the
    // previous selection in place.
    viewType.setSelectedItem(step.getViewType());
    // For example, a validated step loads with the inputs disabled and the button reading Modify.
    if (step.getObjectToOperate() != null)
      setEnabled(false);
    else
      setEnabled(true);
  }

  public JPanel getPanel() {
    return panel;
  }

  public void setPanel(JPanel panel) {
    this.panel = panel;
  }

  public Step getStep() {
    return step;
  }
  public JTextArea getGuideLines() {
    return guideLines;
  }

  public void setGuideLines(JTextArea guideLines) {
    this.guideLines = guideLines;
  }

  public JTextField getName() {
    return name;
  }

  public void setName(JTextField name) {
    this.name = name;
  }

  public JTextArea getPostConditionsCode() {
    return postConditionsCode;
  }

  public void setPostConditionsCode(JTextArea postConditionsCode) {
    this.postConditionsCode = postConditionsCode;
  }

  /**
   * Writes to the text area only; the step changes when storeStep runs.
   */
  public void setPostConditionsCode(String postConditionsCode) {
    this.postConditionsCode.setText(postConditionsCode);
  }

  public JTextArea getPreConditionsCode() {
    return preConditionsCode;
  }

  public void setPreConditionsCode(JTextArea preConditionsCode) {
    this.preConditionsCode = preConditionsCode;
  }

  public void setPreConditionsCode(String preConditionsCode) {
    this.preConditionsCode.setText(preConditionsCode);
  }

  public JComboBox getViewType() {
    return viewType;
  }

  /**
   * Replaces the field only; the combo already added to the panel stays there.
   */
  public void setViewType(JComboBox viewType) {
    this.viewType = viewType;
  }

  public modx.MOF.Model.Package getMetaModel() {
    return metaModel;
  }

  public void setMetaModel(modx.MOF.Model.Package metaModel) {
    this.metaModel = metaModel;
  }

}
