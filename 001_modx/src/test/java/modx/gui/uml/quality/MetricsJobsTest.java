/*
 * Drives the metrics features through the running main frame that MainFrameJobs supplies. The
 * first test builds a metamodel, a model and one object in the current view, turns on the metrics
 * box, then edits the default model metrics script from the Quality menu and checks that the box
 * and the computed units follow the edit. The second test gives a view type a script that throws
 * and checks that opening the view type's editor reports the error and still offers the Quality
 * tab. Each test names its metamodel from the shared counter so the two never collide.
 */
package modx.gui.uml.quality;

import static modx.gui.uml.UserActions.button;
import static modx.gui.uml.UserActions.click;
import static modx.gui.uml.UserActions.find;
import static modx.gui.uml.UserActions.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import modx.gui.uml.MainFrameJobs;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Class;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.uml.MOF.Instance.MetricsDisplay;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

/**
 * Metrics of a view type's editor and of a model view, with the default scripts the Quality menu
 * edits.
 */
public class MetricsJobsTest extends MainFrameJobs {

	/**
	 * Bumped by each test so metamodel names run "Shop0", "Shop1" and so on, and no two tests
	 * create the same name in the same run.
	 */
	static int count = 0;

	/**
	 * Returns the first entry of the menu whose text contains the given piece, or null when none
	 * does, so a wrong label shows up as a NullPointerException at the doClick.
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text))
				return (JMenuItem) c;
		return null;
	}

	@Test
	public void theMetricsBoxOfAViewFollowsAnEditOfTheDefaultModelMetrics() throws Exception {
		MetaModel panel = new MetaModel(mainFrame, "Shop" + count++);
		Class order = new Class("Order");
		panel.getMetaModel().add_contents(order);
		modx.MOF.Instance.Model model = Models.newModel("orders", panel.getMetaModel());
		ModelPanel modelPanel = new ModelPanel(panel, model);
		mainFrame.setEditedObject(model);
		ModelViewPanel view = modelPanel.getViewsPanel().getCurrentModelViewPanel();
		// A single Order object in the view is what the appended script counts: one visual element
		// times 10 gives the expected Weight of 10.
		modx.MOF.Instance.Object first = model.getRootSpace().getObjectFactory(order).addObject();
		view.getViewManager().addExistingM1Element(first);

		item(mainFrame.getActionsMenu(), "Display Metrics").doClick();
		MetricsDisplay box = null;
		// If several metrics boxes were present, the last one in umlObjects is the one measured.
		for (Object o : view.getViewManager().umlObjects)
			if (o instanceof MetricsDisplay)
				box = (MetricsDisplay) o;
		// Elements and Links, one row each
		int twoRows = box.getHeight();

		MetricForModel metric = MetricForModel.getDefaultMetric_2();
		String script = metric.metricCode;
		// The try/finally puts the original script back even when an assertion fails, so later
		// tests see the default metric code.
		try {
			item(mainFrame.getMenuManager().getQualityMenu(), "Default metrics for Model").doClick();
			// the editor window holding the model metrics script
			JDialog editor = null;
			// The editor is recognised by its text area holding exactly the current script, which
			// keeps other showing dialogs from being picked.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, RSyntaxTextArea.class) != null
						&& find((JDialog) w, RSyntaxTextArea.class).getText().equals(script))
					editor = (JDialog) w;
			find(editor, RSyntaxTextArea.class).setText(script
					+ "\naddMetric(\"Weight\", diagram.visualElements().length * 10, \"\", \"ten for each element shown\");");
			click(button(editor, "Validate"));
			view.refresh();
			// One extra metric adds one row, so the box grows by 20 from its two-row height.
			assertEquals(twoRows + 20, box.getHeight());
			Unit weight = null;
			for (Unit unit : view.getViewManager().getMetrics().execute(view.getViewManager()).units)
				if (unit.name.equals("Weight"))
					weight = unit;
			assertEquals(10, ((Number) weight.value).intValue());
		} finally {
			// setMetricCode is used instead of the editor, so the restore does not depend on the
			// dialog still being open.
			metric.setMetricCode(script);
		}
	}

	@Test
	public void theQualityTabOpensWhenTheMetricsFail() throws Exception {
		MetaModel panel = new MetaModel(mainFrame, "Shop" + count++);
		ViewType viewType = ViewTypes.getViewType(panel.getMetaModel(), "basicViewType");
		// The script sits in a fresh temporary folder, and its only statement throws, so running
		// the metric always fails.
		File script = new File(Files.createTempDirectory("modx").toFile(), "broken.js");
		Files.write(script.toPath(), "throw 'no metrics here';".getBytes());
		viewType.setMetric(new MetricForMetaModel(script));

		// Opening the view type's editor runs its metric, which produces both the editor dialog
		// and the JavaScript error dialog checked next.
		viewType.associateImage(null);
		JDialog editor = showingDialog("View Type basicViewType");
		assertNotNull(showingDialog("Error during parsing/executing Javascript code"));
		JTabbedPane tabs = find(editor, JTabbedPane.class);
		// Index 3 is the fourth tab; the test asserts that it is titled Quality even though the
		// metric failed.
		assertEquals("Quality", tabs.getTitleAt(3));
		assertNotNull(button(viewType.getMetricsPanel(), "Refresh"));
	}
}
