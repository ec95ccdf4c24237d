/*
 * Draws one line of text vertically centred in the component, followed by a one-pixel underline.
 * The underline starts 5 pixels after the text and spans the component's width from there. The
 * text, colours and font are set once in the constructor, and drawing happens in the
 * paintUnderlinedText override of BaseComponent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Scrollable;

public class UnderlinedLabel extends BaseComponent implements Scrollable {

	private static final long serialVersionUID = 7219247897202729924L;
	private String text;
	private Color underlineColor;
	
	public UnderlinedLabel(String text, Font font, Color color, Color underlineColor) {
		this.text = text;
		this.setFont(font);
		this.setForeground(color);
		this.underlineColor = underlineColor;
	}
	
	@Override
	protected void paintUnderlinedText(Graphics2D g) {
		g.setColor(this.getForeground());
		g.setFont(this.getFont());
		
		FontMetrics metric = g.getFontMetrics(g.getFont());
		
		int textWidth = metric.stringWidth(this.text);
		
		int componentHeight = this.getHeight();
		// The baseline centres the line box: with height 30, metric height 16 and ascent 12, the
		// text is drawn at y = (30 - 16) / 2 + 12 = 19.
		int metricHeight = metric.getHeight();
		
		//yazıyı yaz
		g.drawString(this.text, 0, (componentHeight - metricHeight) / 2 + metric.getAscent());
		
		//alt çizgiyi çiz
		g.setColor(this.underlineColor);
		// The underline sits 2 pixels below the middle, so a height of 30 gives y = 17, and it
		// begins 5 pixels past the measured text width.
		g.fillRect(textWidth + 5, componentHeight / 2 + 2, this.getWidth(), 1);
		
		g.dispose();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		System.out.println("1");
		return null;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		System.out.println("2");
		return 0;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		System.out.println("3");
		return 0;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		System.out.println("4");
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		System.out.println("5");
		return false;
	}

}
