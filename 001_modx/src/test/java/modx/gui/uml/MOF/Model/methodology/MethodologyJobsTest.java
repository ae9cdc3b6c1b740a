/*
 * Tests methodologies on the main frame inherited from MainFrameJobs, using the UserActions
 * helpers to click, type into prompts and read dialogs. processMetamodel builds a package Flow<n>
 * with classes Task and Actor, an association performs between them and a view type planning, and
 * makes it the edited object. Steps hold condition and transformation code that validate compiles
 * into an object to operate. run adds and validates steps, creates a new model with its ModelPanel
 * and a RunTime, then starts it. Tests then move between steps with the panel's buttons and check
 * the current step, the views and the messages shown.
 */
package modx.gui.uml.MOF.Model.methodology;

import static modx.gui.uml.UserActions.button;
import static modx.gui.uml.UserActions.click;
import static modx.gui.uml.UserActions.enter;
import static modx.gui.uml.UserActions.find;
import static modx.gui.uml.UserActions.item;
import static modx.gui.uml.UserActions.messageOf;
import static modx.gui.uml.UserActions.settle;
import static modx.gui.uml.UserActions.showingDialog;
import static modx.gui.uml.UserActions.typing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTextArea;

import modx.gui.uml.MainFrameJobs;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Association;
import modx.MOF.Model.AssociationEnd;
import modx.MOF.Model.Class;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;
import modx.xmi.ExportM2;

import org.junit.Test;

/**
 * Methodologies of a metamodel Task, Actor (association performs), edited from the class
 * diagram's "Methodologies" menu and run on a model view step by step.
 */
public class MethodologyJobsTest extends MainFrameJobs {

	/**
	 * Static and shared by processMetamodel and run. Each call takes the next number, so packages
	 * and models get new names such as Flow0 and m1.
	 */
	static int count = 0;

	MetaModel panel;
	modx.MOF.Model.Package pkg;
	Class task, actor;
	ViewType planning;

	void processMetamodel() {
		panel = new MetaModel(mainFrame, "Flow" + count++);
		pkg = panel.getMetaModel();
		// The package becomes the edited object before its contents are added.
		mainFrame.setEditedObject(pkg);
		pkg.add_contents(task = new Class("Task"));
		pkg.add_contents(actor = new Class("Actor"));
		Association performs = new Association("performs");
		((AssociationEnd) performs.get_contents()[0]).set_type(task);
		((AssociationEnd) performs.get_contents()[1]).set_type(actor);
		pkg.add_contents(performs);
		planning = ViewTypes.addViewType(pkg, "planning");
	}

	@Test
	public void stepCodeIsCompiledAndAStepThatDoesNotCompileShowsTheCompilerMessages() throws Exception {
		Step step = new Step("check");
		// The precondition returns false for a step named check, so preConditions below is false.
		// No post-condition code is set, and postConditions is expected true.
		step.setPreConditionsCode("if (getStep().getName().equals(\"check\")) return false;");
		// Running the transformation adds one traced element, so one is counted below.
		step.setTransformationToNextStepCode("addTracedElement(null);");
		assertTrue(step.validate());
		StepOperations operations = step.giveAnObjectOperations(new RunTime());
		assertFalse(operations.preConditions());
		assertTrue(operations.postConditions());
		operations.transformationToNextStep();
		assertEquals(1, operations.getTracedElements().length);

		Step broken = new Step("broken");
		broken.setTransformationToNextStepCode("this is not java");
		assertFalse(broken.validate());
		assertNull(broken.getObjectToOperate());
		JDialog errors = showingDialog("Error during parsing/executing Javascript code");
		String messages = find(errors, JTextArea.class).getText();
		assertTrue(messages, messages.contains("step broken does not compile") && messages.contains("line 4"));
	}

	JMenu methodologyMenu(String name) {
		JMenu menu = Methodologies.getMenuFor(pkg);
		enter(menu);
		// With null the top methodology menu is returned. Otherwise the item named by name is
		// returned, cast to a submenu.
		return name == null ? menu : (JMenu) item(menu, name);
	}

