package modx.gui.mainFrame;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.core.ModxObjectWithEvents;
import modx.gui.EditorPanel;
import modx.gui.MainFrame;
import modx.gui.components.MxTitledLabel;

/**
 *
 * This class aim is to create main frame content, the title (top) and the
 * object editor (bottom) and to react the the selection to display the good
 * editor panel.
 *
 */
public class Editor
{
	private ModxObjectWithEvents actionObject = null;
	private ModxListener actionListener = null;

	/**
	 * This label display the selected object label. It's just over the object
	 * editor
	 */
	JLabel objectLabel;

	/**
	 * It's a trick to display a flowLayout instead of a gridLayout
	 */
	JPanel objectTitle;

	/**
	 * This is the object editor itself. It contains the object editor panels
	 * according to the edited object
	 */
	JSplitPane objectEditor;

	/**
	 * This represents the selected object to edit
	 */
	ModxObject editedObject;

	/**
	 * This vector is the vector of the editor panel listeners on this editor
	 */
	Vector<PanelEditorListener> editorPanelListeners = new Vector<PanelEditorListener>();

	/**
	 * This is the mainFrame parent of the editor for accessing to all the
	 * others part of the main frame (like the menu)
	 */
	private MainFrame mainFrame = null;

	/**
	 *
	 * Constructor with parameter for keeping the mainframe parent
	 *
	 * @param mainFrame
	 *            Is the main frame support of the editor
	 *
	 */
	public Editor(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	//
	//
	// Editor objects creation
	//
	//
	/**
	 *
	 * This method aim is to create the top and the bottom panel of the main
	 * frame. The top one holds the object label, the bottom one the start
	 * image
	 *
	 */
	public void createObjectEditor()
	{
		objectTitle = createFlowLayoutedPanelWithBackground();
		objectLabel = createTitledBorderBackgoundedLabel();

		objectTitle.add(objectLabel);

		JLabel labelWithStartImage = createlabelwithStartImage();

		objectEditor = createSplitPanelInTitleStyle(objectTitle, labelWithStartImage);

		// A one-by-one grid makes the split pane fill the whole content pane, so the title strip
		// and the editor area together take the frame's full size.
		getMainFrame().getContentPane().setLayout(new GridLayout(1, 1));
		getMainFrame().getContentPane().add(objectEditor);
	}

	private JSplitPane createSplitPanelInTitleStyle(JPanel objectTitle, JLabel labelWithStartImage)
	{
		JSplitPane extendedTitledPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, objectTitle, labelWithStartImage);
		extendedTitledPanel.setOneTouchExpandable(false);
		// The title strip is fixed at 30 pixels. With a divider size of zero and one-touch
		// expansion off, the user has no handle to resize it.
		extendedTitledPanel.setDividerLocation(30);
		extendedTitledPanel.setDividerSize(0);
		extendedTitledPanel.setBackground(modx.gui.components.Preferences.backgroundComponents);

		return extendedTitledPanel;
	}

	private JLabel createTitledBorderBackgoundedLabel()
	{
		// The label starts with empty text. refreshObjectLabel fills it once an object is focused.
		JLabel titledBorderBackgoundedLabel = new MxTitledLabel("");
		titledBorderBackgoundedLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		titledBorderBackgoundedLabel.setBackground(Color.RED);
		return titledBorderBackgoundedLabel;
	}

	private JLabel createlabelwithStartImage()
	{
		// This unqualified Preferences resolves to the one in this package, while the background
		// colour comes from modx.gui.components.Preferences. The image path is resolved on the
		// system class path, and a missing resource gives a null URL here.
		// The applet style shows a text instead: an applet's classes are not on the system class path.
		JLabel labelWithStartImage = new JLabel("Bonjour");
		if (!getMainFrame().isAppletStyle())
			labelWithStartImage = new JLabel(new ImageIcon(ClassLoader.getSystemResource(Preferences.getStartImage())));
		labelWithStartImage.setBackground(modx.gui.components.Preferences.backgroundComponents);
		return labelWithStartImage;
	}

	private JPanel createFlowLayoutedPanelWithBackground()
	{
		JPanel objectTitle = new JPanel();
		objectTitle.setBackground(modx.gui.components.Preferences.backgroundComponents);
		objectTitle.setLayout(new FlowLayout());
		return objectTitle;
	}

	//
	//
	// Focused edition
	//
	//
	/**
	 *
	 * The focus has been asked to be changed for the concerned object. This
	 * implies to change the bottom objectEditor panel and the top label
	 * according to the associated editor panel and the object label. Events are
	 * thrown to panel listeners
	 *
	 * @param object
	 *            Is the new object that we have to focus on
	 *
	 */
	public void setEditedObject(ModxObject object)
	{
		// Selecting an object with no editor panel is ignored silently. The current edition, label
		// and listeners stay as they were.
		if (!existEditorFor(object))
			return;
		// The old panel is unselected only when a different object was being edited. Choosing the
		// same object again skips the unselect event and fires objectIsSelected a second time.
		if (focusedEditionDoesNotConcern(object))
			unfocusCurrentEdition();
		focusOnEditionOf(object);
	}

