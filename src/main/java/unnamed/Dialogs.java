package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

// Modal message and yes/no dialogs; the button texts come from UIManager (set in Bootstrap2).
public class Dialogs {

	public static final int YES = 10;

	public static int showConfirm(Component parent, String title, String text) {
		int answer = JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.YES_NO_OPTION);
		return answer == JOptionPane.YES_OPTION ? YES : answer;
	}

	public static void showMessage(Component parent, String title, String text) {
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	// Used before or without the launcher window, so the dialog has no parent.
	public static void showMessage(FontManager fonts, String title, String text) {
		showMessage((Component) null, title, text);
	}
}
