/*
 * Places each child of a fixed-height row by its type: an IconLabel at the left, a TextLabel
 * centred across the width in the lower part, and a TwoLineLabel against the right edge. Offsets
 * are scaled from a 93-pixel design height. Children of any other type are never given bounds.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ColumnLayout implements LayoutManager {

    @Override
    public void layoutContainer(Container parent) {
        // For a parent 186 pixels high the scale is 2.0, so the icon sits at x=38 and the text top
        // at y=79.
        double scale = parent.getHeight() / 93.0D;
        for(Component comp : parent.getComponents()) {
            if(comp instanceof IconLabel) {
                comp.setBounds((int)(19.0D * scale), 0, comp.getPreferredSize().width, parent.getHeight());
            } else if(comp instanceof TextLabel) {
                int textX = (parent.getWidth()  - comp.getPreferredSize().width) / 2;
                int textY = (int)(39.0D * scale) + 1;
                comp.setBounds(textX, textY, comp.getPreferredSize().width, parent.getHeight() - textY);
            } else if(comp instanceof TwoLineLabel) {
                comp.setBounds(parent.getWidth() - comp.getPreferredSize().width, 0, comp.getPreferredSize().width, parent.getHeight());
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Both sizes are the parent's current size less 12 pixels of height, so they only make
        // sense once the parent has been sized.
        return new Dimension(parent.getWidth(), parent.getHeight() - 12);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(parent.getWidth(), parent.getHeight() - 12);
    }

    @Override
    public void addLayoutComponent(String place, Component comp) { }

    @Override
    public void removeLayoutComponent(Component comp) { }
}
