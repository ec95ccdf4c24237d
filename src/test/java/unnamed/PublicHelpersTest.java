/*
 * Each test calls one static helper or small class directly with inputs it builds itself, without
 * starting a launcher session. The zip and blur tests write temporary files or in-memory images
 * and check file lengths or pixels. The head icon test points the download at a local port with no
 * listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Public helpers: screenshot names, zip extraction, image blur and images, the hardware id. */
public class PublicHelpersTest {

	@Test
	public void screenshotNameIsFoundInTextAndCutDown() {
		// The name is found inside surrounding text, and normalizing returns just that part. Text
		// without such a name gives false and null.
		String text = "ekran görüntüsü 2024-05-01_12.30.45.png kaydedildi";
		assertTrue(ScreenshotNameParser.isScreenshotName(text));
		assertEquals("2024-05-01_12.30.45.png", ScreenshotNameParser.normalizeScreenshotName(text));
		assertFalse(ScreenshotNameParser.isScreenshotName("resim.png"));
		assertNull(ScreenshotNameParser.normalizeScreenshotName("resim.png"));
		// The pattern needs a lower-case ".png".
		assertFalse(ScreenshotNameParser.isScreenshotName("2024-05-01_12.30.45.PNG"));
	}

	@Test
	public void zipDirectoryEntryBecomesFolderForTheFilesInIt() throws Exception {
		File zip = File.createTempFile("natives", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A directory entry comes before its file. Both extractors, one given null prefixes and
		// one an empty path list, must write lib/a.so with its 3 bytes.
		out.putNextEntry(new ZipEntry("lib/"));
		out.putNextEntry(new ZipEntry("lib/a.so"));
		out.write(new byte[] {1, 2, 3});
		out.close();
		File prefixes = Files.createTempDirectory("prefixes").toFile();
		ZipExtractor.extractExcludingPrefixes(zip, prefixes, null);
		assertEquals(3, new File(prefixes, "lib/a.so").length());
		File paths = Files.createTempDirectory("paths").toFile();
		ZipExtractor.extractExcludingPaths(zip, paths, new String[0]);
		assertEquals(3, new File(paths, "lib/a.so").length());
	}

	@Test
	public void blurMixesEdgeKeepsSizeAndLeavesFlatImageFlat() {
		// The left half is black and the right half white, split between x 9 and 10, so pixel 9
		// must turn a grey between the two.
		BufferedImage halves = image(20, 10, Color.BLACK);
		Graphics2D g = halves.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(10, 0, 10, 10);
		g.dispose();
		BufferedImage blurred = new GaussianBlurFilter(3).filter(halves, null);
		assertEquals(20, blurred.getWidth());
		assertEquals(10, blurred.getHeight());
		assertNotEquals(halves.getRGB(9, 5), blurred.getRGB(9, 5));
		// The red channel of packed ARGB is taken by shifting right 16 and masking with 255.
		int red = (blurred.getRGB(9, 5) >> 16) & 255;
		assertTrue("gri olmalı: " + red, red > 0 && red < 255);

		// A single-colour image must come out unchanged pixel for pixel, borders included, so the
		// blur may neither darken nor brighten it.
		BufferedImage flat = image(20, 10, new Color(0x33, 0x66, 0x99));
		BufferedImage flatBlurred = new GaussianBlurFilter(3).filter(flat, null);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 20; x++) {
				assertEquals(flat.getRGB(x, y), flatBlurred.getRGB(x, y));
			}
		}
	}

	@Test
	public void createdImageIsTranslucent() {
		BufferedImage image = ImageFactory.createImage(30, 20);
		assertEquals(Transparency.TRANSLUCENT, image.getTransparency());
		assertEquals(30, image.getWidth());
	}

	@Test
	public void headIconOfAFailedDownloadIsNull() {
		// Offline: nothing listens on port 1.
		HeadImageCache.urlTemplate = "http://127.0.0.1:1/" + HeadImageCache.USERNAME_PLACEHOLDER;
		// A failed download gives null rather than an exception.
		assertNull(HeadImageCache.getHeadIcon("Oyuncu1"));
	}

	@Test
	public void hardwareIdIsKnownAndStable() {
		String id = HardwareIdentifier.getHardwareId();
		assertFalse(id.isEmpty());
		// The id must not be the unknown-hardware value and must be the same on a second call.
		assertNotEquals(HardwareIdentifier.unknownValue, id);
		assertEquals(id, HardwareIdentifier.getHardwareId());
	}

	/**
	 * Returns an ARGB image of the given size filled with one colour.
	 */
	private static BufferedImage image(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

}
