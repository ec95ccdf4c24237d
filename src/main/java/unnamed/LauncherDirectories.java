/*
 * Builds and creates the launcher's folder layout under a per-OS base folder, and hands those
 * folders out to the rest of the program. The constructor resolves the base folder first, then
 * creates each subfolder with mkdir, which makes only one level, so parents come before children
 * (assets before its indexes, objects, skins and virtual). The per-version game folder and native
 * folder getters create their folder on demand; the other getters return paths built at
 * construction. copyLegacyAssets can fill an empty assets folder from an existing game install
 * after asking the user.
 */
package unnamed;

import java.io.File;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionManifestJson;

public class LauncherDirectories {
	
	private File baseDir;
	private File gameDirectories;
	private File versionsDir;
	private File librariesDir;
	private File librariesExtractDir;
	private File assetsDir;
	private File assetIndexesDir;
	private File assetObjectsDir;
	private File skinsDir;
	private File virtualAssetsDir;
	private File resourcesDir;
	private File cacheDir;
	private File bundlesDir;
	private File nativesDir;
	
	public LauncherDirectories() {
		this.baseDir = this.getDefaultBaseDir();
		// Parent of the shared or per-version game folders chosen in getGameDir.
		this.gameDirectories = new File(this.baseDir, "game-directories");
		if (!this.gameDirectories.exists()) {
			this.gameDirectories.mkdir();
		}
		this.versionsDir = new File(this.baseDir, "versions");
		if (!this.versionsDir.exists()) {
			this.versionsDir.mkdir();
		}
		this.librariesDir = new File(this.baseDir, "libraries");
		if (!this.librariesDir.exists()) {
			this.librariesDir.mkdir();
		}
		// Only the path is built here; the constructor does not create this folder.
		this.librariesExtractDir = new File(this.baseDir, "libraries/extract");
		this.assetsDir = new File(this.baseDir, "assets");
		if (!this.assetsDir.exists()) {
			this.assetsDir.mkdir();
		}
		this.assetIndexesDir = new File(this.assetsDir, "indexes");
		if (!this.assetIndexesDir.exists()) {
			this.assetIndexesDir.mkdir();
		}
		this.assetObjectsDir = new File(this.assetsDir, "objects");
		if (!this.assetObjectsDir.exists()) {
			this.assetObjectsDir.mkdir();
		}
		this.skinsDir = new File(this.assetsDir, "skins");
		if (!this.skinsDir.exists()) {
			this.skinsDir.mkdir();
		}
		this.virtualAssetsDir = new File(this.assetsDir, "virtual");
		if (!this.virtualAssetsDir.exists()) {
			this.virtualAssetsDir.mkdir();
		}
		this.resourcesDir = new File(this.baseDir, "resources");
		if (!this.resourcesDir.exists()) {
			this.resourcesDir.mkdir();
		}
		this.cacheDir = new File(this.baseDir, "cache");
		if (!this.cacheDir.exists()) {
			this.cacheDir.mkdir();
		}
		this.bundlesDir = new File(this.baseDir, "bundles");
		if (!this.bundlesDir.exists()) {
			this.bundlesDir.mkdir();
		}
		// An existing natives folder is deleted with its contents on every construction, so native
		// libraries extracted by an earlier run do not carry over.
		this.nativesDir = new File(this.librariesDir, "natives");
		if (this.nativesDir.exists()) {
			FileHelper.deleteRecursively(this.nativesDir);
		}
	}
	
	/**
	 * Picks APPDATA on Windows, the home folder on Linux, and Library/Application Support under
	 * the home folder on macOS, each with a hidden launcher folder inside; only that last folder
	 * level is created.
	 */
	private File getDefaultBaseDir() {
		OperatingSystem os = OperatingSystem.current();
		File baseDir = new File("");
		if (os == OperatingSystem.WINDOWS) {
			baseDir = new File(System.getenv("APPDATA"), ".sonoyuncu");
		} else if (os == OperatingSystem.LINUX) {
			baseDir = new File(System.getProperty("user.home"), ".sonoyuncu");
		} else if (os == OperatingSystem.OSX) {
			String path = System.getProperty("user.home") + "/Library/Application Support";
			baseDir = new File(path, ".sonoyuncu");
		}
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		return baseDir;
	}
	
