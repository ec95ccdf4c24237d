package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;

// One line of text, aligned inside the insets and centred vertically.
public class TextLabel extends BaseComponent {

	private static final long serialVersionUID = 1L;

	public enum TextAlignment {
		LEFT, CENTER
	}

	private String text;
	private TextAlignment alignment;
	private Insets insets;

	public TextLabel(String text) {
		this.text = text;
		this.alignment = TextAlignment.CENTER;
		this.insets = new Insets(0, 0, 0, 0);
	}

	public TextLabel(String text, Font font, Color color, TextAlignment alignment) {
		this(text, font, color, alignment, new Insets(0, 0, 0, 0));
	}

	public TextLabel(String text, Font font, Color color, TextAlignment alignment, Insets insets) {
		this.text = text;
		this.alignment = alignment;
		this.insets = insets;
		setFont(font);
		setForeground(color);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	@Override
	protected void paintText(Graphics2D g) {
		if (text == null || getFont() == null) {
			g.dispose();
			return;
		}
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		int areaWidth = getWidth() - insets.left - insets.right;
		int areaHeight = getHeight() - insets.top - insets.bottom;
		int x = insets.left;
		if (alignment == TextAlignment.CENTER)
			x += (areaWidth - fm.stringWidth(text)) / 2;
		int y = insets.top + (areaHeight - fm.getHeight()) / 2 + fm.getAscent();
		g.drawString(text, x, y);
		g.dispose();
	}
}
