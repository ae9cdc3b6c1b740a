/*
 * Starts the plain editor through ModX.main and checks that its selection listener changes the
 * Actions menu according to the metamodel of the edited model. Windows present before the test are
 * recorded, and closeWindows disposes only the newer ones.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.gui.MainFrame;
import modx.gui.MOF.Instance.ModelPanel;
import modx.gui.MOF.Model.MetaModel;

import org.junit.After;
import org.junit.Test;

/**
 * The plain editor started by ModX.main, with its own listener on the selections.
 */
public class ModXTest {

	List<Window> openedBefore = new ArrayList<Window>();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (!openedBefore.contains(w))
				w.dispose();
	}

	/**
	 * Looks only at the menu's direct items, with a plain contains on the raw text.
	 */
	static boolean hasItem(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text))
				return true;
		return false;
	}

	/**
	 * Does what MetaModel > New metamodel and then Actions > New model do.
	 */
	static Model newModel(MainFrame mainFrame, String metamodelName) {
		// The metamodel is edited first and then the model, the same two selections the menu
		// actions make, so the listener sees both.
		MetaModel metaModel = new MetaModel(mainFrame, metamodelName);
		mainFrame.setEditedObject(metaModel.getMetaModel());
		Model model = Models.newModel(metamodelName + "Model", metaModel.getMetaModel());
		new ModelPanel(metaModel, model);
		mainFrame.setEditedObject(model);
		return model;
	}

	@Test
	public void selectingAnAnemaModelAddsProuteToTheActionsMenu() {
		for (Window w : Window.getWindows())
			openedBefore.add(w);
		ModX.main(new String[0]);
		MainFrame mainFrame = MainFrame.mainFrame;

		// A model of another metamodel must not add the item, which shows that the item depends on
		// the anema metamodel.
		newModel(mainFrame, "library");
		assertFalse(hasItem(mainFrame.getActionsMenu(), "PROUTE"));
		newModel(mainFrame, "anema");
		assertTrue(hasItem(mainFrame.getActionsMenu(), "PROUTE"));
	}
}