	public File getBaseDir() {
		return this.baseDir;
	}
	
	/**
	 * With the profile's public game folder option on, every version shares one "public" folder;
	 * otherwise each version id gets its own, e.g. version "1.8.9" maps to game-directories/1.8.9.
	 */
	public File getGameDir(MinecraftVersionJson versionJson) {
		File dir = new File(this.gameDirectories, "public");
		if (!Launcher.instance.getProfile().getPublicGameDirBox()) {
			dir = new File(this.gameDirectories, versionJson.getID());
		}
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
	
	/**
	 * Same choice as getGameDir, but keyed by a version manifest entry's id instead of a full
	 * version description.
	 */
	public File getGameDirForVersion(MinecraftVersionManifestJson.VersionInfo versionInfo) {
		File dir = new File(this.gameDirectories, "public");
		if (!Launcher.instance.getProfile().getPublicGameDirBox()) {
			dir = new File(this.gameDirectories, versionInfo.getID());
		}
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
	
	public File getVersionsDir() {
		return versionsDir;
	}

	public File getLibrariesDir() {
		return librariesDir;
	}

	public File getLibrariesExtractDir() {
		return librariesExtractDir;
	}
	
	public File getNativesDir(String nativesFolder) {
		File file = new File(this.nativesDir, nativesFolder);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	public File getAssetsDir() {
		return assetsDir;
	}
	
	/**
	 * A version with no asset index name falls back to "legacy"; the folder is returned without
	 * being created.
	 */
	public File getVirtualDirFor(MinecraftVersionJson versionJson) {
		String index = versionJson.getAssets() == null ? "legacy" : versionJson.getAssets();
		return new File(this.virtualAssetsDir, index);
	}
	
	/**
	 * Acts only when the launcher's assets folder is empty, the game's default folder for this OS
	 * has an assets folder, and the requester approves; in every other case it returns without
	 * changes.
	 */
	public void copyLegacyAssets(UserPermissionRequester requester, FileHelper.FolderCopyObserver observer) {
		if (!FileHelper.isEmpty(this.assetsDir)) {
			return;
		}
		System.out.println("is empty");
		OperatingSystem os = OperatingSystem.current();
		File minecraftDir = null;
		if (os == OperatingSystem.WINDOWS) {
			minecraftDir = new File(System.getenv("APPDATA"), ".minecraft");
		} else if (os == OperatingSystem.LINUX) {
			minecraftDir = new File(System.getProperty("user.home"), ".minecraft");
		} else if (os == OperatingSystem.OSX) {
			String path = System.getProperty("user.home") + "/Library/Application Support";
			minecraftDir = new File(path, ".minecraft");
		}
		if (minecraftDir == null) {
			return;
		}
		File legacyAssets = new File(minecraftDir, "assets");
		if (!legacyAssets.exists()) {
			return;
		}
		if (!requester.isPermitted()) {
			return;
		}
		// Deleting first removes the empty subfolders the constructor made, so the copied tree
		// takes their place, with progress reported to the observer.
		FileHelper.deleteRecursively(this.assetsDir);
		FileHelper.copyRecursivelyWithObserver(legacyAssets, this.assetsDir, observer);
	}

	public File getCacheFile(String fileName) {
		return new File(cacheDir, fileName);
	}

	public File getAssetIndexesDir() {
		return assetIndexesDir;
	}

	public File getAssetObjectsDir() {
		return assetObjectsDir;
	}

	public File getSkinsDir() {
		return skinsDir;
	}

	public File getVirtualAssetsDir() {
		return virtualAssetsDir;
	}

	public File getResourcesDir() {
		return resourcesDir;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getBundlesDir() {
		return bundlesDir;
	}

	/**
	 * Callback deciding whether copyLegacyAssets may replace the assets folder; it is asked only
	 * after all the other checks pass.
	 */
	public interface UserPermissionRequester {
		
		boolean isPermitted();
		
	}

}
