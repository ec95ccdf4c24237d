/*
 * Callbacks the launcher window makes into its handler for news, login steps, downloads, settings
 * and tools. Each call passes the frame so that the handler can update that window.
 */
package unnamed;

/**
 * What the launcher window asks of its handler.
 */
public interface LoginPanelListener {

	void loadNews(LauncherFrame frame);

	void onNextStep(LauncherFrame frame, int step);

	void onLogin(LauncherFrame frame, int step, String username, char[] password, boolean remember);

	void openResetPassword(LauncherFrame frame);

	void openLoginHelp(LauncherFrame frame);

	boolean startDownload(LauncherFrame frame);

	void cancelDownload(LauncherFrame frame);

	void saveSettings(LauncherFrame frame, String username, String selectedVersion, long ram, boolean snapshots,
			boolean sharedGameDir);

	void runTool(LauncherFrame frame, String action);

}
