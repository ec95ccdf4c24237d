/*
 * Shows an undecorated, see-through splash window with a logo, a status line, a percentage line
 * and an animated loading indicator over a rounded background panel. Children are placed with
 * absolute bounds in a 378 by 194 pane, and setProgress updates the two text labels as loading
 * advances.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashFrame extends JFrame {
	private static final long serialVersionUID = -3537854118089947692L;
	/**
	 * Fully transparent white, used as the frame background so that areas outside the rounded
	 * panel are not filled.
	 */
	private static Color transparentColor = new Color(255, 255, 255, 0);
	private JPanel contentPane;

	private RoundedPanel backgroundPanel;
	private ImageLabel logoLabel;
	private TextLabel statusLabel;
	private TextLabel percentLabel;
	private JLabel loadingLabel;

	public SplashFrame() {
		// undecorated, transparent frame
		setUndecorated(true);
		setTitle("Craftlands Minecraft Launcher");
		setIconImages(ResourceLoader.getIconImages());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 378, 194);
		// Centering on screen replaces the 100,100 origin; only the size from setBounds remains.
		setLocationRelativeTo(null);
		setBackground(transparentColor);

		contentPane = new JPanel();
		contentPane.setOpaque(false);
		contentPane.setBorder(null);
		setContentPane(contentPane);
		contentPane.setLayout(null);
		logoLabel = new ImageLabel(ResourceLoader
				.loadImage("splash/logo.png"));
		logoLabel.setBounds(82, 15, 214, 89);
		contentPane.add(logoLabel);

		statusLabel = new TextLabel("");
		statusLabel.setBounds(0, 124, 378, 14);
		statusLabel.setFont(new Font("AmsiPro-Light", Font.PLAIN, 12));
		statusLabel.setForeground(Theme.splashText);
		contentPane.add(statusLabel);

		percentLabel = new TextLabel("");
		percentLabel.setBounds(0, 140, 378, 12);
		percentLabel.setFont(new Font("AmsiPro-Bold", Font.PLAIN, 12));
		percentLabel.setForeground(Theme.splashText);
		contentPane.add(percentLabel);

		loadingLabel = new JLabel("");
		// white background for the loading animation
		loadingLabel.setBackground(Color.WHITE);
		loadingLabel.setIcon(new ImageIcon(
				ResourceLoader.getResource("anims/dot_loading.gif")));
		loadingLabel.setBounds(161, 167, 59, 15);
		contentPane.add(loadingLabel);

		// Added last, so it sits lowest in the z-order and Swing paints it behind the labels added
		// before it.
		backgroundPanel = new RoundedPanel(20);
		backgroundPanel.setBounds(0, 0, 378, 194);
		backgroundPanel.setBackground(Theme.splashBackground);
		contentPane.add(backgroundPanel);
	}

	/**
	 * Updates the progress percentage and status text.
	 * @param currentValue New progress value.
	 * @param maxValue Maximum progress value.
	 * @param text Status message.
	 */
	public void setProgress(int currentValue, int maxValue, String text) {
		// A zero current value or a zero maximum yields 0 instead of dividing by zero; otherwise
		// the fraction is truncated, so 45 of 120 gives 37.5 and is shown as %37.
		int value = currentValue == 0 || maxValue == 0 ? 0 : (int) ((double) currentValue / (double) maxValue * 100D);
		percentLabel.setText("%" + value);
		statusLabel.setText(text);
	}
}
