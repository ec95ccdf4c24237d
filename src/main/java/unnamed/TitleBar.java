package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

// Stands in for the window decorations of an undecorated frame: drag to move, and hide,
// fullscreen and close buttons at the right end.
public class TitleBar extends BaseComponent {

	private static final long serialVersionUID = 1L;

	public interface CustomButtonEventHandler {
		void onFullscreenToggle(TitleBar titleBar);
	}

	private final JFrame frame;
	private final TitleButton closeButton, fullscreenButton, hideButton;
	private CustomButtonEventHandler handler;
	private Color buttonColor, buttonAccent;
	private int gap = 0;
	private Point dragOffset;

	public TitleBar(JFrame frame) {
		this.frame = frame;
		closeButton = new TitleButton("close", new Runnable() {
			@Override
			public void run() {
				// Goes through the frame's default close operation.
				TitleBar.this.frame.dispatchEvent(new WindowEvent(TitleBar.this.frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		fullscreenButton = new TitleButton("fullscreen", new Runnable() {
			@Override
			public void run() {
				if (handler != null)
					handler.onFullscreenToggle(TitleBar.this);
			}
		});
		hideButton = new TitleButton("hide", new Runnable() {
			@Override
			public void run() {
				TitleBar.this.frame.setExtendedState(TitleBar.this.frame.getExtendedState() | Frame.ICONIFIED);
			}
		});
		add(closeButton);
		add(fullscreenButton);
		add(hideButton);

		MouseAdapter dragListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Point location = TitleBar.this.frame.getLocation();
				dragOffset = new Point(e.getXOnScreen() - location.x, e.getYOnScreen() - location.y);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragOffset == null)
					return;
				TitleBar.this.frame.setLocation(e.getXOnScreen() - dragOffset.x, e.getYOnScreen() - dragOffset.y);
			}
		};
		addMouseListener(dragListener);
		addMouseMotionListener(dragListener);
	}

	public void setButtonIcons(Image close, Image fullscreen, Image hide, int gap) {
		closeButton.icon = close;
		fullscreenButton.icon = fullscreen;
		hideButton.icon = hide;
		this.gap = gap;
		revalidate();
		repaint();
	}

	public void setButtonColor(Color color) {
		this.buttonColor = color;
		repaint();
	}

	public void setButtonColors(Color color, Color accent) {
		this.buttonColor = color;
		this.buttonAccent = accent;
		repaint();
	}

	public void setCustomButtonHandler(CustomButtonEventHandler handler) {
		this.handler = handler;
	}

	// From the right: close, fullscreen, hide. Each button is its icon plus the gap on both sides.
	@Override
	public void doLayout() {
		int x = getWidth();
		for (TitleButton button : new TitleButton[] { closeButton, fullscreenButton, hideButton }) {
			int width = (button.icon != null ? button.icon.getWidth(null) : getHeight()) + gap * 2;
			x -= width;
			button.setBounds(x, 0, width, getHeight());
		}
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.dispose();
	}

	// A button paints its icon in the button colour, on the accent colour while hovered.
	private class TitleButton extends BaseComponent implements MouseListener {

		private static final long serialVersionUID = 1L;

		private final Runnable action;
		private Image icon;
		private boolean hovered = false;

		TitleButton(String name, Runnable action) {
			this.action = action;
			setName(name);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(this);
		}

		@Override
		protected void paintContent(Graphics2D g) {
			if (hovered && buttonAccent != null) {
				g.setColor(buttonAccent);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			if (icon != null) {
				int w = icon.getWidth(null), h = icon.getHeight(null);
				g.drawImage(tint(icon, w, h), (getWidth() - w) / 2, (getHeight() - h) / 2, null);
			}
			g.dispose();
		}

		private Image tint(Image image, int w, int h) {
			if (buttonColor == null || w <= 0 || h <= 0)
				return image;
			BufferedImage tinted = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = tinted.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.setComposite(AlphaComposite.SrcAtop);
			g.setColor(buttonColor);
			g.fillRect(0, 0, w, h);
			g.dispose();
			return tinted;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			action.run();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			hovered = true;
			repaint();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			hovered = false;
			repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}
	}
}
