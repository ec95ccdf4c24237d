/*
 * Stacks a banner at the top, a hyperlink strip at the bottom and every other child in between.
 * Sizes are chosen by component class rather than by constraints, which is why add and remove do
 * nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class StackLayout implements LayoutManager {
	public StackLayout() { }
	public void addLayoutComponent(String name, Component comp) { }
	public void removeLayoutComponent(Component comp) { }
	public void layoutContainer(Container parent) {
		double ratio = parent.getHeight() / 1051D;
		int bannerHeight = (int) (406D * ratio * 0.9D);
		int linkHeight = (int) (172D * ratio * 0.9D);
		// Short containers shrink the link strip further: at height 630 the ratio is about 0.599,
		// giving a 219 banner, a 36-pixel link strip instead of 92, and a 375 middle.
		if (ratio <= 0.6) {
			linkHeight = (int) (linkHeight * 0.4D);
		}
		for (Component c : parent.getComponents()) {
			if (c instanceof ImageBannerPanel) {
				c.setBounds(0, 0, parent.getWidth(), bannerHeight);
			} else if (c instanceof HyperlinkLabel) {
				c.setBounds(0, parent.getHeight() - linkHeight, parent.getWidth(), linkHeight);
			} else {
				// everything else fills the space between banner and link
				c.setBounds(0, bannerHeight, parent.getWidth(), parent.getHeight() - (bannerHeight+linkHeight));
			}
		}
	}
	public Dimension preferredLayoutSize(Container parent) {
		// Preferred height is the children's summed heights scaled by the current height over 172,
		// so a container with zero height prefers zero height.
		double ratio = parent.getHeight() / 172D;
		int height = 0;
		for (Component c : parent.getComponents()) {
			height += c.getPreferredSize().height;
		}
		return new Dimension(parent.getWidth(), (int) (height * ratio));
	}
	public Dimension minimumLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			width += c.getMinimumSize().width;
			height += c.getMinimumSize().height;
		}
		return new Dimension(width, height);
	}
}
