/*
 * Gson-bound launcher configuration whose getters hand back the parsed values; only the server
 * list and the GUI lookup guard against JSON keys that are absent.
 */
package network.sonoyuncu.launcher.json.models;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;

// The launcher configuration: game servers, auth server, offered versions, GUI links and URLs.
public class LauncherConfigurationJSON {

	@Expose
	private List<ServerInfo> servers;
	@Expose
	private String authServer;
	@Expose
	private List<String> availableVersions;
	@Expose
	private String recommendedVersion;
	@Expose
	private Map<String, String> gui;
	@Expose
	private Map<String, String> urls;

	public List<ServerInfo> getServerInfos() {
		// Substitutes an empty list for a missing servers key, so isSecuredMinecraftServer and
		// other callers can loop without a null check.
		if (this.servers == null) return Collections.emptyList();
		return this.servers;
	}

	public String getSOAuthServerIP() {
		return this.authServer;
	}

	public List<String> getSOAvailableVersions() {
		return this.availableVersions;
	}

	public String getSORecommendedVersion() {
		return this.recommendedVersion;
	}

	public String getGUIVariable(String key) {
		if (this.gui == null) return null;
		return this.gui.get(key);
	}

	public Map<String, String> getURLs() {
		return this.urls;
	}

	/**
	 * True when the host equals a listed server ip ignoring case, so "PLAY.HOST" matches
	 * "play.host". The comparison covers the whole string, so "play.host:25565" would not match,
	 * and servers with a null ip never match.
	 */
	public boolean isSecuredMinecraftServer(String host) {
		if (host == null) return false;
		List<ServerInfo> list = this.getServerInfos();
		for (int i = 0; i < list.size(); i++) {
			if (host.equalsIgnoreCase(list.get(i).getIP())) return true;
		}
		return false;
	}

	public static class ServerInfo {

		@Expose
		private String name;
		@Expose
		private String ip;

		public String getName() {
			return this.name;
		}

		public String getIP() {
			return this.ip;
		}
	}
}