	@Test
	public void aMethodologyIsEditedCopiedRenamedSavedWithItsMetamodelAndRemoved() throws Exception {
		processMetamodel();
		// The name design is supplied as typed input while the Add a methodology item runs, and
		// the methodology's dialog must then be showing.
		typing("design", () -> item(methodologyMenu(null), "Add a methodology").doClick());
		Methodology design = Methodologies.getMethodology(pkg, "design");
		assertNotNull(showingDialog("Methodology : design"));

		// Edit: two steps created, the first one filled and validated, moved down and up
		MethodologyEdition edition = new MethodologyEdition(design);
		StepSelector selector = edition.getStepSelector();
		click(selector.getCreateButton());
		click(selector.getCreateButton());
		Step first = design.getSteps()[0];
		// The first of the two new steps is selected and clicked, so the step edition below edits
		// it.
		selector.getSteps().setSelectedValue(first, false);
		click(selector.getSteps());
		StepEdition stepEdition = edition.getStepEdition();
		stepEdition.getName().setText("draw");
		stepEdition.getViewType().setSelectedItem(planning);
		stepEdition.getPostConditionsCode().setText("if (getObjects(\"" + pkg.get_name() + ".Task\").length == 0) return false;");
		stepEdition.getGuideLines().setText("Draw the tasks");
		// Validating renames the button Modify and compiles the step, so it has an object to
		// operate.
		click(stepEdition.validateButton);
		assertEquals("Modify", stepEdition.validateButton.getText());
		assertEquals("draw", first.getName());
		assertSame(planning, first.getViewType());
		assertNotNull(first.getObjectToOperate());
		// Down moves the first step to index 1, and up brings it back to index 0.
		click(selector.getDownButton());
		assertSame(first, design.getSteps()[1]);
		click(selector.getUpButton());
		assertSame(first, design.getSteps()[0]);

		// Create a copy: the copy opens in the editor
		typing("design2", () -> item(methodologyMenu("design"), "Create a copy").doClick());
		Methodology copy = Methodologies.getMethodology(pkg, "design2");
		assertNotNull(showingDialog("Methodology : design2"));
		assertEquals(2, copy.getSteps().length);
		// The copy holds two steps that are new objects with the same names.
		assertNotSame(first, copy.getSteps()[0]);
		assertEquals("draw", copy.getSteps()[0].getName());

		typing("method", () -> item(methodologyMenu("design"), "Rename").doClick());
		// Renaming keeps the same Methodology object under the new name.
		assertSame(design, Methodologies.getMethodology(pkg, "method"));

		// Save metamodel to, then Load XMI metamodel
		File file = new File(Files.createTempDirectory("modx").toFile(), "Flow.M2.xmi.xml");
		assertTrue(new ExportM2().generateDocument(file, pkg, panel.getClassDiagramPanel().getManager()));
		modx.MOF.Model.Package loaded = mainFrame.getPersistent().importM2_XMI(file.getPath());
		Methodology read = Methodologies.getMethodology(loaded, "method");
		Step readFirst = read.getSteps()[0];
		assertEquals("draw", readFirst.getName());
		assertEquals("Draw the tasks", readFirst.getGuideLines().toString());
		// After reloading, the step's view type is the loaded package's own planning, and the step
		// is compiled again.
		assertSame(ViewTypes.getViewType(loaded, "planning"), readFirst.getViewType());
		assertNotNull(readFirst.getObjectToOperate());
		assertEquals(2, read.getSteps().length);

		item(methodologyMenu("method"), "Remove").doClick();
		assertNull(Methodologies.getMethodology(pkg, "method"));
		// Remove deletes only the renamed methodology, and the copy remains.
		assertNotNull(Methodologies.getMethodology(pkg, "design2"));
	}

