/*
 * Draws the image stretched to the full bounds, ignoring its aspect ratio, with quality hints;
 * with no image, nothing is drawn.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;

// Paints one image scaled to the component bounds.
public class ImageLabel extends BaseComponent {

	private static final long serialVersionUID = 1L;

	private Image image;

	public ImageLabel(Image image) {
		this.image = image;
	}

	@Override
	protected void paintContent(Graphics2D g) {
		if (image != null) {
			ImageUtils.applyQualityHints(g);
			g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
		}
		g.dispose();
	}
}
