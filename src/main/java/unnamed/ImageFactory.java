/*
 * Creates translucent BufferedImages: a screen-compatible image from the default device's
 * configuration when a display exists, and a plain ARGB image in headless mode, where asking for
 * the screen device would throw HeadlessException.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class ImageFactory {
	private static GraphicsConfiguration getDefaultConfiguration() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		return gd.getDefaultConfiguration();
	}

	private static boolean isHeadlessMode() {
		return GraphicsEnvironment.isHeadless();
	}

	public static BufferedImage createImage(int w, int h) {
		return isHeadlessMode() ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
				: getDefaultConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
	}
}
