package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The look of StyledComboBox: its UI, an editor that shows the selected item as plain text, and
 * the arrow button the editor hands out.
 */
public class ComboBoxComponents {

	public static class UI extends BasicComboBoxUI {
		private final Arrow arrow;
		private final Color background;
		private final Font popupFont;
		private final Color popupBackground;

		/**
		 * The main font is set on the box here; the UI then gives it to the editor.
		 */
		public UI(JComboBox<?> comboBox, Image arrowImage, Color bg, Font mainFont, Font popupFont, Color popupBg) {
			this.arrow = new Arrow(arrowImage, bg);
			this.background = bg;
			this.popupFont = popupFont;
			this.popupBackground = popupBg;
			comboBox.setFont(mainFont);
		}

		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
			listBox.setFont(popupFont);
			listBox.setBackground(popupBackground);
			listBox.setSelectionBackground(background);
		}

		@Override
		protected ComboBoxEditor createEditor() {
			return new Editor(arrow);
		}

		@Override
		protected JButton createArrowButton() {
			return arrow;
		}

		@Override
		protected void configureEditor() {
			super.configureEditor();
			// The text cannot be edited, so a click on it opens the popup like a click on the arrow.
			editor.addMouseListener(popup.getMouseListener());
		}

		@Override
		protected void unconfigureEditor() {
			super.unconfigureEditor();
			editor.removeMouseListener(popup.getMouseListener());
		}
	}

	public static class Editor implements ComboBoxEditor {
		private final Arrow arrow;
		private final ItemView view = new ItemView();
		private Object item;

		public Editor(Arrow arrow) {
			this.arrow = arrow;
		}

		public Arrow getArrow() {
			return this.arrow;
		}

		@Override
		public Component getEditorComponent() {
			return view;
		}

		@Override
		public void setItem(Object item) {
			this.item = item;
			view.repaint();
		}

		@Override
		public Object getItem() {
			return this.item;
		}

		// The text is not editable: there is nothing to select and no action to fire.
		@Override
		public void selectAll() {
		}

		@Override
		public void addActionListener(ActionListener l) {
		}

		@Override
		public void removeActionListener(ActionListener l) {
		}

		private class ItemView extends BaseComponent {
			private static final long serialVersionUID = 1L;

			ItemView() {
				setAntialiased(true);
			}

			@Override
			protected void paintText(Graphics2D g) {
				if (item != null) {
					g.setFont(getFont());
					g.setColor(getForeground());
					FontMetrics fm = g.getFontMetrics();
					g.drawString(item.toString(), 8, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
				}
				g.dispose();
			}
		}
	}

	/**
	 * Arrow button. State 0 (popup open) draws the image upside down, state 1 (closed) as it is.
	 */
	public static class Arrow extends JButton {
		private static final long serialVersionUID = 1L;

		private final Image image;
		private int state = 1;

		public Arrow(Image image, Color bg) {
			this.image = image;
			setBackground(bg);
			setBorder(null);
		}

		public void setState(int state) {
			this.state = state;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
			int width = image.getWidth(null), height = image.getHeight(null);
			int x = (getWidth() - width) / 2, y = (getHeight() - height) / 2;
			if (state == 0)
				g2.drawImage(image, x, y, x + width, y + height, 0, height, width, 0, null);
			else
				g2.drawImage(image, x, y, null);
			g2.dispose();
		}
	}
}
