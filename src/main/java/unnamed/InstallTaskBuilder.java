/*
 * Builds the whole download queue for installing one game version. prepare queues the client jar
 * first, then each library allowed on the current OS, then every asset object, and last the asset
 * index. A library with only classifiers becomes a native-library download. A library with an
 * artifact becomes a LibraryDownload, which is also kept in libraryTasks for callers. prepare must
 * run before getClientJarTask or getLibraryTasks return anything useful. A second call would
 * append a second set of library tasks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

public class InstallTaskBuilder extends DownloadQueue {

    private final Launcher context;
    private final MinecraftVersionJson versionJson;
    private final MinecraftAssetsJson assetsJson;
    /**
     * Set only by prepare and null before it runs.
     */
    private ClientJarDownload clientJarTask;
    /**
     * Holds only artifact-based libraries, in version JSON order; native-only libraries are queued
     * but not listed here.
     */
    private List<LibraryDownload> libraryTasks = new ArrayList();
    private boolean binary;
    private String gameKey;

    public InstallTaskBuilder(Launcher context, MinecraftVersionJson versionJson, MinecraftAssetsJson assetsJson, boolean binary, String gameKey) {
        this.context = context;
        this.versionJson = versionJson;
        this.assetsJson = assetsJson;
        this.binary = binary;
        this.gameKey= gameKey;
    }

    public ClientJarDownload getClientJarTask() {
        return clientJarTask;
    }

    public List<LibraryDownload> getLibraryTasks() {
        return libraryTasks;
    }

    @Override
    public void prepare() {
        // The client jar is queued first and kept for getClientJarTask.
        addDownloadable(clientJarTask = new ClientJarDownload(versionJson, context, binary, gameKey));
        List<MinecraftVersionJson.LibraryInfo> libraries = versionJson.getLibraries();

        for (int i = 0; i < libraries.size(); ++i) {
            MinecraftVersionJson.LibraryInfo libraryInfo = libraries.get(i);
            if (!isAllowed(libraryInfo)) continue;

            // A library with both an artifact and classifiers takes the artifact branch, and one
            // with neither is skipped.
            if (!hasArtifact(libraryInfo) && hasClassifiers(libraryInfo)) {
                addDownloadable(new NativeLibraryDownload(versionJson.getID(), libraryInfo, context));
            } else if (hasArtifact(libraryInfo)) {
                LibraryDownload lib = new LibraryDownload(versionJson.getID(), libraryInfo, context);
                libraryTasks.add(lib);
                addDownloadable(lib);
            }
        }

        for (Map.Entry<String, MinecraftAssetsJson.ObjectInfo> entry : assetsJson.getObjects().entrySet()) {
            String objectName = entry.getKey();
            MinecraftAssetsJson.ObjectInfo object = entry.getValue();
            // For a virtual asset layout the folder is the version's assets field, or "legacy"
            // when that field is null; a non-virtual layout passes null.
            String legacy = assetsJson.isVirtual() ? versionJson.getAssets() == null ? "legacy" : versionJson.getAssets() : null;
            addDownloadable(new AssetObjectDownload(objectName, assetsJson.isVirtual(), legacy, object, context));
        }

        addDownloadable(new AssetIndexDownload(versionJson.getAssetIndex(), context));
    }

    private boolean hasArtifact(MinecraftVersionJson.LibraryInfo libraryInfo) {
        if (libraryInfo.getDownloads().getArtifact() == null) {
            return false;
        }

        return true;
    }

    private boolean hasClassifiers(MinecraftVersionJson.LibraryInfo libraryInfo) {
        if (libraryInfo.getDownloads().getClassifiers() == null) {
            return false;
        }

        return true;
    }

    // A rule naming the current OS decides at once; rules without an OS set the default
    private boolean isAllowed(MinecraftVersionJson.LibraryInfo lib) {
        // A library with no rules, or an empty rule list, is always allowed.
        if ((lib.getRules() == null) || (lib.getRules().isEmpty())) {
            return true;
        }

        // When rules exist the default is denied. A lone rule that disallows some other OS leaves
        // this false, so the library is skipped.
        boolean allowed = false;
        List<MinecraftVersionJson.LibraryRule> rules = lib.getRules();

        for (int i = 0; i < rules.size(); ++i) {
            MinecraftVersionJson.LibraryRule rule = rules.get(i);
            // Action names match case-insensitively; any other action is ignored.
            if (rule.getAction().equalsIgnoreCase("allow")) {
                if (rule.getOS() != null) {
                    if (rule.getOS().asPlatform() == OperatingSystem.current()) {
                        return true;
                    }
                } else {
                    // Rules [allow, disallow for the current OS] first set this to true and then
                    // return false at the second rule.
                    allowed = true;
                }
            } else if (rule.getAction().equalsIgnoreCase("disallow")) {
                if (rule.getOS() != null) {
                    if (rule.getOS().asPlatform() == OperatingSystem.current()) {
                        return false;
                    }
                } else {
                    allowed = false;
                }
            }
        }

        return allowed;
    }

}
