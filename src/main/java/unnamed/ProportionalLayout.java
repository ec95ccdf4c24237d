/*
 * Stacks children vertically, each stretched to the parent width minus the side margins. Positions
 * and sizes are scaled from a 1920-pixel design width and the given reference height. The space
 * above the first child comes from gap. Gaps between children come from the heights array, moving
 * one entry per child and holding at the last. Side margins come from margin, the width ratio and
 * scale, or from a LayoutCalculationHelper when one is set. heightIndex is reset at the start of
 * each pass, so the gap sequence restarts every layout.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ProportionalLayout implements LayoutManager {

    /**
     * Design-space values: referenceHeight is the design height, margin the side margin at 1920
     * wide, and gap the top offset of the first child.
     */
    private int referenceHeight, margin, gap;
    /**
     * Gaps between children in design pixels; the array needs at least one entry because
     * layoutContainer reads heights[0].
     */
    private int[] heights;
    private int heightIndex = 0;

    private double scale = 1.0;
    private LayoutCalculationHelper calculationHelper;


    public ProportionalLayout(int referenceHeight, int margin, int gap, int singleHeight) {
        this(referenceHeight, margin, gap, new int[] {singleHeight});
    }

    public ProportionalLayout(int referenceHeight, int margin, int gap, int[] heights, double scale) {
        this(referenceHeight, margin, gap, heights);
        setScale(scale);
    }

    public ProportionalLayout(int referenceHeight, int margin, int gap, int[] heights, double scale, LayoutCalculationHelper helper) {
        this(referenceHeight, margin, gap, heights);
        setScale(scale);
        setCalculationHelper(helper);
    }

    public ProportionalLayout(int referenceHeight, int margin, int gap, int[] heights) {
        this.referenceHeight = referenceHeight;
        this.margin = margin;
        this.gap = gap;

        this.heights = heights;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setCalculationHelper(LayoutCalculationHelper helper) {
        this.calculationHelper = helper;
    }

    @Override
    public void layoutContainer(Container parent) {
        heightIndex = 0;
        double widthRatio = parent.getWidth() / 1920.0;
        double heightRatio = parent.getHeight() / (double)referenceHeight;

        int sideMargin;
        if(calculationHelper == null) {
            sideMargin = (int)(margin * widthRatio * scale);
        } else {
            sideMargin = calculationHelper.computeSpacing(parent, widthRatio, margin, scale);
        }

        // Take a 960x540 parent with referenceHeight 1080, margin 100, gap 50, heights {20} and
        // scale 1. Both ratios are 0.5, giving sideMargin 50, a first top of 25, width 860 and a
        // gap of 10.
        int targetY = (int)(gap * heightRatio);

        int compWidth = parent.getWidth() - (2 * sideMargin);
        int componentGap = (int)(heights[0] * heightRatio);

        for(Component comp : parent.getComponents()) {
            // A preferred width of -999 marks a component whose height is used unscaled
            int compHeight = (comp.getPreferredSize().width == -999 ? comp.getPreferredSize().height : (int)(comp.getPreferredSize().getHeight() * heightRatio * 1.25));
            comp.setBounds(sideMargin, targetY, compWidth, compHeight);
            targetY = targetY + compHeight + componentGap;

            // With heights {10,20,30} the gaps after successive children are 10, 20, 30, 30 and so
            // on, each scaled by the height ratio.
            componentGap = nextHeight(componentGap, heightRatio);
        }
    }

    private int nextHeight(int cHeight, double ratio) {
        // Once the array has a single entry or is used up, the current gap is returned unchanged.
        if(heights.length == 1) {
            return cHeight;
        } else if(heightIndex + 1 >= heights.length) {
            return cHeight;
        } else {
            heightIndex++;
            return (int)(heights[heightIndex] * ratio);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Sums the children's preferred widths and heights, with no margins, gaps or scaling.
        int width = 0, height = 0;
        for(Component comp : parent.getComponents()) {
            width = width + comp.getPreferredSize().width;
            height = height + comp.getPreferredSize().height;
        }
        return new Dimension(width, height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is built from the children's minimum sizes.
        int width = 0, height = 0;
        for(Component comp : parent.getComponents()) {
            width = width + comp.getMinimumSize().width;
            height = height + comp.getMinimumSize().height;
        }
        return new Dimension(width, height);
    }

    @Override
    public void addLayoutComponent(String place, Component comp) { }

    @Override
    public void removeLayoutComponent(Component comp) { }

    /**
     * Replaces the default side-margin formula. It receives the parent, the width ratio, the
     * design margin and the scale, and returns the margin in pixels.
     */
    public static interface LayoutCalculationHelper {

        int computeSpacing(Container container, double ratio, int initialMargin, double scale);
    }
}
