/*
 * Builds the Swing panel for editing a methodology's ordered list of steps: create, delete, move
 * up, move down and pick a step. Components are created and then arranged in a Browser that fills
 * the panel. Every handler that changes the methodology then reloads the JList from its current
 * steps. Clicking a step hands it to the methodology edition's step editor. The constructor reads
 * the methodology at once, so the edition must already hold one.
 */
package modx.gui.uml.MOF.Model.methodology;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import modx.gui.Browser;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

public class StepSelector {
    JPanel panel;
    JList  steps;
    Browser browser;
    JButton upButton;
    JButton downButton;
    JButton createButton;
    JButton deleteButton;
    Methodology methodology;
    MethodologyEdition methodologyEdition;
    /**
     * Numbers new step names per selector, starting at step0. It is never reset, and the names of
     * deleted steps are not reused.
     */
    int counterStep=0;
    
    public StepSelector(MethodologyEdition methodologyEdition) {
        this.methodologyEdition = methodologyEdition;
        // Create and delete act on this cached field, while the list reload and up/down ask the
        // edition each time; both refer to the same object unless setMethodology or the edition
        // replaces one of them.
        methodology = methodologyEdition.getMethodology();
        createComponents();
        layComponents();
        
    }
    
    public void  createComponents(){
        panel = new JPanel();
        browser = new Browser();
        // A one-cell GridLayout makes the browser take the whole panel.
        panel.setLayout(new GridLayout(1,1));
        panel.add(browser);
        steps = new JList(methodology.getSteps());
        upButton = new JButton("up");
        downButton = new JButton("down");
        createButton = new JButton("Create Step");
        deleteButton = new JButton("Delete Step");
    }
    
    public void layComponents(){
        // The rows are added in order: label, create and delete buttons, the scrolled list, then
        // the up and down buttons, with addRC between the groups.
        browser.addLabel("Steps :");
        browser.addRC();
        browser.add(createButton);
        browser.add(deleteButton);        
        browser.addRC();
        browser.add(new JScrollPane(steps));
        browser.addRC();
        browser.add(upButton);
        browser.add(downButton);
        browser.addRC();
        // These handlers use mouseClicked instead of an ActionListener, so keyboard activation of
        // a button does not fire them.
        createButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                // A new step takes the first view type for the methodology's package; an empty
                // view type array throws ArrayIndexOutOfBoundsException here.
                methodology.addStep(new Step(ViewTypes.getViewTypes(methodology.get_package())[0], "step" + counterStep++));
                getSteps().setListData(getMethodologyEdition().getMethodology().getSteps());
            }
        });
        
        deleteButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                // With nothing selected the click does nothing.
                if (steps.getSelectedValue() == null) return;
                Step step = (Step)steps.getSelectedValue();
                // Only the Yes answer deletes. No, Cancel or closing the dialog leaves the
                // step.
                int response =  JOptionPane.showConfirmDialog(null,"Delete step " + step.getName() );
                if (response == JOptionPane.YES_OPTION) {
                    methodology.removeStep(step);
                    getSteps().setListData(getMethodologyEdition().getMethodology().getSteps());
                }
            }
        });
        
        steps.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (steps.getSelectedValue() == null) return;
                Step step = (Step)steps.getSelectedValue();
                // Selecting a step in the list opens it in the step editor.
                getMethodologyEdition().getStepEdition().setStep(step);
            }
        });
        
        upButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (steps.getSelectedValue() == null) return;
                Step step = (Step)steps.getSelectedValue();
                getMethodologyEdition().getMethodology().upStep(step);
                // setListData replaces the list model, which clears the selection. The moved step
                // is then reselected and scrolled into view, so repeated clicks keep moving the
                // same step.
                getSteps().setListData(getMethodologyEdition().getMethodology().getSteps());
                getSteps().setSelectedValue(step,true);
            }
        });
        
        downButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (steps.getSelectedValue() == null) return;
                Step step = (Step)steps.getSelectedValue();
                getMethodologyEdition().getMethodology().downStep(step);
                getSteps().setListData(getMethodologyEdition().getMethodology().getSteps());
                // The list is reloaded and the step reselected, as for up.
                getSteps().setSelectedValue(step,true);
            }
        });
    }
    
    public JButton getCreateButton() {
        return createButton;
    }
    
    public void setCreateButton(JButton createButton) {
        this.createButton = createButton;
    }
    
    public JButton getDeleteButton() {
        return deleteButton;
    }
    
    public void setDeleteButton(JButton deleteButton) {
        this.deleteButton = deleteButton;
    }
    
    public JButton getDownButton() {
        return downButton;
    }
    
    public void setDownButton(JButton downButton) {
        this.downButton = downButton;
    }
    
    public JList getSteps() {
        return steps;
    }
    
    public void setSteps(JList list) {
        steps = list;
    }
    
    public JPanel getPanel() {
        return panel;
    }
    
    public void setPanel(JPanel panel) {
        this.panel = panel;
    }
    
    public JButton getUpButton() {
        return upButton;
    }
    
    public void setUpButton(JButton upButton) {
        this.upButton = upButton;
    }
    
    public Browser getBrowser() {
        return browser;
    }
    
    public void setBrowser(Browser browser) {
        this.browser = browser;
    }
    
    public Methodology getMethodology() {
        return methodology;
    }
    
    public void setMethodology(Methodology methodology) {
        this.methodology = methodology;
    }
    
    public MethodologyEdition getMethodologyEdition() {
        return methodologyEdition;
    }
    
    public void setMethodologyEdition(MethodologyEdition methodologyEdition) {
        this.methodologyEdition = methodologyEdition;
    }
    
}
