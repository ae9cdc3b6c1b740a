/*
 * Hosts the editor for one instance model: a tab pane holding graphic views and a tree browser,
 * the model's actions menu and toolbar button, and an optional methodology navigation bar. The
 * constructor registers the panel with the editor, builds the tab pane, then the views panel and
 * browser frame, and wires the step buttons. setRuntime switches the layout: a non-null runtime
 * wraps the tab pane in a vertical split below a bar of step buttons, and null puts the tab pane
 * back directly. runTimeCurrentStepHasChanged refreshes the step labels and the shown view after
 * each move. The cached drawing image, the changes flag and the default listener are static, so
 * all panels share them.
 */
package modx.gui.MOF.Instance;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import modx.emf.Emof2EMF;
import modx.emf.Main;
import modx.gui.BrowserFrame;
import modx.gui.EditorPanelListener;
import modx.gui.FileChooser;
import modx.gui.FrameDialog;
import modx.gui.ImageInHTML;
import modx.gui.MOF.Instance.ModelElementsTree.ModelTreePanel;
import modx.gui.MOF.Model.MetaModel;
import modx.gui.MainFrame;
import modx.gui.ZButton;
import modx.gui.code.XMI2JS;
import modx.gui.components.Preferences;
import modx.gui.mainFrame.Editor;
import modx.gui.uml.MOF.Instance.ModelViewPanel;
import modx.gui.uml.MOF.Instance.ViewsPanel;
import modx.gui.uml.MOF.Model.methodology.RunTime;
import modx.xmi.ExportM1;

public class ModelPanel extends MetaModel {

	// the jtabbedpane which contains 2 tabs: views and browser
	private JTabbedPane mainTab;

	private modx.MOF.Instance.Model model;

	ViewsPanel viewsPanel;

	MetaModel browserMetaModel;

	RunTime runtime;

	JSplitPane selectorPane;

	/**
	 * The step buttons and the step label are created once per panel and reused each time the
	 * navigation bar is rebuilt.
	 */
	public ZButton previousStepButton = new ZButton("Previous Step");

	public ZButton nextStepButton = new ZButton("Next Step");

	public JLabel currentStepLabel = new JLabel("Current Step");

	/**
	 * Static, so one image is shared by all panels; newCachedImage creates it at max_width by
	 * max_height the first time.
	 */
	private static Image cachedImage;

	/**
	 * Width and height in pixels used by newCachedImage when it creates the shared image.
	 */
	public static int max_width = 2000;

	public static int max_height = 2000;
	

	/**
	 * Static, so a change marked from one panel is seen through every panel; actionsForSelected
	 * sets it to true.
	 */
	private static boolean changesOccured;

	/**
	 * When set, each panel constructed afterwards registers it as an editor panel listener; panels
	 * already built keep the listeners they had.
	 */
	static EditorPanelListener defaultModelPanelListener = null;

	private File file;

	/**
	 * Index 0 is returned when metricsVisibility is false and index 1 when it is true.
	 */
	private static final String METRICS_ACTION_LABELS[] = { "Hide Metrics",
			"Display Metrics" };

	/**
	 * Starts true, so the first label offered is Display Metrics; each toggle flips which label
	 * getMetricsActionLabel returns.
	 */
	private boolean metricsVisibility = true;

	/**
	 * return the label for the metric action
	 * 
	 * @return the label matching the current metrics visibility
	 */
	public String getMetricsActionLabel() {
		// With the flag true the index is 1, giving Display Metrics; after one toggle it is 0,
		// giving Hide Metrics.
		return METRICS_ACTION_LABELS[metricsVisibility ? 1 : 0];
	}

