/*
 * Paints and toggles a check box built on BaseComponent. paintContent draws everything, and the
 * other paint hooks stay the base's no-ops. mouseClicked flips the state and then tells each
 * registered listener, in the order they were added.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Image check box: the box image, the tick over it while checked, then the text after a gap.
 * A click toggles it and notifies the check listeners; setSelected does not notify them.
 */
public class CheckBox extends BaseComponent implements MouseListener {
	private static final long serialVersionUID = 1L;

	private final String text;
	private final Image box;
	private final Image tick;
	/**
	 * Pixels between the right edge of the box image and the start of the text.
	 */
	private final int gap;
	private final List<ActionListener> listeners = new ArrayList<>();
	private boolean checked;

	public CheckBox(String text, Font font, Color color, boolean checked, Image box, Image tick, int gap) {
		this.text = text;
		this.checked = checked;
		this.box = box;
		this.tick = tick;
		this.gap = gap;
		setFont(font);
		setForeground(color);
		// Makes every Graphics copy that BaseComponent hands to paintContent use shape and text
		// antialiasing.
		setAntialiased(true);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(this);
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setSelected(boolean checked) {
		this.checked = checked;
		repaint();
	}

	public void addCheckListener(ActionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void paintContent(Graphics2D g) {
		int boxWidth = box.getWidth(null), boxHeight = box.getHeight(null);
		g.drawImage(box, 0, (getHeight() - boxHeight) / 2, null);
		if (checked) {
			// The tick is centred on the box.
			g.drawImage(tick, (boxWidth - tick.getWidth(null)) / 2, (getHeight() - tick.getHeight(null)) / 2, null);
		}
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		// The text starts after the box and the gap, so a 16-pixel box with gap 6 puts it at x =
		// 22. The baseline centres the line: height 20, font height 16 and ascent 12 give y = (20
		// - 16) / 2 + 12 = 14.
		g.drawString(text, boxWidth + gap, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
		// Each hook disposes the copy it was given, as the inherited hooks do.
		g.dispose();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!isEnabled())
			return;
		// The state flips before listeners run, so isChecked called inside a listener already
		// returns the new value.
		checked = !checked;
		repaint();
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "check");
		for (ActionListener listener : listeners)
			listener.actionPerformed(event);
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
