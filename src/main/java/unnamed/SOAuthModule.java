/*
 * On start, splits the configured auth server address at its last colon into host and port, using
 * 25570 when there is no colon, then creates the AuthClient; stop disconnects it. Both are
 * overridden directly, so the base onEnable and onDisable hooks never run.
 */
package unnamed;

// Holds the launcher's client for its auth server; the address comes from the configuration ("host:port").
public class SOAuthModule extends Module {

	private static final int DEFAULT_PORT = 25570;

	private AuthClient authClient;
	private boolean enabled;

	@Override
	public void start() {
		String address = getContext().getLauncher().getConfigLoader().getConfig().getSOAuthServerIP().trim();
		String host = address;
		int port = DEFAULT_PORT;

		int colon = address.lastIndexOf(':');
		if (colon >= 0) {
			host = address.substring(0, colon);
			// A non-numeric port throws NumberFormatException out of start. Example: "host:3000"
			// gives host "host" and port 3000.
			port = Integer.parseInt(address.substring(colon + 1));
		}

		this.authClient = new AuthClient(getContext(), host, port);
		this.enabled = true;
		log("Giriş sunucusu: " + host + ":" + port);
	}

	@Override
	public void stop() {
		this.enabled = false;
		if (this.authClient != null) {
			this.authClient.disconnect("Launcher kapatılıyor.");
		}
	}

	@Override
	public String getName() {
		return "SOAuthModule";
	}

	@Override
	public ModuleRunType getRunType() {
		return ModuleRunType.SYNCHRONIZED_EXECUTOR;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	public AuthClient getAuthClient() {
		return this.authClient;
	}

}
