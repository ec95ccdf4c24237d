/*
 * Fills its whole area with the background color as a rounded rectangle whose corner arc is fixed
 * at construction.
 */
package unnamed;

import java.awt.Graphics2D;

public class RoundedPanel extends BaseComponent {
	
	private static final long serialVersionUID = 6346986931819191015L;
	
	private int arc;
	
	public RoundedPanel(int arc) {
		this.arc = arc;
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRoundRect(0, 0, getWidth(), getHeight(), this.arc, this.arc);
		g.dispose();
	}

}
