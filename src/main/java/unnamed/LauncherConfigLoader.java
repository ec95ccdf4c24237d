/*
 * Downloads the launcher configuration JSON and derives LauncherUrls from it. loadConfig must run
 * before initLauncherUrls for the URLs to receive server settings. If loading failed, config stays
 * null and the URLs are created unconfigured. Errors are logged and swallowed, so callers use the
 * two check methods rather than catching.
 */
package unnamed;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class LauncherConfigLoader {
   private static final String CONFIG_URL = "https://launcher.games-network.example/launcherconfiguration.json";
   private Launcher launcher;
   private LauncherConfigurationJSON config;
   private LauncherUrls launcherUrls;

   public LauncherConfigLoader(Launcher launcher) {
      this.launcher = launcher;
   }

   public LauncherConfigurationJSON getConfig() {
      return this.config;
   }

   public LauncherUrls getLauncherUrls() {
      return this.launcherUrls;
   }

   public void loadConfig() {
      try {
         // The launcher.configUrl system property overrides the built-in address.
         this.config = JsonDownloader.fetch(System.getProperty("launcher.configUrl", CONFIG_URL), LauncherConfigurationJSON.class);
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }
   }

   public void initLauncherUrls() {
      try {
         this.launcherUrls = new LauncherUrls(this.launcher);
         if (this.isAuthServerConfigured()) {
            this.launcherUrls.loadConfiguration(this.config);
         }
      } catch (Exception e) {
         LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
      }
   }

   public boolean isAuthServerConfigured() {
      // Needs a loaded config, at least one server entry and a non-empty auth server IP; the null
      // check comes first so getters never run on a missing config.
      return this.config != null && this.config.getServerInfos().size() >= 1 && this.config.getSOAuthServerIP() != null && !this.config.getSOAuthServerIP().isEmpty();
   }

   public boolean hasAvailableVersions() {
      return this.isAuthServerConfigured() && this.config.getSOAvailableVersions() != null && !this.config.getSOAvailableVersions().isEmpty();
   }
}
