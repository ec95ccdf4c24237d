package unnamed;

import java.awt.Color;

// Colours of the launcher's dark theme.
public final class Theme {

	public static final Color FRAME_BACKGROUND = new Color(18, 19, 23);

	public static final Color TITLE_BUTTON = new Color(205, 208, 214);
	public static final Color MAIN_TITLE_BAR_BACKGROUND = new Color(22, 24, 29);
	public static final Color MAIN_TITLE_BUTTON_ACCENT = new Color(48, 52, 61);
	public static final Color LOGIN_TITLE_BAR_BACKGROUND = new Color(28, 30, 36);
	public static final Color LOGIN_TITLE_BUTTON_ACCENT = new Color(56, 60, 70);

	public static final Color LOGIN_BACKGROUND = new Color(32, 34, 41);
	public static final Color MEMBER_BUTTON_COLOR = new Color(47, 128, 237);
	public static final Color MEMBER_BUTTON_ACCENT = new Color(245, 247, 250);
	public static final Color GUEST_LINK_TEXT = new Color(170, 175, 185);
	public static final Color BACK_BUTTON_TEXT = new Color(200, 204, 212);
	public static final Color ACCOUNT_LINK_TEXT = new Color(190, 195, 205);
	public static final Color ERROR_TEXT = new Color(235, 87, 87);
	public static final Color LINE_COLOR = new Color(90, 95, 108);
	public static final Color LOGIN_FIELD_TEXT = new Color(230, 232, 236);
	public static final Color LOGIN_OPTION_TEXT = new Color(165, 170, 180);
	public static final Color LOGIN_BUTTON_COLOR = new Color(47, 128, 237);
	public static final Color LOGIN_BUTTON_ACCENT = new Color(245, 247, 250);
	public static final Color LOGGING_IN_TEXT = new Color(220, 223, 228);

	public static final Color HEADER_BACKGROUND = new Color(26, 28, 34);
	public static final Color HEADER_TEXT = new Color(235, 237, 240);
	public static final Color PLAY_BUTTON_BACKGROUND = new Color(39, 174, 96);
	public static final Color PLAY_BUTTON_TEXT = new Color(250, 250, 250);
	public static final Color SLIDE_ARROW_COLOR = new Color(235, 237, 240);
	public static final Color NEWS_TEXT = new Color(245, 246, 248);

	public static final Color SETTINGS_BACKGROUND = new Color(30, 32, 38);
	public static final Color SETTINGS_TEXT = new Color(215, 218, 224);
	public static final Color SETTINGS_FIELD_BORDER = new Color(80, 85, 97);
	public static final Color SETTINGS_FIELD_TEXT = new Color(230, 232, 236);
	public static final Color COMBO_BOX_COLOR = new Color(40, 43, 51);
	public static final Color COMBO_BOX_ACCENT = new Color(52, 56, 66);
	public static final Color SAVE_BUTTON_COLOR = new Color(47, 128, 237);
	public static final Color SAVE_BUTTON_ACCENT = new Color(245, 247, 250);

	public static final Color FOOTER_BACKGROUND = new Color(22, 24, 29);
	public static final Color FOOTER_TEXT = new Color(200, 204, 212);
	public static final Color PROGRESS_BACKGROUND = new Color(40, 43, 51);
	public static final Color PROGRESS_FOREGROUND = new Color(39, 174, 96);

	public static final Color splashText = new Color(220, 223, 228);
	public static final Color splashBackground = new Color(28, 30, 36);

	public static final Color primaryStyleColor = new Color(0, 0, 0);
	public static final Color secondaryStyleColor = new Color(0, 0, 0);

	private Theme() {
	}
}
