/*
 * applyQualityHints sets quality-over-speed rendering hints on the given graphics. isFilledWith
 * tests every pixel against a single color and stops at the first mismatch.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

// Rendering hints for smooth shapes, text and scaled images; pixel checks on images.
public class ImageUtils {

	public static void applyQualityHints(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	}

	public static boolean isFilledWith(BufferedImage image, Color color) {
		// getRGB packs alpha too, so a pixel with the same RGB but a different alpha does not
		// match.
		int rgb = color.getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// Compares pixels in the default sRGB ARGB form, whatever the image's own type.
				if (image.getRGB(x, y) != rgb)
					return false;
			}
		}
		return true;
	}
}
