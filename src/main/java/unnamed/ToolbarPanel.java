package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * A row of three clickable tools, each an icon followed by its text. The entries take the panel's
 * font and foreground.
 */
public class ToolbarPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public interface ToolsClickListener {
		void onScreenshotsFolder();

		void onResourcePackInstall();

		void onLogFolder();
	}

	private static final int ICON_GAP = 8;

	private ToolsClickListener listener;

	public ToolbarPanel(String screenshotsText, Image screenshotsIcon, String resourcePackText, Image resourcePackIcon,
			String logText, Image logIcon) {
		super(new GridLayout(1, 3), true);
		setOpaque(false);
		add(new ToolEntry("screenshotsFolder", screenshotsText, screenshotsIcon));
		add(new ToolEntry("resourcePackInstall", resourcePackText, resourcePackIcon));
		add(new ToolEntry("logFolder", logText, logIcon));
	}

	public void setToolsClickListener(ToolsClickListener listener) {
		this.listener = listener;
	}

	private void onToolClicked(String name) {
		if (listener == null)
			return;
		switch (name) {
		case "screenshotsFolder":
			listener.onScreenshotsFolder();
			break;
		case "resourcePackInstall":
			listener.onResourcePackInstall();
			break;
		case "logFolder":
			listener.onLogFolder();
			break;
		}
	}

	private class ToolEntry extends BaseComponent implements MouseListener {
		private static final long serialVersionUID = 1L;

		private final String text;
		private final Image icon;

		ToolEntry(String name, String text, Image icon) {
			this.text = text;
			this.icon = icon;
			setName(name);
			setAntialiased(true);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(this);
		}

		@Override
		public Dimension getPreferredSize() {
			if (isPreferredSizeSet())
				return super.getPreferredSize();
			Font font = getFont();
			int textWidth = font == null ? 0 : getFontMetrics(font).stringWidth(text);
			int textHeight = font == null ? 0 : getFontMetrics(font).getHeight();
			return new Dimension(icon.getWidth(null) + ICON_GAP + textWidth, Math.max(icon.getHeight(null), textHeight));
		}

		@Override
		protected void paintContent(Graphics2D g) {
			g.drawImage(icon, 0, (getHeight() - icon.getHeight(null)) / 2, null);
			g.setFont(getFont());
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, icon.getWidth(null) + ICON_GAP, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			g.dispose();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			onToolClicked(getName());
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
}
