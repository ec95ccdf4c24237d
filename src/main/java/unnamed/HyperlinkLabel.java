package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URI;
import java.net.URL;

/**
 * Draws two strings side by side, centred horizontally, and opens the set URI when the drawn text
 * is clicked. The component listens to its own mouse events.
 */
public class HyperlinkLabel extends BaseComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 2456452401990681139L;
	private String leadText;
	private String trailText;
	private Font primaryFont; // trailing text font
	private Font secondaryFont; // leading text font
	/**
	 * Recomputed on every paint. Before the first paint it is empty, so no hover or click matches.
	 */
	private Rectangle bounds; // clicking area
	private URI uri; // url to open

	public HyperlinkLabel(String leadText, String trailText) {
		this.leadText = leadText; // text drawn before the trailing text
		this.trailText = trailText; // text drawn after the leading text
		this.bounds = new Rectangle(0, 0, 0, 0);
		this.addMouseMotionListener(this); // listen for mouse position
		this.addMouseListener(this); // listen for mouse clicks
	}

	/**
	 * Sets fonts for leading and trailing texts.
	 * @param primaryFont Font for trailing text.
	 * @param secondaryFont Font for leading text.
	 */
	public void setFonts(Font primaryFont, Font secondaryFont) {
		this.primaryFont = primaryFont;
		this.secondaryFont = secondaryFont;
	}

	/**
	 * Sets URL to be opened on click.
	 * @param url URL to be opened.
	 */
	public void setUrl(String url) {
		// Null or empty input keeps the previous URI. A malformed URL is printed and also keeps
		// it.
		if (url == null || url.isEmpty()) {
			return;
		} try {
			uri = new URL(url).toURI();
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	@Override
	protected void paintText(Graphics2D g) {
		// Worked numbers: ratio 0.8 gives 1.2, capped to 1. Ratio 0.62 gives 0.93. At 0.6 or
		// below, ratio*2.5 is used instead, so 0.4 gives 1.0.
		double ratio = this.getHeight() / this.getPreferredSize().getHeight();
		double scale = ratio * 1.5 > 1 ? 1 : ratio * 1.5;
		if (ratio <= 0.6) {
			scale = ratio * 2.5;
		}

		// Both fonts must be set through setFonts before the first paint.
		Font scaledPrimaryFont = scale == 1 ? primaryFont : primaryFont.deriveFont((float) (primaryFont.getSize() * scale));
		Font scaledSecondaryFont = scale == 1 ? secondaryFont : secondaryFont.deriveFont((float) (secondaryFont.getSize() * scale));

		FontMetrics primaryFontMetrics = g.getFontMetrics(scaledPrimaryFont);
		FontMetrics secondaryFontMetrics = g.getFontMetrics(scaledSecondaryFont);

		int width = secondaryFontMetrics.stringWidth(leadText) + primaryFontMetrics.stringWidth(trailText);
		// Centres the combined width of both strings. This goes negative when the text is wider
		// than the component.
		int x = (this.getWidth() - width) / 2;

		// update clickable area
		bounds.setBounds(x, 0, width, Math.max(primaryFontMetrics.getHeight(), secondaryFontMetrics.getHeight()));

		// draw leading text
		g.setFont(scaledSecondaryFont);
		g.setColor(this.getForeground());
		// A baseline at the ascent puts the top of the text at y=0, matching the clickable area.
		g.drawString(leadText, x, secondaryFontMetrics.getAscent());
		x += secondaryFontMetrics.stringWidth(leadText);

		// draw trailing text
		g.setFont(scaledPrimaryFont);
		g.setColor(this.getForeground());
		g.drawString(trailText, x, primaryFontMetrics.getAscent());

		g.dispose();
	}

	/**
	 * One cursor instance is shared by all labels.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	// set cursor to provided cursor.
	private void applyCursor(Cursor cursor) {
		// we don't need reset cursor every mouse move.
		if (this.getCursor().getType() == cursor.getType()) {
			return;
		}
		this.setCursor(cursor);
	}

	public void mouseMoved(MouseEvent e) {
		// if mouse hovering the clickable area
		if (bounds.contains(e.getX(), e.getY())) {
			applyCursor(handCursor); // set cursor to hand cursor.
		} else {
			applyCursor(Cursor.getDefaultCursor());
		}
	}

	public void mouseClicked(MouseEvent e) {
		// if hyperlink is clicked
		if (bounds.contains(e.getX(), e.getY()) && uri != null) {
			// Failures to open the browser are ignored. This includes platforms where Desktop
			// browsing is unsupported.
			try {
				Desktop.getDesktop().browse(uri); // open URL with default browser
			} catch (Exception e1) {
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
