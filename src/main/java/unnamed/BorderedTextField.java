/*
 * Builds a transparent text field whose look comes from its ImageUnderlineBorder; the two setters
 * reach through getBorder to adjust that border later.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JTextField;

/**
 * Text field with an ImageUnderlineBorder, built like PasswordField. setBorderImage and
 * setBorderVisible cast the border, so replacing it makes them throw.
 */
public class BorderedTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * The casts at the end work only because setBorder has already installed the
	 * ImageUnderlineBorder, and insets becomes that border's left inset.
	 */
	public BorderedTextField(Color color, Font font, Color txt, Dimension size, int column, int insets) {
		this.setOpaque(false);
		this.setBorder(new ImageUnderlineBorder(color));
		this.setFont(font);
		this.setForeground(txt);
		this.setMinimumSize(size);
		this.setColumns(column);
		((ImageUnderlineBorder) this.getBorder()).setLeftInset(insets);
		((ImageUnderlineBorder) this.getBorder()).setCustomInsets(true);
	}

	public void setBorderImage(Image img, int beforeOffset, int afterOffset) {
		((ImageUnderlineBorder) this.getBorder()).setImage(img, beforeOffset, afterOffset);
	}

	/**
	 * Passes the flag to setCustomInsets, the same setter the constructor calls with true; it does
	 * not hide the field itself.
	 */
	public void setBorderVisible(boolean visible) {
		((ImageUnderlineBorder) this.getBorder()).setCustomInsets(visible);
	}
}
