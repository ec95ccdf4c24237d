/*
 * Fills the background, then draws a foreground rectangle whose width is the value's share of the
 * range, clamped to 0..1. Example: in a 0..200 range, value 50 fills a quarter of the width. An
 * empty or reversed range fills nothing.
 */
package unnamed;

import java.awt.Graphics2D;

// A flat bar filled by the share of the value in its range.
public class ProgressBar extends BaseComponent {

	private static final long serialVersionUID = 1L;

	private long min = 0L, max = 100L, value = 0L;

	public void setRange(long min, long max) {
		this.min = min;
		this.max = max;
		repaint();
	}

	public void setValue(long value) {
		this.value = value;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		double fraction = max > min ? (double) (value - min) / (double) (max - min) : 0D;
		fraction = Math.max(0D, Math.min(1D, fraction));
		g.setColor(getForeground());
		g.fillRect(0, 0, (int) (getWidth() * fraction), getHeight());
		g.dispose();
	}
}
