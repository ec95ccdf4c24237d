/*
 * Editable combo box whose look comes from ComboBoxComponents.UI, backed by its own
 * DefaultComboBoxModel that callers fill through getItemsModel. It listens to its own popup and
 * switches the arrow drawn in the editor to state 0 when the popup opens and state 1 when it
 * closes, repainting after each change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class StyledComboBox<T> extends JComboBox<T> implements PopupMenuListener {
	
	private static final long serialVersionUID = 7583338990992409179L;
	
	private DefaultComboBoxModel<T> model;
	
	public StyledComboBox(Image arrowImage, Color bg, Font mainFont, Font popupFont, Color popupBg) {
		super();
		this.setBorder(null);
		this.setOpaque(true);
		// The popup handlers cast getEditor() to ComboBoxComponents.Editor, so the editor must be
		// of that type by the time the popup opens.
		this.setEditable(true);
		super.setBackground(bg);
		this.model = new DefaultComboBoxModel<>();
	    this.setModel(model);
		this.setUI(new ComboBoxComponents.UI(this, arrowImage, bg, mainFont, popupFont, popupBg));
		this.addPopupMenuListener(this);
	}
	
	public DefaultComboBoxModel<T> getItemsModel() {
		return this.model;
	}
	
	@Override
	protected void paintBorder(Graphics g) { }
	
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		((ComboBoxComponents.Editor)getEditor()).getArrow().setState(0);
		repaint();
	}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		((ComboBoxComponents.Editor)getEditor()).getArrow().setState(1);
		repaint();
	}
	
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// Only repaints; the arrow state is not changed here.
		repaint();
	}

}
