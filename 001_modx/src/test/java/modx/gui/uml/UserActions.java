package modx.gui.uml;

import java.awt.Component;
import java.awt.Container;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * What a user does in the windows of a test: answers the dialog an action opens, clicks, finds
 * a window, a button or a menu item by its text.
 */
public class UserActions {

	public interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread while another thread answers the option pane it shows:
	 * the text typed (null: none) and the button pressed. Returns the pane's message.
	 */
	public static String answering(final String text, final String button, Action action) throws Exception {
		final String[] message = new String[1];
		final Exception[] failure = new Exception[1];
		Thread user = new Thread() {
			public void run() {
				try {
					final JOptionPane pane = pane(text != null);
					message[0] = String.valueOf(pane.getMessage());
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (text != null)
								find(pane, JTextField.class).setText(text);
							button(pane, button).doClick();
						}
					});
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		user.start();
		onEventThread(action);
		user.join(20000);
		if (failure[0] != null)
			throw failure[0];
		return message[0];
	}

	/** Types the text in the input dialog the action shows and presses OK. */
	public static void typing(String text, Action action) throws Exception {
		answering(text, "OK", action);
	}

	/** The message of the dialog the action shows, closed with OK. */
	public static String messageOf(Action action) throws Exception {
		return answering(null, "OK", action);
	}

	public static JDialog showingDialog(String title) throws Exception {
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(50);
			settle();
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The option pane of a showing dialog, one asking for a value or one that does not. */
	static JOptionPane pane(boolean input) throws InterruptedException {
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane found = find((Container) w, JOptionPane.class);
					if (found != null && found.getWantsInput() == input)
						return found;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + (input ? "asking for a value" : "to answer"));
	}

	public static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first button whose text starts with the text given, in the container. */
	public static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getText() != null
					&& ((AbstractButton) child).getText().startsWith(text))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first showing menu item of that text, in any window (pop-up menus included). */
	public static JMenuItem showingItem(String text) {
		for (Window w : Window.getWindows()) {
			AbstractButton found = button(w, text);
			if (found instanceof JMenuItem && found.isShowing())
				return (JMenuItem) found;
		}
		return null;
	}

	/** The item of that text in the menu. */
	public static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	/** The mouse entering: the view type and methodology menus fill themselves then. */
	public static void enter(Component c) {
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false);
		// the program's listeners, not those of the look and feel
		for (MouseListener l : c.getMouseListeners())
			if (!l.getClass().getName().startsWith("javax.swing"))
				l.mouseEntered(e);
	}

	/** A click as the button's mouse listeners see it. */
	public static void click(Component c) {
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false,
				MouseEvent.BUTTON1);
		for (MouseListener l : c.getMouseListeners())
			l.mouseClicked(e);
	}

	/** Runs the action on the event thread, as the window's own events run. */
	public static void onEventThread(final Action action) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			action.run();
			return;
		}
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** Lets the event queue run what is waiting in it. */
	public static void settle() throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			return;
		}
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				loop.exit();
			}
		});
		loop.enter();
	}

	/**
	 * Runs each test, with its @Before and @After, on the event thread, where the program runs
	 * what its windows start (its scripts among them).
	 */
	public static TestRule onTheEventThread() {
		return new TestRule() {
			public Statement apply(final Statement base, Description description) {
				return new Statement() {
					public void evaluate() throws Throwable {
						final Throwable[] failure = new Throwable[1];
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								try {
									base.evaluate();
								} catch (Throwable t) {
									failure[0] = t;
								}
							}
						});
						if (failure[0] != null)
							throw failure[0];
					}
				};
			}
		};
	}
}
