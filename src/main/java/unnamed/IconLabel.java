package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;

// The player's head image with the player name to its right.
public class IconLabel extends BaseComponent {

	private static final long serialVersionUID = 1L;

	private static final int TEXT_GAP = 10;

	private String username;
	private Image image;

	public IconLabel(String username, Image image) {
		this.username = username;
		this.image = image;
	}

	public void setUsername(String username) {
		this.username = username;
		repaint();
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		// The head is a square half as tall as the component, centred vertically.
		int size = getHeight() / 2;
		if (image != null)
			g.drawImage(image, 0, (getHeight() - size) / 2, size, size, null);
		if (username != null && getFont() != null) {
			g.setFont(getFont());
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			g.drawString(username, size + TEXT_GAP, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
	}
}
