/*
 * Runs the install of one game version as a ProgressHandler. onEvent builds an InstallTaskBuilder
 * with the launcher, registers the LaunchController as its listener and calls prepare. onComplete
 * later reports that task to the same controller. The controller receives the version JSON already
 * in the constructor. onComplete depends on onEvent having run first, because installTask is set
 * only there.
 */
package unnamed;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.LogManager;

public class VersionInstaller extends ProgressHandler {

    private MinecraftVersionJson versionJson;
    private MinecraftAssetsJson assetsJson;
    private InstallTaskBuilder installTask;
    private LaunchController installManager;
    private boolean binary;
    private String gameKey;

    public VersionInstaller(MinecraftVersionJson versionJson, MinecraftAssetsJson assetsJson, LaunchController installManager, boolean binary, String gameKey) {
        this.versionJson = versionJson;
        this.assetsJson = assetsJson;
        this.binary = binary;
        this.gameKey = gameKey;

        this.installManager = installManager;
        installManager.setVersionJson(versionJson);
    }

    @Override
    public void onEvent(Launcher launcher) {
        installTask = new InstallTaskBuilder(launcher, versionJson, assetsJson, binary, gameKey);
        installTask.addListener(installManager);
        installTask.prepare();
    }

    @Override
    public void onComplete() {
        LogManager.getRootLogger().info("Minecraft " + versionJson.getID() + " kurulumu başlatılıyor...");
        // The value passed on as success is the task's needsDownload result, and the closing log
        // line reports that same value.
        boolean success = installTask.needsDownload();

        // An exception from the controller is logged, so the closing log line still runs.
        try {
            installManager.onFinish(installTask, success);
        } catch (Exception e) {
            LogManager.getRootLogger().info("Bir hata oluştu!", e);
        }

        LogManager.getRootLogger().info("İndirme işleminin sonuna gelindi. [Başarılı mı: " + (success ? "evet" : "hayır") + "]");
    }


}
