/*
 * Static helpers for launcher resources. Images are looked up under /assets/images/ on the class
 * path and decoded with ImageIO. The window icons are loaded once and cached. Fixed and screen
 * sizes are also provided. A missing or unreadable image is logged and returned as null rather
 * than thrown.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Loads the images under /assets/images/ on the class path and holds the window sizes.
public class ResourceLoader {

	private static final String IMAGE_ROOT = "/assets/images/";

	private static List<Image> iconImages;

	public static void initialize() {
		// Later calls return the cached list. Icons that fail to load are left out, so the list
		// may be empty but is not null once this has run.
		if (iconImages != null)
			return;
		List<Image> icons = new ArrayList<Image>();
		for (String path : new String[] { "icons/logo/16x16.png", "icons/logo/32x32.png" }) {
			BufferedImage icon = loadImage(path);
			if (icon != null)
				icons.add(icon);
		}
		iconImages = icons;
	}

	public static List<Image> getIconImages() {
		initialize();
		return iconImages;
	}

	public static BufferedImage loadImage(String path) {
		URL url = getResource(path);
		if (url == null) {
			LogManager.getRootLogger().log(Level.WARN, "Resim bulunamadı: " + IMAGE_ROOT + path);
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

	public static URL getResource(String path) {
		return ResourceLoader.class.getResource(IMAGE_ROOT + path);
	}

	public static Dimension getDefaultSize() {
		return new Dimension(1280, 720);
	}

	public static Dimension getScreenSize(GraphicsConfiguration gc) {
		Rectangle bounds = gc.getBounds();
		return new Dimension(bounds.width, bounds.height);
	}

	/**
	 * Any text that does not parse, including null, yields -1.
	 */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException ex) {
			return -1L;
		}
	}
}