	private void focusOnEditionOf(ModxObject object)
	{
		// The panel is looked up before editedObject changes, but refreshObjectLabel below looks
		// up the panel again from the new editedObject. So editedObject must be assigned before
		// the label is refreshed.
		EditorPanel panel = getEditorPanel(object);
		getMainFrame().removeTemporaryMenuItems();
		editedObject = object;
		refreshObjectLabel();
		getObjectEditor().setBottomComponent(panel);
		Tools.margeJComponent(panel);
		panel.setMainFrame(getMainFrame());
		panel.setSelected(true);
		// Listeners are told after the label, the bottom component and the selected state show
		// the new object; the buttons of the tab buttons creators come last.
		fireSelectedObject(getEditedObject(), panel);
		getMainFrame().displayTabButtonsForObject(object);
	}

	private boolean existEditorFor(ModxObject object)
	{
		if (getEditorPanel(object) != null)
			return true;
		return false;
	}

	private void unfocusCurrentEdition()
	{
		// Relies on the panel memory still returning a panel for the previously edited object. Its
		// result is used without a null check.
		EditorPanel oldPanel = getEditorPanel(getEditedObject());
		oldPanel.setSelected(false);
		fireUnselectedObject(getEditedObject(), oldPanel);
	}

	private boolean focusedEditionDoesNotConcern(ModxObject object)
	{
		if ((getEditedObject() != null) && (getEditedObject() != object))
			return true;
		return false;
	}

	//
	//
	// Editor Panel Listener management
	//
	//
	/**
	 *
	 * Trivial method for adding a listener
	 *
	 * @param listener
	 *            Is the listener to be added
	 *
	 */
	public void addEditorPanelListener(PanelEditorListener listener)
	{
		editorPanelListeners.add(listener);
	}

	/**
	 *
	 * Trivial method for removing a listener
	 *
	 * @param listener
	 *            Is the listener to be removed
	 *
	 */
	public void removeEditorPanelListener(PanelEditorListener listener)
	{
		editorPanelListeners.remove(listener);
	}

	/**
	 *
	 * This method throws a objectIsSelected event to all the listeners of the
	 * class
	 *
	 * @param object
	 *            Is the object selected
	 * @param panel
	 *            Is the associated editor panel
	 *
	 */
	public void fireSelectedObject(ModxObject object, EditorPanel panel)
	{
		// The size is read again on each pass, so a listener added during dispatch also receives
		// this event.
		for (int i = 0; i < editorPanelListeners.size(); i++)
			((PanelEditorListener) editorPanelListeners.get(i)).objectIsSelected(object, panel);
	}

	/**
	 *
	 * This method throws a objectIsUnselected event to all the listeners of the
	 * class
	 *
	 * @param object
	 *            Is the object unselected
	 * @param panel
	 *            Is the associated editor panel
	 *
	 */
	public void fireUnselectedObject(ModxObject object, EditorPanel panel)
	{
		for (int i = 0; i < editorPanelListeners.size(); i++)
			((PanelEditorListener) editorPanelListeners.get(i)).objectIsUnselected(object, panel);
	}

	//
	//
	// Object label
	//
	//
	/**
	 *
	 * This method changes the edition label according to the selected editor
	 * panel.
	 *
	 */
	public void refreshObjectLabel()
	{
		// With nothing edited yet (a code file read at start) there is no label to change. The
		// edited object must have a panel in the panel memory.
		if (getEditedObject() == null)
			return;
		EditorPanel panel = getEditorPanel(getEditedObject());
		getObjectLabel().setText(panel.getLabel());
	}

	//
	//
	// Simple getters and setters
	//
	//
	/**
	 * Trivial getter for objectEditor
	 */
	public JSplitPane getObjectEditor()
	{
		return objectEditor;
	}

	/**
	 * Trivial setter for objectEditor
	 */
	public void setObjectEditor(JSplitPane objectEditor)
	{
		this.objectEditor = objectEditor;
	}

	/**
	 * Trivial getter for objectLabel
	 */
	public JLabel getObjectLabel()
	{
		return objectLabel;
	}

	/**
	 * Trivial setter for objectLabel
	 */
	public void setObjectLabel(JLabel objectLabel)
	{
		this.objectLabel = objectLabel;
	}

	/**
	 * Trivial getter for objectTitle
	 */
	public JPanel getObjectTitle()
	{
		return objectTitle;
	}

	/**
	 * Trivial setter for objectTitle
	 */
	public void setObjectTitle(JPanel objectTitle)
	{
		this.objectTitle = objectTitle;
	}

	/**
	 * Trivial getter for editedobject
	 */
	public ModxObject getEditedObject()
	{
		return editedObject;
	}

	/**
	 * Trivial getter for mainFrame
	 */
	public MainFrame getMainFrame()
	{
		return mainFrame;
	}

	/**
	 * Trivial setter for mainFrame
	 */
	public void setMainFrame(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	//
	//
	// Editor panel memory
	//
	//
	public static HashMap<ModxObject, EditorPanel> panels = new HashMap<ModxObject, EditorPanel>();

	/**
	 *
	 * Adds a panel and an object in the memory
	 *
	 * @param panel
	 *            Is the support of the edition
	 * @param object
	 *            Is the edited object
	 *
	 */
	public static void addEditorPanelFor(EditorPanel panel, ModxObject object)
	{
		panels.put(object, panel);
		// Goes through the static MainFrame.mainFrame, so that field and its menu bar must already
		// exist when a panel is registered.
		MainFrame.mainFrame.refreshNavigationMenu();
	}

	/**
	 *
	 * Returns an memorized editor
	 *
	 * @param object
	 *            Is the object whose editor is searched
	 * @return The editor panel stored by the searched object
	 *
	 */
	public static EditorPanel getEditorPanel(ModxObject object)
	{
		// Returns null when no panel was stored for the object.
		return panels.get(object);
	}
}