	/**
	 * toggle the state of the hidden/visible metric label for next on
	 */
	public void changeMetricsActionLabel() {
		// Only the flag changes here; the caller must set the menu item text again and repaint the
		// view, as the metrics action does.
		metricsVisibility = !metricsVisibility;
		System.out.println(metricsVisibility);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Builds the panel with the default empty views created.
	 */
	public ModelPanel(MetaModel browserMetaModel, modx.MOF.Instance.Model model) {
		this(browserMetaModel, model, true);
	}

	public ModelPanel(MetaModel browserMetaModel, modx.MOF.Instance.Model model,
			boolean createDefaultEmptyViews) {
		// The panel is registered with the editor before its tab pane, views or browser are built.
		Editor.addEditorPanelFor(this, model);
		this.browserMetaModel = browserMetaModel;
		this.model = model;
		// Must run first, since both tabs added below go into mainTab.
		createMainTab();

		// added views panel
		viewsPanel = new ViewsPanel(this, createDefaultEmptyViews);
		mainTab.add("Graphic views", viewsPanel).setBackground(
				Preferences.backgroundComponents);

		// added the browser
		ModelTreePanel modelTreePanel = new ModelTreePanel(model);
		// The tree panel and the browser frame refer to each other, so the frame is handed back to
		// the tree after it is created.
		BrowserFrame browserFrame = new BrowserFrame(model, modelTreePanel,
				this);
		modelTreePanel.setBrowserFrame(browserFrame);
		setBrowserFrame(browserFrame);
		mainTab.add("Browser", browserFrame);
		// The browser opens on the model itself.
		browserFrame.changeItem(model);
		mainTab.setBackground(Preferences.backgroundComponents);
		setBackground(Preferences.backgroundComponents);
		initMethodologyButtonsListeners();

		if (defaultModelPanelListener != null) {
			addEditorPanelListener(defaultModelPanelListener);
		}

	}

	private void initMethodologyButtonsListeners() {
		previousStepButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Nothing happens without a runtime, and nothing happens at the first step, where
				// there is no previous step.
				if (getRuntime() == null)
					return;
				if (getRuntime().getPreviousStep() == null)
					return;
				getRuntime().goPreviousStep();
			}

		});

		nextStepButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Unlike the previous-step button, only a null runtime is checked here before
				// goNextStep.
				if (getRuntime() == null)
					return;
				getRuntime().goNextStep();
			}

		});

	}

	/**
	 * return the metamodel that defined this model or editor
	 * 
	 * @return the metamodel instance
	 */
	public MetaModel getBrowserMetaModel() {
		return browserMetaModel;
	}

	/**
	 * Creates the main tabbed pane of the model and adds it to this panel.
	 */
	private void createMainTab() {
		// A single-cell grid makes the one child fill the panel; the methodology bar later swaps
		// that child for a split pane.
		setLayout(new GridLayout(1, 1));
		mainTab = new JTabbedPane();
		add(mainTab);
	}

	/**
	 * Rebuilds the actions menu for this model, sets the shared changes flag, then refreshes and
	 * repaints the current view.
	 */
	public void actionsForSelected() {
		actionsMenu();
		setChangesOccured(true);
		getViewsPanel().getCurrentModelViewPanel().refresh();
		getViewsPanel().getCurrentModelViewPanel().repaint();
	}

	public String getLabel() {
		// The model object itself is concatenated, so its string form is what appears after Model
		// name.
		return "<HTML>Model name : <FONT COLOR=blue>" + getModel()
				+ "</font><BR> based on metamodel :  <FONT COLOR=blue>"
				+ getModel().getPackage() + "</font>";
	}

	/**
	 * Each call starts a new actions menu for the model and adds the save, image, JavaScript,
	 * metrics and EMF actions to it.
	 */
	public void actionsMenu() {
		mainFrame.newActionsMenu(getModel());

		// save now
		JMenuItem saveXMI = mainFrame.addActionInActionsMenu("Save model to",
				"SaveXMIFile.png");
		final ModelPanel panel = this;

		saveXMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ExportM1().generateDocument(
						getModel(), panel, panel.getViewsPanel()
								.getViewSet(), false);

			}

		});

		// save now
		JMenuItem saveXMI2 = mainFrame.addActionInActionsMenu("Save model",
				"SaveXMIFile.png");

		saveXMI2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes true only when the panel already has a file; without one it behaves like
				// Save model to by passing false.
				if (getFile() != null) {
					new ExportM1().generateDocument(
							getModel(), panel, panel.getViewsPanel()
									.getViewSet(), true);
				} else {
					new ExportM1().generateDocument(
							getModel(), panel, panel.getViewsPanel()
									.getViewSet(), false);
				}

			}

		});

		JMenuItem createPngImage = mainFrame.addActionInActionsMenu(
				"Create png image file", "png.png");

		createPngImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The suggested file name joins the current view's type name and its name with a
				// dash.
				File file = FileChooser.chooseFileS("png", viewsPanel
						.getCurrentModelViewPanel().getViewManager()
						.getViewType().getName()
						+ " - "
						+ viewsPanel.getCurrentModelViewPanel().getName());
				if (file == null) {
					return;
				}

				// The drawn rectangle is applied below as pixel coordinates of the copied image,
				// so it must lie inside that image or getSubimage throws RasterFormatException.
				Rectangle r = viewsPanel.getCurrentModelViewPanel()
				.getViewManager().getDrawedRectangle();

				ModelViewPanel mPanel = viewsPanel
						.getCurrentModelViewPanel();

				// ModelViewPanel's cached image is this class's static field.
				Image cachedImage = ModelViewPanel.getCachedImage();

				ImageObserver io = viewsPanel.getCurrentModelViewPanel();

				// The cached image is copied into an RGB buffer of the same size, because ImageIO
				// writes a BufferedImage.
				BufferedImage bi2 = new BufferedImage(cachedImage.getWidth(io),
						cachedImage.getHeight(io), BufferedImage.TYPE_INT_RGB);
				bi2.getGraphics().drawImage(cachedImage, 0, 0, io);
				// selects only modeled elements
				bi2 = bi2.getSubimage(r.x, r.y, r.width, r.height);

				try {
					ImageIO.write(bi2, "png", file);
				} catch (IOException e1) {
					// A write failure is printed and reported to the user.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null,
							"Could not write the image file: " + e1.getMessage());
				}

			}

		});

		JMenuItem generateJS = mainFrame.addActionInActionsMenu("Generate JS",
				"js.png");

		generateJS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File file = FileChooser.chooseFileS("JS", "JavaScript file");
				if (file == null) {
					return;
				}

				XMI2JS.generate(getModel().getPackage(), getModel(), file);
			}
		});

		// The item text is the label for the current state and is replaced after each toggle.
		final JMenuItem metricsVisibility = mainFrame.addActionInActionsMenu(
				getMetricsActionLabel(), "Metrics.png");

		metricsVisibility.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeMetricsActionLabel();
				// The label is read after the toggle, so the item now offers the opposite action.
				metricsVisibility.setText(getMetricsActionLabel());
				getViewsPanel().getCurrentModelViewPanel().refresh();
				getViewsPanel().getCurrentModelViewPanel().repaint();
			}
		});

		JMenuItem exportEMF = mainFrame.addActionInActionsMenu("Export to EMF",
				"emf.png");

		exportEMF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A metamodel imported from an .ecore file writes its models against that file's
				// package. Any other needs a converter registered for it in Main.emof2emfmap.
				if (Main.getEPackage(getModel().getPackage()) != null) {
					File file = FileChooser.chooseFileS("xmi", "XMI file");
					if (file == null) {
						return;
					}
					modx.emf.ExportM1.exportModel(getModel(), file);
				} else if (!Main.emof2emfmap.containsKey(getModel().getPackage())) {
					JOptionPane.showMessageDialog(null,
							"You don't have export your metamodel yet. Please do it before continue.");
				} else {
					File file = FileChooser.chooseFileS("xmi", "XMI file");
					if (file == null) {
						return;
					}
					// The converter registered for the model's package does the writing.
					Emof2EMF emof2emf = Main.emof2emfmap.get(getModel()
							.getPackage());
					emof2emf.exportModel(getModel(), file);
				}
			}
		});
	}

	/**
	 * Adds a temporary toolbar button that saves the model the same way as Save model to, then
	 * shows the tab buttons for the model.
	 */
	public void createMenuButtons() {


		ZButton saveXMIButton = new ZButton(
				"<html><table><tr><td align=center>"
				+ ImageInHTML.imageTagForHTML("SaveXMIFile.png", 32,
				32) + "<BR>Save " + getModel().getName()
				+ "to </td></tr></table></HTML>");

		MainFrame.mainFrame.addTemporaryMenuItem(saveXMIButton);
		final ModelPanel panel = this;

		saveXMIButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				new ExportM1().generateDocument(
						getModel(), panel, panel.getViewsPanel()
								.getViewSet(), false);
			}

		});

		MainFrame.mainFrame.displayTabButtonsForObject(getModel());
	}

	public void addTab(String title, Component component) {
		mainTab.add(title, component);
	}

	public void removeTab(Component component) {
		mainTab.remove(component);

	}

	public JTabbedPane getMainTab() {
		return mainTab;
	}

	public modx.MOF.Instance.Model getModel() {
		return model;
	}

	public ViewsPanel getViewsPanel() {
		return viewsPanel;
	}

	public RunTime getRuntime() {
		return runtime;
	}

	/**
	 * A null runtime removes the navigation bar and refreshes the view set tree; any other runtime
	 * builds a new bar.
	 */
	public void setRuntime(RunTime r) {
		this.runtime = r;
		if (r == null) {
			hideMethodologyNavigation();
			getViewsPanel().getViewSetTree().updateModel();
		} else {
			showMethodologyNavigation();
		}
	}

	/**
	 * Builds a fresh bar on every call: a title, the shared step buttons and label, a stop button,
	 * and buttons that open the current step's guidelines and code in a text dialog.
	 */
	private void showMethodologyNavigation() {
		JPanel viewTitle = new JPanel();
		viewTitle.setLayout(new BoxLayout(viewTitle, BoxLayout.LINE_AXIS));
		JLabel title = new JLabel("Methodology "
				+ getRuntime().getMethodology().getName() + " is applied");
		viewTitle.add(title);
		viewTitle.add(previousStepButton);
		viewTitle.add(nextStepButton);

		ZButton stopButton = new ZButton("STOP methodo");
		viewTitle.add(stopButton);
		stopButton.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Clearing the runtime removes the bar before the first view is shown.
				setRuntime(null);
				getViewsPanel().getViewSetTree().showFirstView();
			}
		});

		viewTitle.add(new JLabel("      "));
		viewTitle.add(currentStepLabel);
		ZButton guideLinesButton = new ZButton("GuideLines");
		viewTitle.add(guideLinesButton);

		guideLinesButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTextArea contents = new JTextArea(getRuntime()
						.getCurrentStep().getStep().getGuideLines().toString(),
						10, 50);
				FrameDialog.createFrameForTextArea("Guide lines for "
						+ getRuntime().getCurrentStep().getStep().getName(),
						contents);
			}

		});

		ZButton preConditionsButton = new ZButton("PreConditions");
		viewTitle.add(preConditionsButton);
		preConditionsButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTextArea contents = new JTextArea(getRuntime()
						.getCurrentStep().getStep().getPreConditionsCode(), 10,
						50);
				FrameDialog.createFrameForTextArea("Pre Conditions for "
						+ getRuntime().getCurrentStep().getStep().getName(),
						contents);
			}

		});

		ZButton transformationsInButton = new ZButton("TransformationsIn");
		viewTitle.add(transformationsInButton);
		transformationsInButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTextArea contents = new JTextArea(getRuntime()
						.getCurrentStep().getStep()
						.getTransformationToNextStepCode(), 10, 50);
				FrameDialog.createFrameForTextArea("Transformations In for "
						+ getRuntime().getCurrentStep().getStep().getName(),
						contents);
			}

		});
		ZButton postConditionsButton = new ZButton("PostConditions");
		viewTitle.add(postConditionsButton);
		postConditionsButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTextArea contents = new JTextArea(getRuntime()
						.getCurrentStep().getStep().getPostConditionsCode(), 10,
						50);
				FrameDialog.createFrameForTextArea("Post Conditions for "
						+ getRuntime().getCurrentStep().getStep().getName(),
						contents);
			}

		});

		ZButton nextStepPreConditionsButton = new ZButton(
				"Next step PreConditions");
		viewTitle.add(nextStepPreConditionsButton);
		nextStepPreConditionsButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only this button checks for a next step; at the last step it does nothing.
				if (getRuntime().getNextStep() == null)
					return;
				JTextArea contents = new JTextArea(getRuntime().getNextStep()
						.getStep().getPreConditionsCode(), 10, 50);
				FrameDialog.createFrameForTextArea(
						"Pre Conditions for next step - "
								+ getRuntime().getNextStep().getStep().getName(),
						contents);
			}
		});
		// A bar from an earlier runtime is removed, and mainTab is taken out of the panel so it
		// can become the lower half of the split pane.
		if (getSelectorPane() != null)
			remove(getSelectorPane());
		remove(mainTab);
		setSelectorPane(new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTitle,
				mainTab));
		getSelectorPane().setOneTouchExpandable(false);
		// A divider at 20 pixels with size 0 keeps the bar a fixed thin strip above the tabs.
		getSelectorPane().setDividerLocation(20);
		getSelectorPane().setDividerSize(0);
		add(getSelectorPane());
		revalidate();
		repaint();

	}

	private void hideMethodologyNavigation() {
		// mainTab goes back into the panel's single grid cell in place of the split pane.
		remove(getSelectorPane());
		add(mainTab);
		revalidate();
		repaint();

	}

	public JSplitPane getSelectorPane() {
		return selectorPane;
	}

	public void setSelectorPane(JSplitPane selectorPane) {
		this.selectorPane = selectorPane;
	}

	public void setNameOfNextStep(String name) {
		// For a step named Analysis the button reads Next Step (Analysis).
		getNextStepButton().setText("Next Step (" + name + ")");
	}

	public void setNameOfPreviousStep(String name) {
		getPreviousStepButton().setText("Previous Step (" + name + ")");

	}

	public void setNameOfCurrentStep(String name) {
		getCurrentStepLabel().setText("Current Step is " + name);
	}

	public ZButton getNextStepButton() {
		return nextStepButton;
	}

	public void setNextStepButton(ZButton nextStepButton) {
		this.nextStepButton = nextStepButton;
	}

	public ZButton getPreviousStepButton() {
		return previousStepButton;
	}

	public void setPreviousStepButton(ZButton previousStepButton) {
		this.previousStepButton = previousStepButton;
	}

	public JLabel getCurrentStepLabel() {
		return currentStepLabel;
	}

	public void setCurrentStepLabel(JLabel currentStepLabel) {
		this.currentStepLabel = currentStepLabel;
	}

	/**
	 * A null current step ends the methodology through setRuntime(null); otherwise the labels show
	 * the neighbouring steps' names, with finish when there is no next step and no when there is
	 * no previous one.
	 */
	public void runTimeCurrentStepHasChanged() {
		if (getRuntime().getCurrentStep() == null) {
			setRuntime(null);
			return;
		}
		setNameOfNextStep(getRuntime().getNextStep() == null ? "finish"
				: getRuntime().getNextStep().getStep().getName());
		setNameOfPreviousStep(getRuntime().getPreviousStep() == null ? "no"
				: getRuntime().getPreviousStep().getStep().getName());
		setNameOfCurrentStep(getRuntime().getCurrentStep().getStep().getName());
		getViewsPanel().getViewSetTree().updateModel();
		ModelViewPanel view;
		ModelViewPanel[] views = getRuntime().getCurrentStep().getViews();
		// A step without views gets a new one named emptyView, so there is always a view to show;
		// otherwise its first view is shown.
		if (views.length < 1) {
			view = getRuntime().getCurrentStep().addNewView("emptyView");
		} else {
			view = views[0];
		}

		getViewsPanel().setCurrentModelViewPanel(view);
	}

	/**
	 * Creates the static image shared by every panel's views the first time it is needed.
	 */
	public void newCachedImage() {

			// Component.createImage returns null while the panel is not displayable, in which case
			// the image stays unset and a later call tries again.
			if (getCachedImage() == null)
				setCachedImage(createImage(max_width, max_height));
	}

	public static Image getCachedImage() {
		return cachedImage;
	}

	public static void setCachedImage(Image cachedImage) {
		ModelPanel.cachedImage = cachedImage;
	}
	
	public static boolean isChangesOccured() {
		return changesOccured;
	}

	public static void setChangesOccured(boolean string) {
		ModelPanel.changesOccured = string;
		
	}
	
	public static EditorPanelListener getDefaultModelPanelListener() {
		return defaultModelPanelListener;
	}

	public static void setDefaultModelPanelListener(
			EditorPanelListener defaultModelPanelListener) {
		ModelPanel.defaultModelPanelListener = defaultModelPanelListener;
	}

	/**
	 * Returns the negation of the field, so it is false at start and true once the menu offers
	 * Hide Metrics.
	 */
	public boolean isMetricsVisibility() {
		return !metricsVisibility;
	}

}
