/*
 * Positions a page's header, logo, content, main button and footer by scaling fixed design
 * coordinates to the container's height, using a page 1051 pixels tall as the reference.
 * Components register a ComponentType through addLayoutComponent, which records it in a map;
 * layoutContainer then looks up each child's type and sets its bounds. A child must therefore be
 * added with a constraint before layout in order to be placed. The size queries sum only the
 * header, content and footer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class PageLayout implements LayoutManager2 {
	public enum ComponentType {
		HEADER, LOGO, CONTENT, MAIN_BUTTON, FOOTER
	}

    // component mappings and positions on page
	private Map<Component, ComponentType> componentTypes = new HashMap<Component, ComponentType>();

	public PageLayout() {}

	@Override
	public void layoutContainer(Container parent) {
        // ratio between current page height and preferred page height
		double ratio = parent.getHeight() / 1051D;

		// iterate components and adjust their bounds
		for (Component c : parent.getComponents()) {
			// A child with no registered type gets null here, matches no branch and keeps its
			// current bounds.
			ComponentType type = componentTypes.get(c);
            if (type == ComponentType.HEADER) {
                // The header must be a LabelToggle because of this cast; applyScale receives the
                // ratio, and the extra pixels it returns make the header taller than its scaled
                // 104.
                int extraHeight = ((LabelToggle)c).applyScale(ratio);
				c.setBounds(0, 0, parent.getWidth(), (int)(104D * ratio) + extraHeight);
            } else if (type == ComponentType.LOGO) {
                int width = (int)(193D * ratio);
                c.setBounds((parent.getWidth() - width)/2, 0, width, (int)(137D * ratio));
            } else if (type == ComponentType.CONTENT) {
				// Example: at height 2102 the ratio is 2, so content starts at y 208 and is 1708
				// tall.
				c.setBounds(0, (int)(104D * ratio), parent.getWidth(), (int)(854D * ratio));
            } else if (type == ComponentType.MAIN_BUTTON) {
                int width = (int)(193D * ratio);
                int height = (int)(79D * ratio);
                if (c instanceof FlatButton) {
                    ((FlatButton)c).setArc((int)(80D * ratio));
                    ((FlatButton)c).setFontSize((int)(32D * ratio));
                }
                c.setBounds((parent.getWidth() - width)/2, (int)(918D * ratio), width, height);
            } else if (type ==  ComponentType.FOOTER) {
				// Reuses the same truncated values as the content bounds, so the footer begins
				// exactly where content ends and takes the remaining height, which is 93 pixels at
				// height 1051.
				int top = (int) (104D * ratio) + (int) (854D * ratio);
				c.setBounds(0, top, parent.getWidth(), parent.getHeight() - top);
            }
        }
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			ComponentType type = componentTypes.get(c);
			// Widths and heights of these three full-width parts are both summed; the logo and the
			// button are left out.
			if (type == ComponentType.HEADER || type == ComponentType.CONTENT || type == ComponentType.FOOTER) {
				width += c.getMinimumSize().width;
				height += c.getMinimumSize().height;
			}
		}
		return new Dimension(width, height);
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			ComponentType type = componentTypes.get(c);
			if (type == ComponentType.HEADER || type == ComponentType.CONTENT || type == ComponentType.FOOTER) {
				width += c.getMaximumSize().width;
				height += c.getMaximumSize().height;
			}
		}
		return new Dimension(width, height);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			ComponentType type = componentTypes.get(c);
			if (type == ComponentType.HEADER || type == ComponentType.CONTENT || type == ComponentType.FOOTER) {
				width += c.getPreferredSize().width;
				height += c.getPreferredSize().height;
			}
		}
		return new Dimension(width, height);
	}

	@Override
	@Deprecated
	public void addLayoutComponent(String name, Component comp) {
		// valueOf needs the exact enum name, so any other string throws IllegalArgumentException.
		addLayoutComponent(comp, ComponentType.valueOf(name));
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A null or non-ComponentType constraint is rejected; adding a component again replaces
		// its earlier type.
		if (!(constraints instanceof ComponentType)) {
			throw new RuntimeException("Invalid layout constraint!");
		}
		componentTypes.put(comp, (ComponentType) constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		if (componentTypes.containsKey(comp)) {
			componentTypes.remove(comp);
		}
	}
	
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	/**
	 * Nothing is cached between layouts, so there is nothing to discard.
	 */
	@Override
	public void invalidateLayout(Container target) {
	}
}
