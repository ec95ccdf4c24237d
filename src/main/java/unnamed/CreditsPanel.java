/*
 * Rows are laid out from three fonts' metrics in both getPreferredSize and paintText, so the
 * preferred size fits the painted text.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Paints the credits: each line a bold title followed by light text.
 */
public class CreditsPanel extends BaseComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * X position of every title; the width in getPreferredSize includes it.
	 */
	private static final int LEFT = 20;
	private static final int LINE_GAP = 6;
	/**
	 * In each row, [0] is drawn bold and [1] is drawn light, starting right where [0] ends.
	 */
	private static final String[][] LINES = {
			{ "Geliştirici Ekibi: ", "Başlatıcının tasarımı ve geliştirilmesi" },
			{ "Arayüz Tasarımı: ", "Geliştirici Ekibi" },
			{ "Teşekkürler: ", "Bizi destekleyen tüm oyuncularımıza" } };

	private final Font boldFont;
	private final Font lightFont;

	public CreditsPanel(Font boldFont, Font lightFont) {
		this.boldFont = boldFont;
		this.lightFont = lightFont;
		setForeground(Theme.SETTINGS_TEXT);
		setAntialiased(true);
	}

	private int lineHeight(FontMetrics bold, FontMetrics light) {
		// For example, font heights of 18 and 16 give a row height of 18 + 6 = 24.
		return Math.max(bold.getHeight(), light.getHeight()) + LINE_GAP;
	}

	@Override
	public Dimension getPreferredSize() {
		// A size set from outside wins over the computed one.
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		FontMetrics bold = getFontMetrics(boldFont), light = getFontMetrics(lightFont);
		int width = 0;
		for (String[] line : LINES)
			width = Math.max(width, bold.stringWidth(line[0]) + light.stringWidth(line[1]));
		// Width is LEFT plus the widest row; height is the three rows times the row height, e.g. 3
		// × 24 = 72.
		return new Dimension(LEFT + width, LINES.length * lineHeight(bold, light));
	}

	@Override
	protected void paintText(Graphics2D g) {
		FontMetrics bold = g.getFontMetrics(boldFont), light = g.getFontMetrics(lightFont);
		int lineHeight = lineHeight(bold, light);
		// The first baseline sits at the larger ascent, so the tallest glyphs touch the top edge.
		int baseline = Math.max(bold.getAscent(), light.getAscent());
		g.setColor(getForeground());
		for (String[] line : LINES) {
			g.setFont(boldFont);
			g.drawString(line[0], LEFT, baseline);
			g.setFont(lightFont);
			g.drawString(line[1], LEFT + bold.stringWidth(line[0]), baseline);
			baseline += lineHeight;
		}
		g.dispose();
	}
}
