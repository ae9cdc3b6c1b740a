/*
 * Opens a 1000x700 dialog for editing one methodology, with a step selector on the left of a split
 * pane. The constructor builds the components and then shows the dialog, so creating an instance
 * is enough to open the editor. The right side starts as an empty panel until getStepEdition first
 * builds the step editor and puts it in its place, so only one step editor is ever made per
 * dialog.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MethodologyEdition {
	/**
	 * Stays null until getStepEdition is first called.
	 */
	StepEdition stepEdition;
	StepSelector stepSelector;
	Methodology methodology;
	JDialog dialogBox;
	modx.MOF.Model.Package metaModel;
	JSplitPane splitPane;

	public MethodologyEdition(Methodology methodology) {
		this.methodology = methodology;
		// The package is read once here; a later set_package on the methodology does not change
		// it.
		metaModel = methodology.get_package();
		createComponents();
		dialogBox.setVisible(true);
	}

	public void createComponents() {
		// edit dialog box
		dialogBox = new JDialog();
		dialogBox.setTitle("Methodology : " + methodology.getName());
		dialogBox.setSize(1000, 700);
		dialogBox.setLocation(0, 0);

		// step selector on the left, step edition added later on the right
		setStepSelector(new StepSelector(this));
		// The selector must be created first, because the split pane takes its panel when it is
		// built.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new JScrollPane(getStepSelector().getPanel()),
				new JPanel());
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerLocation(250);

		// A one-cell grid makes the split pane fill the whole dialog.
		dialogBox.getContentPane().setLayout(
				new GridLayout(1, 1));
		dialogBox.getContentPane().add(splitPane);
	}

    public Methodology getMethodology() {
        return methodology;
    }
    public void setMethodology(Methodology methodology) {
        this.methodology = methodology;
    }
    public StepEdition getStepEdition() {
        // Lazy creation: the first call builds the step editor for the package and replaces the
        // empty right side with it, and later calls return that same instance.
        if (stepEdition == null) {
            setStepEdition(new StepEdition(this.getMetaModel()));
            getSplitPane().setRightComponent(new JScrollPane(getStepEdition().getPanel()));
            // The divider is set back to 250 after the right side is replaced, the same place it
            // was given at creation.
            getSplitPane().setDividerLocation(250);
        }
        return stepEdition;
    }
    public void setStepEdition(StepEdition stepEdition) {
        this.stepEdition = stepEdition;
    }
    public JDialog getDialogBox() {
        return dialogBox;
    }
    public void setDialogBox(JDialog dialogBox) {
        this.dialogBox = dialogBox;
    }
    public modx.MOF.Model.Package getMetaModel() {
        return metaModel;
    }
    public void setMetaModel(modx.MOF.Model.Package metaModel) {
        this.metaModel = metaModel;
    }
    public StepSelector getStepSelector() {
        return stepSelector;
    }
    public void setStepSelector(StepSelector stepSelector) {
        this.stepSelector = stepSelector;
    }
    protected JSplitPane getSplitPane() {
        return splitPane;
    }
    protected void setSplitPane(JSplitPane splitPane) {
        this.splitPane = splitPane;
    }
}
