/*
 * Gathers version manifests from a list of named URLs and answers version queries across them. A
 * Builder collects the sources in order and build creates the registry. reload must run before any
 * query, since it loads each manifest and stores it under its source name. Manifests keep source
 * order, so lookups across all sources prefer the earlier ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionManifestJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class VersionManifestRegistry {

    /*  Variables   */
    private List<ManifestSource> sources;
    private Map<String, MinecraftVersionManifestJson> manifests;

    /*  Constructors    */
    private VersionManifestRegistry(ManifestSource... sources) {
        this.sources = new ArrayList<>();
        this.manifests = new LinkedHashMap<>();

        if(sources == null || sources.length <= 0) {
            return;
        }
        for(int i=0;i<sources.length;i++) {
            this.sources.add(sources[i]);
        }
    }

    /*  Functions   */
    public void reload() {
        // Earlier manifests are cleared first, so a source whose load now returns null drops out
        // instead of keeping stale data. If one load throws, the error is logged and later sources
        // are not loaded, leaving the map partly filled.
        if(!manifests.isEmpty()) {
            manifests.clear();
        }
        try {
            for(int i=0;i<sources.size();i++) {
                ManifestSource manifestSource = sources.get(i);
                MinecraftVersionManifestJson manifestJson = MinecraftVersionManifestJson.loadFrom(manifestSource.getUrl());
                if(manifestJson == null) {
                    continue;
                }
                // Two sources with the same name share one key, so the later manifest replaces the
                // earlier one.
                manifests.put(manifestSource.getName(), manifestJson);
            }
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.ERROR, "Bir hata oluştu!", e);
        }
    }

    public MinecraftVersionManifestJson getManifest(String source) {
        return manifests.get(source);
    }

    public MinecraftVersionManifestJson.LatestInfo getLatest() {
        // This reads the first source added. With no sources, or before that source's manifest has
        // loaded, the call throws instead of returning null.
        return manifests.get(sources.get(0).getName()).getLatestInfo();
    }

    public MinecraftVersionManifestJson.LatestInfo getLatest(ManifestSourceType type) {
        // The lookup uses the type's label, so it finds a manifest only for a source named with
        // that label, such as one added through addSource(type, url).
        return manifests.get(type.getLabel()).getLatestInfo();
    }

    public Version getVersion(String source, String versionId) {
        if(!manifests.containsKey(source)) {
            return null;
        } else
        {
            // A missing source gives null, but a missing version in a known source still gives a
            // Version holding whatever getVersionInfo returns.
            return new Version(source, manifests.get(source).getVersionInfo(versionId));
        }
    }

    /**
     * Sources are searched in insertion order, and the first one that knows the id wins. For
     * example, an id present in both the "minecraft" and "sonoyuncu" sources comes back under
     * whichever was added first.
     */
    public Version findVersion(String id) {
        Iterator<Map.Entry<String, MinecraftVersionManifestJson>> iterator = manifests.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, MinecraftVersionManifestJson> entry = iterator.next();
            MinecraftVersionManifestJson.VersionInfo versionInfo = entry.getValue().getVersionInfo(id);
            if(versionInfo == null) {
                continue;
            }
            return new Version(entry.getKey(), versionInfo);
        }
        return null;
    }

    /**
     * Flattens all versions into one list, source by source, each tagged with its source name.
     * Null or empty manifests add nothing.
     */
    public List<Version> listVersions() {
        List<Version> versions = new ArrayList<>();
        Iterator<Map.Entry<String, MinecraftVersionManifestJson>> iterator = manifests.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, MinecraftVersionManifestJson> entry = iterator.next();
            MinecraftVersionManifestJson manifestJson = entry.getValue();
            if(manifestJson == null) {
                continue;
            }
            List<MinecraftVersionManifestJson.VersionInfo> versionInfoList = manifestJson.getVersionInfoList();
            if(versionInfoList == null || versionInfoList.isEmpty()) {
                continue;
            }
            for(int i=0;i<versionInfoList.size();i++) {
                versions.add(new Version(entry.getKey(), versionInfoList.get(i)));
            }
        }
        return versions;
    }

    /**
     * Sums getVersionSize over all loaded manifests, so a version listed by two sources counts
     * twice.
     */
    public int countVersions() {
        int counter = 0;
        Iterator<MinecraftVersionManifestJson> iterator = manifests.values().iterator();
        while(iterator.hasNext()) {
            MinecraftVersionManifestJson manifestJson = iterator.next();
            counter += manifestJson.getVersionSize();
        }
        return counter;
    }

    /*  Subclasses  */
    public static class Builder {

        /*  Variables   */
        public List<ManifestSource> sources;

        /*  Constructors    */
        public Builder() {
            sources = new ArrayList<>();
        }

        /*  Functions   */
        public Builder addSource(ManifestSourceType type, String url) {
            sources.add(new ManifestSource(type, url));
            return this;
        }

        public Builder addSource(String name, String url) {
            sources.add(new ManifestSource(name, url));
            return this;
        }

        public Builder addSource(ManifestSource source) {
            sources.add(source);
            return this;
        }

        public VersionManifestRegistry build() {
            return new VersionManifestRegistry(sources.toArray(new ManifestSource[sources.size()]));
        }
    }

    /**
     * Pairs a source name with its URL. The enum-based constructor uses the type's label as the
     * name, which is the key getLatest(type) looks up.
     */
    public static class ManifestSource {

        /*  Variables   */
        private String name;
        private String url;

        /*  Constructors    */
        public ManifestSource(ManifestSourceType sourceType, String url) {
            this(sourceType.getLabel(), url);
        }

        public ManifestSource(String name, String url) {
            this.name = name;
            this.url = url;
        }

        /*  Functions   */
        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Pairs one version entry with the name of the source it came from.
     */
    public static class Version {

        /*  Variables   */
        private String name;
        private MinecraftVersionManifestJson.VersionInfo info;

        /*  Constructors    */
        public Version(String name, MinecraftVersionManifestJson.VersionInfo info) {
            this.name = name;
            this.info = info;
        }

        /*  Functions   */
        public String getName() {
            return this.name;
        }

        public MinecraftVersionManifestJson.VersionInfo getInfo() {
            return info;
        }
    }

    public enum ManifestSourceType {

        /*  Enumerators */
        MINECRAFT("minecraft"),
        SONOYUNCU("sonoyuncu");

        /*  Variables   */
        private String label;

        /*  Constructors    */
        ManifestSourceType(String label) {
            this.label = label;
        }

        /*  Functions   */
        public String getLabel() {
            return label;
        }
    }
}
