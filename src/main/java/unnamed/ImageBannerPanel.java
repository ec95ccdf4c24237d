/*
 * paintContent fills the background and draws the image, and paintText draws the back text only
 * while it is visible. The panel listens to its own mouse events. The hit test builds its
 * rectangle from the same margin and font metrics as the drawn text, so clicks and the hand cursor
 * match what is painted.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// The login banner: an image centred on the background, and a back text at the top left that
// calls the action when it is visible and clicked.
public class ImageBannerPanel extends BaseComponent implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;

	private static final int TEXT_MARGIN = 30;

	public interface BackButtonAction {
		void onBack();
	}

	/**
	 * One shared hand cursor for every instance.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	private Image image;
	private String backText;
	private BackButtonAction action;
	/**
	 * Starts hidden; clicks and the hand cursor do nothing until setBackButtonVisible(true).
	 */
	private boolean backButtonVisible = false;

	public ImageBannerPanel(Image image, String backText, BackButtonAction action) {
		this.image = image;
		this.backText = backText;
		this.action = action;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setBackButtonVisible(boolean visible) {
		this.backButtonVisible = visible;
		// Resets the cursor so it does not stay a hand over text that is no longer drawn.
		if (!visible)
			setCursor(Cursor.getDefaultCursor());
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			int w = image.getWidth(null), h = image.getHeight(null);
			// Shrunk to fit the component, never enlarged.
			double scale = Math.min(1D, Math.min((double) getWidth() / w, (double) getHeight() / h));
			// For example, an 800×400 image in a 400×300 panel gives scale min(1, min(0.5, 0.75))
			// = 0.5, so it is drawn at 400×200.
			int sw = (int) (w * scale), sh = (int) (h * scale);
			ImageUtils.applyQualityHints(g);
			// Centred: in the example above, the image is drawn at (0, 50).
			g.drawImage(image, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, null);
		}
		g.dispose();
	}

	@Override
	protected void paintText(Graphics2D g) {
		if (backButtonVisible && getFont() != null) {
			g.setFont(getFont());
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			// The baseline is placed at margin plus ascent, so the text box's top-left corner is
			// (30, 30), the same corner isOverBackText tests.
			g.drawString(backText, TEXT_MARGIN, TEXT_MARGIN + fm.getAscent());
		}
		g.dispose();
	}

	private boolean isOverBackText(MouseEvent e) {
		if (!backButtonVisible || getFont() == null)
			return false;
		FontMetrics fm = getFontMetrics(getFont());
		// The box is as wide as the string and as tall as the font height.
		return new Rectangle(TEXT_MARGIN, TEXT_MARGIN, fm.stringWidth(backText), fm.getHeight()).contains(e.getPoint());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (action != null && isOverBackText(e))
			action.onBack();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Cursor cursor = isOverBackText(e) ? handCursor : Cursor.getDefaultCursor();
		// setCursor is called only when the cursor type changes, not on every motion event.
		if (getCursor().getType() != cursor.getType())
			setCursor(cursor);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
