/*
 * loadFont registers a classpath TrueType font with the local graphics environment, so later
 * requests for its family name resolve to it. getFont builds a new Font on each call, and
 * getSpacedFont adds letter tracking to one.
 */
package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Registers the bundled TrueType fonts and hands out fonts by family name.
public class FontManager {

	public void loadFont(String resource) {
		// A path without a leading slash is resolved relative to this class's package.
		InputStream in = FontManager.class.getResourceAsStream(resource);
		if (in == null) {
			LogManager.getRootLogger().log(Level.WARN, "Yazı tipi bulunamadı: " + resource);
			return;
		}
		// A parse or register failure is logged, and the stream is still closed in finally.
		try {
			Font font = Font.createFont(Font.TRUETYPE_FONT, in);
			GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		} finally {
			try {
				in.close();
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			}
		}
	}

	public Font getFont(String family, int style, int size) {
		// A family that was never registered falls back to a default logical font.
		return new Font(family, style, size);
	}

	public Font getSpacedFont(String family, int style, int size, double tracking) {
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		// Stored as a Float: FlatButton casts the attribute to float.
		attributes.put(TextAttribute.TRACKING, Float.valueOf((float) tracking));
		// Tracking is scaled by the point size; for example, 0.1 at size 20 adds about 2 points
		// between characters.
		return getFont(family, style, size).deriveFont(attributes);
	}
}
