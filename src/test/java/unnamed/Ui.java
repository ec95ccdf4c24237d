package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests do as a user would: wait for a dialog, read it, press its button, click a
 * component.
 */
public class Ui {

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Beklenen durum oluşmadı: " + what);
	}

	/**
	 * Waits for a modal message dialog, returns its title and text, and presses its first button
	 * (OK, yes) or, with yes false, its second (no).
	 */
	public static String answerDialog(final boolean yes) throws Exception {
		final JDialog[] found = new JDialog[1];
		waitFor("dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) {
						found[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});
		JOptionPane pane = find(found[0], JOptionPane.class);
		String text = found[0].getTitle() + ": " + pane.getMessage();
		java.util.List<AbstractButton> buttons = new java.util.ArrayList<AbstractButton>();
		collectButtons(pane, buttons);
		final AbstractButton b = buttons.get(yes ? 0 : 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				b.doClick();
			}
		});
		waitFor("dialog closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !found[0].isShowing();
			}
		});
		return text;
	}

	/** Runs the action on the Swing thread without waiting, as a click that may open a modal dialog. */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** A mouse click in the middle of the component, as the user makes it. */
	public static void click(final Component c) {
		later(new Runnable() {
			@Override
			public void run() {
				MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, c.getWidth() / 2,
						c.getHeight() / 2, 1, false, MouseEvent.BUTTON1);
				c.dispatchEvent(e);
			}
		});
	}

	public static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T inner = find((Container) c, type);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	public static Component named(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
			if (c instanceof Container) {
				Component inner = named((Container) c, name);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	private static void collectButtons(Container root, java.util.List<AbstractButton> buttons) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton) {
				buttons.add((AbstractButton) c);
			} else if (c instanceof Container) {
				collectButtons((Container) c, buttons);
			}
		}
	}

	/** The footer label's two texts, "status progress". */
	public static String status(TwoLineLabel label) throws Exception {
		java.lang.reflect.Field status = TwoLineLabel.class.getDeclaredField("statusText");
		java.lang.reflect.Field progress = TwoLineLabel.class.getDeclaredField("progressText");
		status.setAccessible(true);
		progress.setAccessible(true);
		return status.get(label) + " " + progress.get(label);
	}

}
