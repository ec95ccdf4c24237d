package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Base of the custom painted components. A subclass overrides one of the paint hooks; each hook
 * gets its own Graphics copy, which the hook disposes.
 */
public abstract class BaseComponent extends JComponent {
	private static final long serialVersionUID = 1L;

	private boolean antialiased = false;

	public void setAntialiased(boolean antialiased) {
		this.antialiased = antialiased;
		repaint();
	}

	public void setSecondaryEnabled(boolean enabled) {
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintContent(prepare(g));
		paintText(prepare(g));
		paintComponent(prepare(g));
		paintUnderlinedText(prepare(g));
	}

	private Graphics2D prepare(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (antialiased) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		return g2;
	}

	protected void paintContent(Graphics2D g) {
		g.dispose();
	}

	protected void paintText(Graphics2D g) {
		g.dispose();
	}

	protected void paintComponent(Graphics2D g) {
		g.dispose();
	}

	protected void paintUnderlinedText(Graphics2D g) {
		g.dispose();
	}

}
