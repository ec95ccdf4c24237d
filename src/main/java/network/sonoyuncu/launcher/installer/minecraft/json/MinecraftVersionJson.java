/*
 * Gson-bound model of one game version, fetched by loadFrom from a URL. The top level names the
 * main class, the argument string and the asset index, and getDownload looks up a named file in
 * the downloads map. AssetIndex is a DownloadInfo with an id, and it is what
 * MinecraftAssetsJson.loadFrom takes. Each LibraryInfo bundles its downloads (one artifact plus
 * classifier files by name), a per-OS Natives string, Extract exclusions and a list of rules, each
 * an action string with an OSInfo.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;

import unnamed.JsonDownloader;
import unnamed.OperatingSystem;

// A version JSON: main class, launch arguments, client download, asset index and libraries.
public class MinecraftVersionJson {

	@Expose
	private String id;
	@Expose
	private String type;
	@Expose
	private String assets;
	@Expose
	private String mainClass;
	@Expose
	private String minecraftArguments;
	@Expose
	private Map<String, DownloadInfo> downloads;
	@Expose
	private AssetIndex assetIndex;
	@Expose
	private List<LibraryInfo> libraries;

	public static MinecraftVersionJson loadFrom(String url) {
		return JsonDownloader.fetch(url, MinecraftVersionJson.class);
	}

	public String getID() {
		return this.id;
	}

	public String getType() {
		return this.type;
	}

	public String getAssets() {
		return this.assets;
	}

	public String getMainClassName() {
		return this.mainClass;
	}

	public String getMinecraftArguments() {
		return this.minecraftArguments;
	}

	/**
	 * Returns null both when the JSON has no downloads map and when the map lacks the name, so
	 * callers cannot tell the two apart; the name is matched exactly, case included.
	 */
	public DownloadInfo getDownload(String name) {
		if (this.downloads == null) return null;
		return this.downloads.get(name);
	}

	public AssetIndex getAssetIndex() {
		return this.assetIndex;
	}

	public List<LibraryInfo> getLibraries() {
		return this.libraries;
	}

	public static class DownloadInfo {

		@Expose
		private String path;
		@Expose
		private String sha1;
		@Expose
		private long size;
		@Expose
		private String url;

		public String getPath() {
			return this.path;
		}

		public String getSHA1() {
			return this.sha1;
		}

		public String getURLString() {
			return this.url;
		}

		public long getSize() {
			return this.size;
		}

		public void setSize(long size) {
			this.size = size;
		}
	}

	/**
	 * Inherits the path, sha1, size and url fields of DownloadInfo and adds the index's own id, so
	 * it can be passed wherever a DownloadInfo is taken.
	 */
	public static class AssetIndex extends DownloadInfo {

		@Expose
		private String id;

		public String getID() {
			return this.id;
		}
	}

	public static class LibraryInfo {

		@Expose
		private String name;
		@Expose
		private LibraryDownloads downloads;
		@Expose
		private Natives natives;
		@Expose
		private Extract extract;
		@Expose
		private List<LibraryRule> rules;

		public String getName() {
			return this.name;
		}

		public LibraryDownloads getDownloads() {
			return this.downloads;
		}

		public Natives getNatives() {
			return this.natives;
		}

		public Extract getExtract() {
			return this.extract;
		}

		public List<LibraryRule> getRules() {
			return this.rules;
		}
	}

	public static class LibraryDownloads {

		@Expose
		private DownloadInfo artifact;
		@Expose
		private Map<String, DownloadInfo> classifiers;

		public DownloadInfo getArtifact() {
			return this.artifact;
		}

		public Map<String, DownloadInfo> getClassifiers() {
			return this.classifiers;
		}

		/**
		 * Null-safe like getDownload: a library without a classifiers map yields null instead of
		 * throwing, while getClassifiers returns the raw map, which may be null.
		 */
		public DownloadInfo getClassifier(String name) {
			if (this.classifiers == null) return null;
			return this.classifiers.get(name);
		}
	}

	/**
	 * One string per operating system, each null when the JSON omits that key; picking the one
	 * that applies is up to the caller.
	 */
	public static class Natives {

		@Expose
		private String windows;
		@Expose
		private String linux;
		@Expose
		private String osx;

		public String getWindows() {
			return this.windows;
		}

		public String getLinux() {
			return this.linux;
		}

		public String getOSX() {
			return this.osx;
		}
	}

	public static class Extract {

		@Expose
		private List<String> exclude;

		public List<String> getExclude() {
			return this.exclude;
		}
	}

	public static class LibraryRule {

		@Expose
		private String action;
		@Expose
		private OSInfo os;

		public String getAction() {
			return this.action;
		}

		public OSInfo getOS() {
			return this.os;
		}
	}

	public static class OSInfo {

		@Expose
		private String name;

		/**
		 * Maps the JSON name to the OperatingSystem enum through fromId; the raw name itself is
		 * not exposed.
		 */
		public OperatingSystem asPlatform() {
			return OperatingSystem.fromId(this.name);
		}
	}
}
