/*
 * Builds a Quality tab for a view type, holding a Browser panel that is stored on the view type
 * and shown inside a scroll pane. refreshMetrics falls back to the default metric when none is set
 * and clears the panel. It then writes each result unit's name, value, description and comment as
 * HTML labels and adds a Refresh button that runs it again. Metric errors are shown to the user.
 */
package modx.gui.uml.MOF.Model.viewType.edition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import modx.gui.Browser;
import modx.gui.code.DisplayErrors;
import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.quality.MetricForMetaModel;
import modx.gui.uml.quality.Unit;

public class Metrics {
	ViewType viewType;
	PanelAdder panelAdder;

	public Metrics(ViewType viewType, PanelAdder panelAdder) {
		this.viewType = viewType;
		this.panelAdder = panelAdder;
	}
	public void addMetricsTab(JTabbedPane tabPanel) {
		// The panel must be set before refreshMetrics, which reaches it only through
		// getMetricsPanel.
		viewType.setMetricsPanel(new Browser());
		tabPanel.addTab("Quality", 
		                new JScrollPane(viewType.getMetricsPanel())
		                );
		refreshMetrics();
	}
	/**
	 * Executes the default metric and display results
	 */
	protected void refreshMetrics() {
		if (viewType.getMetric() == null) 
			viewType.setMetric(MetricForMetaModel.getDefaultMetric());
		// Clearing first makes each refresh replace the previous output, including the old Refresh
		// button.
		viewType.getMetricsPanel().emptyAll();
		try {
			viewType.metricValues = viewType.getMetric().execute(viewType);
			for (Unit unit: viewType.metricValues.units) {
				viewType.getMetricsPanel().addLabel("<HTML><BIG><U>" + unit.name + " : "+unit.value+"</U></BIG></HTML>");
				viewType.getMetricsPanel().addRC();
				viewType.getMetricsPanel().addLabel("<HTML>Description : " + unit.description + "</HTML>");
				viewType.getMetricsPanel().addRC();
				viewType.getMetricsPanel().addLabel("<HTML>Comment : " + unit.comment + "</HTML>");
				viewType.getMetricsPanel().addRC();
			}
		} catch (Exception ex) {
			DisplayErrors.show(ex);
		}
		// The button is added after the try block, so it is present even when the metric fails.
		JButton refreshButton = viewType.getMetricsPanel().addButton("Refresh");
		refreshButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					refreshMetrics();
				} catch (Exception ex) {
					DisplayErrors.show(ex);
				}
			}
		});
	}
}
