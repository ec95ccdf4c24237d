package unnamed;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Transparent panels that hold components: one centred, or several in a row.
 */
public class ComponentWrapper {

	public static JPanel centered(Component component) {
		// A GridBagLayout with default constraints keeps the component at its preferred size in
		// the middle of the panel.
		JPanel panel = new JPanel(new GridBagLayout(), true);
		panel.setOpaque(false);
		panel.add(component);
		return panel;
	}

	public static JPanel horizontal(Component... components) {
		JPanel panel = new JPanel(true);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		for (Component component : components)
			panel.add(component);
		return panel;
	}
}
