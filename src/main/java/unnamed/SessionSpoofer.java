package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

// Keeps the hosts of the launcher's configured servers as a whitelist.
public class SessionSpoofer {

	private static final Set<String> whitelistedDomains = new HashSet<String>();

	public static void addWhitelistedDomains() {
		if (Launcher.instance == null || Launcher.instance.getConfigLoader() == null || Launcher.instance.getConfigLoader().getConfig() == null) {
			return;
		}
		List<LauncherConfigurationJSON.ServerInfo> servers = Launcher.instance.getConfigLoader().getConfig().getServerInfos();
		if (servers == null) {
			return;
		}
		for (int i = 0; i < servers.size(); i++) {
			String host = servers.get(i).getIP();
			if (host != null) {
				whitelistedDomains.add(host.toLowerCase());
			}
		}
	}

}
