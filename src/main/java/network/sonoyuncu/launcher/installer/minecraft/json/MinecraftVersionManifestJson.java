/*
 * Gson-bound model of the version manifest, fetched by loadFrom. Callers look up a version by id
 * with getVersionInfo, and each VersionInfo carries that version's id, type, URL and an optional
 * display name.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import java.util.List;

import com.google.gson.annotations.Expose;

import unnamed.JsonDownloader;
import unnamed.VersionType;

// A version manifest: the latest release and the list of versions with their JSON URLs.
public class MinecraftVersionManifestJson {

	@Expose
	private LatestInfo latest;
	@Expose
	private List<VersionInfo> versions;

	public static MinecraftVersionManifestJson loadFrom(String url) {
		return JsonDownloader.fetch(url, MinecraftVersionManifestJson.class);
	}

	public LatestInfo getLatestInfo() {
		return this.latest;
	}

	/**
	 * Linear search that returns the first entry whose id equals the argument exactly. A missing
	 * list or a null id gives null, and entries with a null id never match because equals(null) is
	 * false.
	 */
	public VersionInfo getVersionInfo(String id) {
		if (this.versions == null || id == null) return null;
		for (int i = 0; i < this.versions.size(); i++) {
			VersionInfo info = this.versions.get(i);
			if (id.equals(info.getID())) return info;
		}
		return null;
	}

	public List<VersionInfo> getVersionInfoList() {
		return this.versions;
	}

	public int getVersionSize() {
		if (this.versions == null) return 0;
		return this.versions.size();
	}

	public static class LatestInfo {

		@Expose
		private String release;

		public String getReleaseID() {
			return this.release;
		}
	}

	public static class VersionInfo {

		@Expose
		private String id;
		@Expose
		private String type;
		@Expose
		private String url;
		@Expose
		private String displayName;

		public String getID() {
			return this.id;
		}

		public String getDisplayName() {
			// Falls back to the id when the JSON has no displayName, so a version with id "1.8.9"
			// and no displayName shows as "1.8.9".
			return this.displayName == null ? this.id : this.displayName;
		}

		public String getURLString() {
			return this.url;
		}

		public VersionType getTypeAsEnum() {
			return VersionType.fromId(this.type);
		}
	}
}
