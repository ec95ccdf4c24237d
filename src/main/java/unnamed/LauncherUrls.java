package unnamed;

import java.util.HashMap;
import java.util.Map;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

/**
 * The URL set named in the launcher configuration, looked up by key.
 */
public class LauncherUrls {

	private Map<String, String> urls = new HashMap<String, String>();

	public LauncherUrls(Launcher launcher) {
	}

	public void loadConfiguration(LauncherConfigurationJSON config) {
		if (config.getURLs() != null) {
			this.urls.putAll(config.getURLs());
		}
	}

	public String getValue(String key) {
		return this.urls.get(key);
	}

}
