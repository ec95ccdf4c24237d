/*
 * Implements Scrollable so a JScrollPane asks this panel how to size and scroll it. Per axis, a
 * hint decides whether the panel is sized to the viewport. Scrolling moves by a fixed unit step,
 * or by a whole visible page for a block step. The preferred viewport size is simply the panel's
 * preferred size.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a JScrollPane that says per axis whether it follows the viewport size.
 */
public class ScrollablePanel extends JPanel implements Scrollable {
	private static final long serialVersionUID = 1L;

	/**
	 * NONE keeps the preferred size, FIT always takes the viewport size, STRETCH takes the viewport
	 * size only when that is larger than the preferred size.
	 */
	public enum ScrollableSizeHint {
		NONE, FIT, STRETCH
	}

	private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;
	private ScrollableSizeHint scrollableHeight = ScrollableSizeHint.NONE;
	private boolean smoothScrolling = false;

	public ScrollablePanel(LayoutManager layout) {
		super(layout);
	}

	public void setScrollableWidth(ScrollableSizeHint hint) {
		// revalidate makes the scroll pane lay the panel out again with the new hint.
		this.scrollableWidth = hint;
		revalidate();
	}

	public void setScrollableHeight(ScrollableSizeHint hint) {
		this.scrollableHeight = hint;
		revalidate();
	}

	public void setSmoothScrolling(boolean smoothScrolling) {
		this.smoothScrolling = smoothScrolling;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One unit step is 16 pixels with smooth scrolling on and 64 otherwise, on either axis.
		return smoothScrolling ? 16 : 64;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return tracksViewport(scrollableWidth, true);
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return tracksViewport(scrollableHeight, false);
	}

	private boolean tracksViewport(ScrollableSizeHint hint, boolean width) {
		if (hint == ScrollableSizeHint.FIT)
			return true;
		if (hint == ScrollableSizeHint.NONE)
			return false;
		Container parent = getParent();
		// Under STRETCH, a panel whose parent is not a JViewport never tracks.
		if (!(parent instanceof JViewport))
			return false;
		// STRETCH tracks only when the viewport is larger than the preferred size. Example: a
		// preferred width of 300 in a 500-wide viewport tracks, so the panel widens to 500. In a
		// 200-wide viewport it does not track, and a horizontal scroll bar can appear.
		return width ? parent.getWidth() > getPreferredSize().width : parent.getHeight() > getPreferredSize().height;
	}
}
