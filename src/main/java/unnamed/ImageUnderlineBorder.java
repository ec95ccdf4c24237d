/*
 * Swing border that draws a one-pixel line along the bottom of the component and, when an image is
 * set, an icon at the left, vertically centered. Insets come from one of three modes, checked in
 * order: image, custom insets, then AbstractBorder's default.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ImageUnderlineBorder extends AbstractBorder {
	
	private static final long serialVersionUID = 3109779564489666906L;
	
	private Color lineColor;
	private Image image;
	private int leftInset = 0, rightInset = 0;
	private boolean customInsets = false;
	
	public ImageUnderlineBorder(Color lineColor) {
		this.lineColor = lineColor;
	}
	
	/**
	 * The two offsets become the gaps before and after the image, and both count toward the left
	 * inset.
	 */
	public void setImage(Image image, int beforeOffset, int afterOffset) {
		this.image = image;
		this.leftInset = beforeOffset;
		this.rightInset = afterOffset;
	}
	
	public void setLeftInset(int inset) {
		this.leftInset = inset;
	}
	
	public void setRightInset(int inset) {
		this.rightInset = inset;
	}
	
	public void setCustomInsets(boolean customInsets) {
		this.customInsets = customInsets;
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// With an image, all horizontal space sits on the left; offsets of 4 and 4 around a 16 px
		// image give a left inset of 24 and a right inset of 0.
		if (image != null)
			return new Insets(0, leftInset + image.getWidth(null) + rightInset, 0, 0);
		else if (customInsets)
			return new Insets(0, leftInset, 0, rightInset);
		else
			return super.getBorderInsets(c);
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!(g instanceof Graphics2D))
			return;
		// Drawing on a copy keeps the color and quality hints from leaking into the caller's
		// Graphics.
		g = g.create();
		Graphics2D g2d = (Graphics2D)g;
		ImageUtils.applyQualityHints(g2d);
		g.setColor(lineColor);
		// The line's position comes from the component's own size, not from the x, y, width and
		// height passed in.
		if (!customInsets)
			g.fillRect(0, c.getHeight() - 1, c.getWidth(), 1);
		else
			g.fillRect(leftInset, c.getHeight() - 1, c.getWidth() - rightInset, 1);
		if (image != null)
			g.drawImage(image, leftInset, (c.getHeight() - image.getHeight(null)) / 2, null);
		g.dispose();
	}

}
