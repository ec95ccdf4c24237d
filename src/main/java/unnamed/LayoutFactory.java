/*
 * Supplies ready-made layout pieces: a fixed GridBag grid for a settings page, GridBagConstraints
 * built in one call, and two ScaledBorder presets colored from Theme. Each call builds a new
 * object, so callers may change what they get back without affecting later calls.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class LayoutFactory {

	public static GridBagLayout createSettingsLayout() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{420, 1080, 420};
		gridBagLayout.rowHeights = new int[]{94, 22, 31, 14, 10, 32, 35, 14, 10, 32, 35, 14, 10, 32, 35, 21, 40, 42, 58, 22, 37, 34, 60, 22, 45, 74, 62, 22, 42, 118, 92, 0};
		// Only the middle column has a real weight, so nearly all extra width goes to it while the
		// 420-pixel side columns stay put; every row has weight 0 and keeps its listed height.
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		return gridBagLayout;
	}

	public static GridBagConstraints createConstraints(int x, int y, int fill, int anchor) {
		// Fields not set here keep the GridBagConstraints defaults: a one-cell span, zero weights
		// and zero insets.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = fill;
		constraints.anchor = anchor;
		constraints.gridx = x;
		constraints.gridy = y;
		return constraints;
	}

	/**
	 * Window border: all four sides, thickness 5, alpha 0.3. Header border: right side only, 20,
	 * 0.2.
	 */
	public static ScaledBorder createWindowBorder() {
		ScaledBorder scaledBorder = new ScaledBorder();
		scaledBorder.setColor(Theme.primaryStyleColor);
		scaledBorder.setPaintTop(true);
		scaledBorder.setPaintLeft(true);
		scaledBorder.setPaintBottom(true);
		scaledBorder.setPaintRight(true);
		scaledBorder.setThickness(5);
		scaledBorder.setAlpha(0.3f);
		return scaledBorder;
	}

	public static ScaledBorder createHeaderBorder() {
		ScaledBorder scaledBorder = new ScaledBorder();
		scaledBorder.setColor(Theme.secondaryStyleColor);
		scaledBorder.setPaintTop(false);
		scaledBorder.setPaintLeft(false);
		scaledBorder.setPaintBottom(false);
		scaledBorder.setPaintRight(true);
		scaledBorder.setThickness(20);
		scaledBorder.setAlpha(0.2f);
		return scaledBorder;
	}
}
