/*
 * Receives the auth client's callbacks for one login attempt and moves each UI change onto the
 * Swing event thread with invokeLater, so Swing components are touched only there. On success the
 * credentials go to LauncherActionHandler.completeAccountLogin. On failure, or on a connection
 * error before success, the frame returns to login step 2 and the login button is enabled again.
 * loggedIn is written by one callback and read by another, so it is volatile.
 */
package unnamed;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;

// Follows one member login on the auth client and updates the login steps of the frame.
public class LoginTask implements AuthListener {

	private final LauncherActionHandler handler;
	private final LauncherFrame frame;
	private final String username;
	private final String password;
	private final boolean remember;
	// Once logged in, a dropped connection no longer sends the user back to the login step.
	private volatile boolean loggedIn;

	/**
	 * The launcher and auth arguments are not kept. The callbacks use only the handler, the frame
	 * and the credentials.
	 */
	public LoginTask(LauncherActionHandler handler, LauncherFrame frame, Launcher launcher, SOAuthModule auth, String username,
			String password, boolean remember) {
		this.handler = handler;
		this.frame = frame;
		this.username = username;
		this.password = password;
		this.remember = remember;
	}

	@Override
	public void onConnected(AuthClient client) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.loggingInLabel.setText("Giriş yapılıyor...");
			}
		});
	}

	@Override
	public void onStatus(AuthClient client, final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.loggingInLabel.setText(message);
			}
		});
	}

	@Override
	public void onLoginResult(AuthClient client, boolean state, String message) {
		// The flag is set before completion is queued, so onException ignores any exception
		// reported after a successful login.
		if (state) {
			this.loggedIn = true;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					handler.completeAccountLogin(frame, username, password, remember);
				}
			});
		} else {
			LogManager.getRootLogger().info("Giriş başarısız: " + message);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Returns to step 2 with the error label and help link shown. A connection
					// error in onException goes to the same step but shows a dialog instead of
					// them.
					frame.showLoginStep(2);
					frame.errorLabel.setVisible(true);
					frame.helpLink.setVisible(true);
					frame.loginButton.setEnabled(true);
				}
			});
		}
	}

	@Override
	public void onException(AuthClient client, ExceptionType type, Throwable cause) {
		// ClientSession and AuthClient have already logged the cause.
		if (this.loggedIn) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.showLoginStep(2);
				frame.loginButton.setEnabled(true);
				Dialogs.showMessage(frame, "Bağlantı Hatası",
						"Sunucuya bağlanılamadı! \nSunucularımız bakımda olabilir veya internetinde bir problem olabilir.\nLütfen daha sonra tekrar dene.");
			}
		});
	}

	/**
	 * The renew argument is not used. The info is shown the same way as a notice.
	 */
	@Override
	public void onInfo(AuthClient client, final String title, final String message, String renew) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Dialogs.showMessage(frame, title, message);
			}
		});
	}

	@Override
	public void onNotice(AuthClient client, final String title, final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Dialogs.showMessage(frame, title, message);
			}
		});
	}

}
