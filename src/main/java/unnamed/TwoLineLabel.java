package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

// A status line and a progress line below it, right-aligned and centred vertically as a block.
public class TwoLineLabel extends BaseComponent {

	private static final long serialVersionUID = 1L;

	private static final int RIGHT_MARGIN = 20;

	private Font statusFont, progressFont;
	private String statusText = "", progressText = "";

	public void setFonts(Font status, Font progress) {
		this.statusFont = status;
		this.progressFont = progress;
		repaint();
	}

	public void setStatusText(String status) {
		this.statusText = status;
		repaint();
	}

	public void setProgressText(String progress) {
		this.progressText = progress;
		repaint();
	}

	public void setTexts(String status, String progress) {
		this.statusText = status;
		this.progressText = progress;
		repaint();
	}

	@Override
	protected void paintText(Graphics2D g) {
		Font first = statusFont != null ? statusFont : getFont();
		Font second = progressFont != null ? progressFont : getFont();
		if (first == null || second == null) {
			g.dispose();
			return;
		}
		FontMetrics fm1 = g.getFontMetrics(first);
		FontMetrics fm2 = g.getFontMetrics(second);
		int top = (getHeight() - fm1.getHeight() - fm2.getHeight()) / 2;
		int right = getWidth() - RIGHT_MARGIN;
		g.setColor(getForeground());
		if (statusText != null) {
			g.setFont(first);
			g.drawString(statusText, right - fm1.stringWidth(statusText), top + fm1.getAscent());
		}
		if (progressText != null) {
			g.setFont(second);
			g.drawString(progressText, right - fm2.stringWidth(progressText), top + fm1.getHeight() + fm2.getAscent());
		}
		g.dispose();
	}
}
