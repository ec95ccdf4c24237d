/*
 * Password input with no background, masking typed characters with asterisks and underlined by an
 * ImageUnderlineBorder. The helper methods reach that border by casting, so replacing it with
 * another border type makes them throw ClassCastException.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField {
	private static final long serialVersionUID = -8096706418762895184L;

	public PasswordField(Color color) {
		this.setOpaque(false);
		this.setBorder(new ImageUnderlineBorder(color));
		this.setEchoChar('*');
	}

	/**
	 * Also sets the font, text color, minimum size and column count, and passes a left inset to
	 * the border before switching on its custom insets.
	 */
	public PasswordField(Color color, Font font, Color txt, Dimension size,
			int column, int insets) {
		this.setOpaque(false);
		this.setBorder(new ImageUnderlineBorder(color));
		this.setFont(font);
		this.setForeground(txt);
		this.setMinimumSize(size);
		this.setColumns(column);
		this.setEchoChar('*');
		((ImageUnderlineBorder) this.getBorder()).setLeftInset(insets);
		((ImageUnderlineBorder) this.getBorder()).setCustomInsets(true);
	}

	public void setBorderImage(Image img, int beforeOffset, int afterOffset) {
		((ImageUnderlineBorder) this.getBorder()).setImage(img, beforeOffset, afterOffset);
	}

	public void setBorderVisible(boolean visible) {
		((ImageUnderlineBorder) this.getBorder()).setCustomInsets(visible);
	}
}