	@Test
	public void aMethodologyRunsStepByStepOnAModelView() throws Exception {
		processMetamodel();
		String p = pkg.get_name();
		Methodology methodology = Methodologies.addMethodology(pkg, "run");
		Step draw = new Step(planning, "draw");
		draw.setGuideLines(new StringBuffer("Draw the actors and the tasks"));
		// Draw's post-condition fails while the model has no Task object.
		draw.setPostConditionsCode("if (getObjects(\"" + p + ".Task\").length == 0) return false;");
		// The transformation adds a view review to the next step and shows a new Task in it. Its
		// name is asked for, answered with Bob below.
		draw.setTransformationToNextStepCode(
				"modx.gui.uml.MOF.Instance.ModelViewPanel review = getNextStep().addNewView(\"review\");\n"
				+ "getNextStep().showObjectInView(createInstance(getClass(\"" + p + ".Task\"), \"\"), review);");
		Step review = new Step(ViewTypes.getViewType(pkg, "basicViewType"), "review");
		// Review's precondition fails while the model has no Actor object.
		review.setPreConditionsCode("if (getObjects(\"" + p + ".Actor\").length == 0) return false;");

		// Apply Methodology > run, from the view's menu
		RunTime runTime = run(methodology, draw, review);
		ModelPanel modelPanel = runTime.getModelPanel();
		modx.MOF.Instance.Model model = modelPanel.getModel();
		assertTrue(modelPanel.getSelectorPane().getHeight() > 0);
		// The next step button names the step it moves to.
		assertEquals("Next Step (review)", modelPanel.getNextStepButton().getText());
		assertSame(draw, runTime.getCurrentStep().getStep());

		// no task yet: the post-conditions of draw stop the move
		String shown = messageOf(() -> click(modelPanel.getNextStepButton()));
		assertTrue(shown, shown.contains("post-conditions of current step (draw) are not verified"));
		assertSame(draw, runTime.getCurrentStep().getStep());

		// One Task and one Actor satisfy draw's post-condition and review's precondition.
		model.getRootSpace().getObjectFactory(task).addObject().set_name("Design");
		model.getRootSpace().getObjectFactory(actor).addObject().set_name("Alice");
		// the transformation asks the name of the task it creates
		typing("Bob", () -> click(modelPanel.getNextStepButton()));
		assertSame(review, runTime.getCurrentStep().getStep());
		ModelViewPanel reviewView = runTime.getCurrentStep().getView("review");
		// The view made by the transformation becomes the current view, and Bob is its first
		// object.
		assertSame(reviewView, modelPanel.getViewsPanel().getCurrentModelViewPanel());
		assertEquals("Bob", reviewView.getViewManager().getAllObjects()[0].get_name());
		assertNotNull(reviewView.getBrowser());

		click(modelPanel.getPreviousStepButton());
		assertSame(draw, runTime.getCurrentStep().getStep());

		// STOP clears the runtime, and the model panel holds its main tab again.
		click(button(modelPanel, "STOP methodo"));
		assertNull(modelPanel.getRuntime());
		assertSame(modelPanel, modelPanel.getMainTab().getParent());
	}

	/**
	 * Adds and validates the steps, then starts the methodology on a new model of the metamodel
	 */
	private RunTime run(Methodology methodology, Step... steps) throws Exception {
		// Steps are added in the order given, which becomes their order in the methodology, and
		// every one is then validated.
		for (Step step : steps)
			methodology.addStep(step);
		for (Step step : steps)
			assertTrue(step.validate());
		modx.MOF.Instance.Model model = Models.newModel("m" + count++, pkg);
		ModelPanel modelPanel = new ModelPanel(panel, model);
		mainFrame.setEditedObject(model);
		// The runtime is created for the model panel, set on it and then started. settle returns
		// once the resulting UI work has run.
		RunTime runTime = methodology.createRunTime(modelPanel);
		modelPanel.setRuntime(runTime);
		runTime.start();
		settle();
		return runTime;
	}

	@Test
	public void aFailedTransformationKeepsTheCurrentStep() throws Exception {
		processMetamodel();
		Methodology methodology = Methodologies.addMethodology(pkg, "fails");
		Step first = new Step(planning, "first");
		// The transformation throws. Its message must reach the user, and the first step must stay
		// current.
		first.setTransformationToNextStepCode("throw new IllegalStateException(\"not ready\");");
		RunTime runTime = run(methodology, first, new Step(planning, "second"));
		String shown = messageOf(() -> click(runTime.getModelPanel().getNextStepButton()));
		assertTrue(shown, shown.contains("not ready"));
		assertSame(first, runTime.getCurrentStep().getStep());
	}
}
