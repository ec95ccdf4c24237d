package unnamed;

import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Asks the auth server for user details and session ids, blocking until it answers.
public class ConsoleCommandListener {

	private static final long TIMEOUT_SECONDS = 10L;

	private SOAuthModule authModule;

	public interface UserDetailsCallback {
		void onLoginResult(boolean success, int errorCode, String value);
	}

	public void startAndWait() {
		this.authModule = findAuthModule();
	}

	/**
	 * Calls the callback before returning: the server's answer, or (false, -1, null) when there
	 * is no connection or no answer in time.
	 */
	public void requestUserDetails(String username, UserDetailsCallback callback) {
		AuthPackets.UserDetailsResult result = (AuthPackets.UserDetailsResult) this.request(new AuthPackets.UserDetailsRequest(username));
		if (result == null) {
			callback.onLoginResult(false, -1, null);
			return;
		}
		callback.onLoginResult(result.isSuccess(), result.getErrorCode(), result.getValue());
	}

	/**
	 * The session id from the server, or null on failure.
	 */
	public String createSession() {
		AuthPackets.SessionResult result = (AuthPackets.SessionResult) this.request(new AuthPackets.SessionRequest());
		if (result == null || result.getSessionId().isEmpty()) {
			return null;
		}
		return result.getSessionId();
	}

	private Codecs.Packet request(AuthPackets.Request request) {
		if (this.authModule == null) {
			this.authModule = findAuthModule();
		}
		if (this.authModule == null || this.authModule.getAuthClient() == null || !this.authModule.getAuthClient().isConnected()) {
			LogManager.getRootLogger().info("Giriş sunucusuna bağlı değil, istek gönderilmedi.");
			return null;
		}

		try {
			return this.authModule.getAuthClient().getSession().sendRequest(request).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

	private static SOAuthModule findAuthModule() {
		Module module = Launcher.instance.getModuleManager().getModule("SOAuthModule");
		return module instanceof SOAuthModule ? (SOAuthModule) module : null;
	}

}
