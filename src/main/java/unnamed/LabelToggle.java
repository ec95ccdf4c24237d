package unnamed;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class LabelToggle extends BaseComponent implements MouseListener, MouseMotionListener {
	
	private static final long serialVersionUID = 3045806771022795538L;
	
	private String leftText, rightText;
	private Font normalFont, selectedFont;
	
	private boolean leftSelected = true, leftHover = false, rightHover = false;
	private boolean secondaryEnabled = true;
	
	private Rectangle leftBounds, rightBounds;
	
	private EventListener listener;
	
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	public LabelToggle(String leftText, String rightText, EventListener listener) {
		this.leftText = leftText;
		this.rightText = rightText;
		
		this.leftBounds = new Rectangle(0, 0, 0, 0);
		this.rightBounds = new Rectangle(0, 0, 0, 0);
		
		this.listener = listener;
		
		// Event listenerlar
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		
	}
	
	public void setFonts(Font normalFont, Font selectedFont) {
		this.normalFont = normalFont;
		this.selectedFont = selectedFont;
	}
	
	@Override
	public void setSecondaryEnabled(boolean enabled) {
		this.secondaryEnabled = enabled;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics2D g) {
		
		double scale = getHeight() / 104D;
		
		int borderGap = ((ScaledBorder) getBorder()).getThickness();
		
		// Arka planı çizsin
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight() - borderGap);
		
		int centerX = getWidth() / 2;
		int centerGap = (int) (193D * scale);
		
		// Sol text
		g.setColor((leftHover && !leftSelected) ? getForeground().darker().darker() : getForeground());
		Font leftFont = (leftSelected) ? selectedFont : normalFont;
		g.setFont(leftFont.deriveFont((float) (leftFont.getSize() * scale)));
		
		FontMetrics leftMetrics = g.getFontMetrics(g.getFont());
		
		int lWidth = leftMetrics.stringWidth(leftText);
		
		int lX = centerX - centerGap / 2 - (int) (163D * scale) - lWidth;
		int lY = getHeight() - (int) (27D * scale) - borderGap;
		
		leftBounds.setBounds(lX, lY - leftMetrics.getAscent(), lWidth, leftMetrics.getHeight());
		
		g.drawString(leftText, lX, lY);
		
		// Sağ text
		g.setColor((rightHover && leftSelected) ? getForeground().darker().darker() : getForeground());
		Font rightFont = (leftSelected) ? normalFont : selectedFont;
		g.setFont(rightFont.deriveFont((float) (rightFont.getSize() * scale)));
		
		FontMetrics rightMetrics = g.getFontMetrics(g.getFont());
		
		int rX = centerX + centerGap / 2 + (int) (163D * scale);
		int rY = getHeight() - (int) (27D * scale) - borderGap;
		
		rightBounds.setBounds(rX, rY - rightMetrics.getAscent(), rightMetrics.stringWidth(rightText), rightMetrics.getHeight());
		
		g.drawString(rightText, rX, rY);
		
		// Altta sınırı çizelim
		getBorder().paintBorder(this, g, -(borderGap + 10), 0, getWidth() + borderGap * 2 + 20, getHeight());
		
		g.dispose();
	}
	
	public int applyScale(double scale) {
		int size = (int) (20D * scale);
		((ScaledBorder) getBorder()).setThickness(size);
		
		return size;
	}
	
	private void setCursorIfChanged(Cursor cursor) {
		if (getCursor().getType() == cursor.getType()) return;
		setCursor(cursor);
	}
	
	
	@Override
	public void mouseClicked(MouseEvent event) {
		if (this.listener == null) return;
		if (leftBounds.contains(event.getX(), event.getY())) {
			this.leftSelected = this.listener.onLeftSelected();
			repaint();
			return;
		}
		
		if (!this.secondaryEnabled) return;
		if (rightBounds.contains(event.getX(), event.getY())) {
			this.leftSelected = !this.listener.onRightSelected();
			repaint();
			return;
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		//Empty
	}

	@Override
	public void mouseExited(MouseEvent event) {
		//Empty
	}

	@Override
	public void mousePressed(MouseEvent event) {
		//Empty
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		//Empty
	}
	
	@Override
	public void mouseMoved(MouseEvent event) {
		if (leftBounds.contains(event.getX(), event.getY())) {
			if (!leftHover) {
				leftHover = true;
				setCursorIfChanged(handCursor);
				repaint();
			}
			return;
		}
		
		if (this.secondaryEnabled && rightBounds.contains(event.getX(), event.getY())) {
			if (!rightHover) {
				rightHover = true;
				setCursorIfChanged(handCursor);
				repaint();
			}
			return;
		}
		
		if (leftHover || rightHover) {
			leftHover = false;
			rightHover = false;
			setCursorIfChanged(Cursor.getDefaultCursor());
			repaint();
			return;
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		// EMPTY
	}
	
	
	
	
	// -----------------
	// Events
	// -----------------
	
	public interface EventListener {
		boolean onLeftSelected();
		boolean onRightSelected();
	}

}
