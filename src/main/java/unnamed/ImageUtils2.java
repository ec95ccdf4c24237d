package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

// Pixel checks on images.
public class ImageUtils2 {

	public static boolean isFilledWith(BufferedImage image, Color color) {
		int rgb = color.getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) != rgb)
					return false;
			}
		}
		return true;
	}
}
