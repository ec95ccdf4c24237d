/*
 * A Swing border that paints up to four bands of one thickness and colour, blended with the given
 * alpha. It reports the same thickness as the inset of each enabled side. It is declared not
 * opaque because translucent bands do not fully cover what lies beneath them.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

// Paints the enabled sides as bands of the given thickness in a translucent colour.
public class ScaledBorder implements Border {

	private Color color = Color.BLACK;
	private boolean paintTop, paintLeft, paintBottom, paintRight;
	private int thickness = 1;
	private float alpha = 1f;

	public void setColor(Color color) {
		this.color = color;
	}

	public void setPaintTop(boolean paintTop) {
		this.paintTop = paintTop;
	}

	public void setPaintLeft(boolean paintLeft) {
		this.paintLeft = paintLeft;
	}

	public void setPaintBottom(boolean paintBottom) {
		this.paintBottom = paintBottom;
	}

	public void setPaintRight(boolean paintRight) {
		this.paintRight = paintRight;
	}

	public int getThickness() {
		return this.thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Works on a copy so the composite and colour do not leak into the caller's Graphics. The
		// copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2.setColor(color);
		// Example: with thickness 3, top and bottom bands on, and height 20, the side bands start
		// at y+3 and are 14 tall.
		int top = paintTop ? thickness : 0;
		int bottom = paintBottom ? thickness : 0;
		if (paintTop)
			g2.fillRect(x, y, width, thickness);
		if (paintBottom)
			g2.fillRect(x, y + height - thickness, width, thickness);
		// The side bands stop at the top and bottom bands, so corners are not painted twice.
		if (paintLeft)
			g2.fillRect(x, y + top, thickness, height - top - bottom);
		if (paintRight)
			g2.fillRect(x + width - thickness, y + top, thickness, height - top - bottom);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(paintTop ? thickness : 0, paintLeft ? thickness : 0, paintBottom ? thickness : 0,
				paintRight ? thickness : 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
