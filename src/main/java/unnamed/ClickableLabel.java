/*
 * Draws one line of text centered in the component and runs a stored Runnable when the component
 * is clicked. The constructor registers the label as its own mouse listener and sets a hand
 * cursor, so clicks reach mouseClicked without any outside wiring.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ClickableLabel extends BaseComponent implements MouseListener {
	
	private static final long serialVersionUID = -8766320791645462109L;
	
	private String text;
	private Runnable action;
	private boolean stretched = false;
	
	public ClickableLabel(String text, Runnable action) {
		this.text = text;
		this.action = action;
		addMouseListener(this);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	public void setAction(Runnable action) {
		this.action = action;
	}
	
	public void setStretched(boolean stretched) {
		this.stretched = stretched;
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		// The stretch scale is current width over preferred width; for example, 150 px wide
		// against 300 preferred gives 0.5.
		double widthFactor = stretched ? ((getWidth()) / (getPreferredSize().getWidth())) : 1;
		
		g.setColor(getForeground());
		// The scale is multiplied by 1.4 and capped at 1, so the font can only shrink. A width
		// factor of 0.5 gives 0.7 of the font size, and any factor above about 0.714 leaves the
		// size unchanged.
		double factor = stretched ? (widthFactor * 1.4) > 1 ? 1 : (widthFactor * 1.4) : 1;
		g.setFont(stretched ? getFont().deriveFont((float)(getFont().getSize() * factor)) : getFont());
		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		// cy centers the text's line box vertically and then adds the ascent, because drawString
		// places text by its baseline.
		int sw = fm.stringWidth(text), cx = (getWidth() - sw) / 2, cy = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		g.drawString(text, cx, cy);
		g.dispose();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// With a null action a click does nothing, so setAction(null) turns the label inert.
		if (action == null)
			return;
		action.run();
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
