package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Shows one NewsEntry of its deck at a time: the image scaled to fill, then topic and description
 * at the bottom left. The arrow image points right; the left arrow is drawn mirrored.
 */
public class SlideShowPanel extends BaseComponent implements MouseListener {
	private static final long serialVersionUID = 1L;

	private static final int ARROW_MARGIN = 30;
	private static final int ARROW_PADDING = 14;
	private static final int TEXT_LEFT = 130;
	private static final int TEXT_BOTTOM = 80;

	private final SlideDeck<NewsEntry> deck;
	private int index = 0;
	private Font topicFont;
	private Font descriptionFont;
	private Image arrow;
	private Color arrowColor;
	private boolean arrowsVisible = false;

	public SlideShowPanel(SlideDeck<NewsEntry> deck) {
		this.deck = deck;
		addMouseListener(this);
	}

	public void setFonts(Font topicFont, Font descriptionFont) {
		this.topicFont = topicFont;
		this.descriptionFont = descriptionFont;
		repaint();
	}

	public void setArrow(Image arrow, Color color) {
		this.arrow = arrow;
		this.arrowColor = color;
		repaint();
	}

	public void setArrowsVisible(boolean visible) {
		this.arrowsVisible = visible;
		repaint();
	}

	/**
	 * The deck is read on every paint, so this also shows entries and images added since.
	 */
	public void refresh() {
		repaint();
	}

	public void next() {
		int size = deck.size();
		if (size == 0)
			return;
		index = (index + 1) % size;
		repaint();
	}

	public void previous() {
		int size = deck.size();
		if (size == 0)
			return;
		index = (index - 1 + size) % size;
		repaint();
	}

	private NewsEntry current() {
		int size = deck.size();
		return size == 0 ? null : deck.get(index % size);
	}

	private boolean arrowsShown() {
		return arrowsVisible && arrow != null && deck.size() > 1;
	}

	private Rectangle arrowBounds(boolean right) {
		int size = Math.max(arrow.getWidth(null), arrow.getHeight(null)) + 2 * ARROW_PADDING;
		int x = right ? getWidth() - ARROW_MARGIN - size : ARROW_MARGIN;
		return new Rectangle(x, (getHeight() - size) / 2, size, size);
	}

	@Override
	protected void paintContent(Graphics2D g) {
		NewsEntry entry = current();
		Image image = entry == null ? null : entry.getImage();
		if (image == null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		} else {
			// Scaled to cover the whole panel and centred; the overflow is cut off.
			int imageWidth = image.getWidth(null), imageHeight = image.getHeight(null);
			double scale = Math.max(getWidth() / (double) imageWidth, getHeight() / (double) imageHeight);
			int width = (int) Math.ceil(imageWidth * scale), height = (int) Math.ceil(imageHeight * scale);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
		}
		g.dispose();
	}

	@Override
	protected void paintText(Graphics2D g) {
		NewsEntry entry = current();
		if (entry != null) {
			g.setColor(getForeground());
			int baseline = getHeight() - TEXT_BOTTOM;
			if (entry.getDescription() != null) {
				g.setFont(descriptionFont);
				g.drawString(entry.getDescription(), TEXT_LEFT, baseline);
				baseline -= g.getFontMetrics().getAscent() + 10;
			}
			if (entry.getTopic() != null) {
				g.setFont(topicFont);
				FontMetrics fm = g.getFontMetrics();
				g.drawString(entry.getTopic(), TEXT_LEFT, baseline - fm.getDescent());
			}
		}
		g.dispose();
	}

	@Override
	protected void paintComponent(Graphics2D g) {
		if (arrowsShown()) {
			int imageWidth = arrow.getWidth(null), imageHeight = arrow.getHeight(null);
			for (boolean right : new boolean[] { false, true }) {
				Rectangle bounds = arrowBounds(right);
				g.setColor(arrowColor);
				g.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
				int x = bounds.x + (bounds.width - imageWidth) / 2, y = bounds.y + (bounds.height - imageHeight) / 2;
				if (right)
					g.drawImage(arrow, x, y, null);
				else
					g.drawImage(arrow, x, y, x + imageWidth, y + imageHeight, imageWidth, 0, 0, imageHeight, null);
			}
		}
		g.dispose();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (arrowsShown()) {
			if (arrowBounds(false).contains(e.getPoint())) {
				previous();
				return;
			}
			if (arrowBounds(true).contains(e.getPoint())) {
				next();
				return;
			}
		}
		NewsEntry entry = current();
		if (entry != null && entry.getAction() != null)
			entry.getAction().run();
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}
}
