/*
 * Paints a filled, optionally rounded button with centered text and calls a ButtonActionListener
 * on click while the button is enabled. Mouse enter and exit toggle a hovered flag that switches
 * the fill to hoverColor. setEnabled clears that flag and swaps the cursor, and a disabled button
 * paints gray because getBackground is overridden. setBackground recomputes hoverColor, so a
 * setHoverColor call only lasts until the next setBackground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;

public class FlatButton extends BaseComponent implements MouseListener {
	
	/**
	 * Callers subclass this to receive clicks, either from the mouse or from fireAction.
	 */
	public static abstract class ButtonActionListener {
		
		public abstract void onClick();
		
	}
	
	private static final long serialVersionUID = -5845593520614757936L;

	private ButtonActionListener listener;
	/**
	 * Corner arc diameter. Zero or a negative value, such as the default -1, paints square
	 * corners.
	 */
	private int arc;
	private String text;
	private Color hoverColor;
	private boolean hovered = false, stretched = false;
	
	/**
	 * A single hand cursor is shared by every button. updateCursor compares cursor types, so an
	 * equal cursor is not set again.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	public FlatButton(String text, ButtonActionListener actionListener) {
		this(text, -1, actionListener);
	}
	
	public FlatButton(String text, int arc, Font font, Color bg, Color fg, ButtonActionListener actionListener) {
		// Font and colors are applied after the base constructor so they override its
		// white-on-black defaults.
		this(text, arc, actionListener);
		this.setFont(font);
		setBackground(bg);
		setForeground(fg);
	}
	

	public FlatButton(String text, int arc, ButtonActionListener actionListener) {
		this.text = text;
		this.arc = arc;
		setForeground(Color.WHITE);
		setBackground(Color.BLACK);
		hoverColor = getBackground().brighter();
		this.listener = actionListener;
		setCursor(handCursor);
		setFocusable(true);
		addMouseListener(this);
	}
	
	private void updateCursor(Cursor cursor) {
		if (getCursor().getType() == cursor.getType()) return;
		setCursor(cursor);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Hover is cleared here because enter and exit events are ignored while disabled. Without
		// this, a button disabled under the pointer would keep its hover fill.
		this.hovered = false;
		super.setEnabled(enabled);
		updateCursor(enabled ? handCursor : Cursor.getDefaultCursor());
	}
	
	public void setStretched(boolean stretched) {
		this.stretched = stretched;
	}
	
	public void setText(String newText) {
		// An unchanged text skips the repaint.
		if (text.equals(newText))
			return;
		this.text = newText;
		repaint();
	}
	
	public void setArc(int arc) {
		this.arc = arc;
	}
	
	public void setFontSize(float fontSize) {
		setFont(getFont().deriveFont(this.getFont().getStyle(), fontSize));
	}
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// Every background change resets the hover color to a brighter shade of the new
		// background.
		hoverColor = bg.brighter();
	}
	
	@Override
	public Color getBackground() {
		// While the button is disabled, both painting and callers see gray whatever background is
		// stored.
		return this.isEnabled() ? super.getBackground() : Color.GRAY;
	}
	
	public void setHoverColor(Color c) {
		this.hoverColor = c;
	}
	
	public void fireAction() {
		if (listener == null)
			return;
		listener.onClick();
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		double heightFactor = stretched ? ((getHeight()) / (getPreferredSize().getHeight())) : 1;
		double widthFactor = stretched ? ((getWidth()) / (getPreferredSize().getWidth())) : 1;
		
		g.setColor(hovered ? hoverColor : getBackground());
		if (arc > 0) {
			// The arc scales with height; an arc of 20 at twice the preferred height becomes 40.
			int arc = (int)(this.arc * heightFactor);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
		}
		else
			g.fillRect(0, 0, getWidth(), getHeight());
		
		// Capped at 1, the factor can only shrink the font; a width factor of 0.5 gives 0.55 of
		// the font size.
		double factor = stretched ? (widthFactor * 1.1) > 1 ? 1 : (widthFactor * 1.1) : 1;
		g.setFont(stretched ? getFont().deriveFont((float)(getFont().getSize() * factor)) : getFont());
		
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics(g.getFont());
		// trackingOffset shifts the text right when the font carries letter spacing.
		int sw = fm.stringWidth(this.text), cx = ((getWidth() - sw) / 2) + trackingOffset(g.getFont()), cy = ((getHeight() - fm.getHeight()) / 2) + fm.getAscent();
		g.drawString(this.text, cx, cy);
		g.dispose();
	}
	
	private int trackingOffset(Font font) {
		if (font.getAttributes() == null || !(font.getAttributes().containsKey(TextAttribute.TRACKING))
				 || font.getAttributes().get(TextAttribute.TRACKING) == null)
			return 0;
		// Tracking is scaled by 10 and one pixel is added; a tracking of 0.5 gives 5 + 1 = 6 px.
		return ((int) (((float) font.getAttributes().get(TextAttribute.TRACKING)) * 10f)) + 1;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks on a disabled button are dropped before reaching the listener.
		if (!this.isEnabled()) return;
		fireAction();
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!this.isEnabled()) return;
		this.hovered = true;
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (!this.isEnabled()) return;
		this.hovered = false;
		repaint();
	}
	
}
