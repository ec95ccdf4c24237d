/*
 * Gson-bound model of an asset index. loadFrom fetches it from the URL carried by a version's
 * AssetIndex, and callers then walk getObjects, whose ObjectInfo entries give each object's hash,
 * size and download URL.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import java.util.Map;

import com.google.gson.annotations.Expose;

import unnamed.JsonDownloader;
import unnamed.Launcher;

// An asset index: the asset objects by file name, and whether they are copied to a virtual folder.
public class MinecraftAssetsJson {

	@Expose
	private boolean virtual;
	@Expose
	private Map<String, ObjectInfo> objects;

	public static MinecraftAssetsJson loadFrom(Launcher launcher, MinecraftVersionJson.AssetIndex assetIndex) {
		return JsonDownloader.fetch(assetIndex.getURLString(), MinecraftAssetsJson.class);
	}

	public Map<String, ObjectInfo> getObjects() {
		return this.objects;
	}

	public boolean isVirtual() {
		return this.virtual;
	}

	public static class ObjectInfo {

		@Expose
		private String hash;
		@Expose
		private long size;
		@Expose
		private String url;

		public String getHash() {
			return this.hash;
		}

		public String getURLString() {
			return this.url;
		}

		public long getSize() {
			return this.size;
		}

		/**
		 * Size is the only field that can change after parsing; once this runs, getSize returns
		 * the new value instead of the parsed one.
		 */
		public void setSize(long size) {
			this.size = size;
		}
	}
}
