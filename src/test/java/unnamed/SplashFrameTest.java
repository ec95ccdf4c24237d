/*
 * Checks that a shown splash screen puts the progress message and the step count, as a whole
 * percent, into its text labels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JPanel;

import org.junit.Test;

public class SplashFrameTest {

	@Test
	public void showsProgressAsPercent() throws Exception {
		SplashFrame splash = new SplashFrame();
		splash.setProgress(3, 10, "Dosya sistemi hazırlanıyor...");
		splash.setVisible(true);
		assertTrue(splash.isShowing());
		StringBuilder texts = new StringBuilder();
		for (Component c : ((JPanel) splash.getContentPane()).getComponents()) {
			if (c instanceof TextLabel) {
				texts.append(((TextLabel) c).getText()).append('|');
			}
		}
		// Labels are joined in content-pane order with '|' after each, so the message comes first
		// and step 3 of 10 is expected to show as %30.
		assertEquals("Dosya sistemi hazırlanıyor...|%30|", texts.toString());
		splash.dispose();
	}

}
