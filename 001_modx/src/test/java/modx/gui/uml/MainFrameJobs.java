package modx.gui.uml;

import static modx.gui.uml.UserActions.onTheEventThread;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import modx.gui.MainFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;

/**
 * Jobs run on the event thread in a main window of their own, whose windows are closed after
 * each test.
 */
public abstract class MainFrameJobs {

	@Rule
	public TestRule eventThread = onTheEventThread();

	protected MainFrame mainFrame;
	private List<Window> openedBefore = new ArrayList<Window>();

	@Before
	public void openMainFrame() {
		for (Window w : Window.getWindows())
			openedBefore.add(w);
		mainFrame = new MainFrame();
		mainFrame.init();
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (!openedBefore.contains(w))
				w.dispose();
	}
}
