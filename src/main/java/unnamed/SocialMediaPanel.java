package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Paints the social media icons in a row, vertically centred. The icons have no links.
 */
public class SocialMediaPanel extends BaseComponent {
	private static final long serialVersionUID = 1L;

	private static final int LEFT = 20;
	private static final int GAP = 15;

	private final Image[] icons;

	public SocialMediaPanel(Image... icons) {
		this.icons = icons;
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		int width = LEFT, height = 0;
		for (Image icon : icons) {
			width += icon.getWidth(null) + GAP;
			height = Math.max(height, icon.getHeight(null));
		}
		return new Dimension(width, height);
	}

	@Override
	protected void paintContent(Graphics2D g) {
		int x = LEFT;
		for (Image icon : icons) {
			g.drawImage(icon, x, (getHeight() - icon.getHeight(null)) / 2, null);
			x += icon.getWidth(null) + GAP;
		}
		g.dispose();
	}
}
