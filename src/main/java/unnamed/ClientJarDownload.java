/*
 * Describes the game client archive for one version as a download job. The URL, size and SHA-1
 * come from the version's "client" download entry. The file is saved in that version's folder as a
 * .jar, or as a .bin when binary is set; binary and gameKey are only stored for other code to read
 * back. Every lifecycle hook is empty, so nothing extra runs after the download.
 */
package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ClientJarDownload implements Downloadable {

	private MinecraftVersionJson.DownloadInfo downloadInfo;
	private File targetFile;
	private boolean binary;
	private String gameKey;
	
	public ClientJarDownload(MinecraftVersionJson version, Launcher launcher, boolean binary, String gameKey) {
		this.downloadInfo = version.getDownload("client");
		// Example: ID "x" gives versions dir/x/x.jar, or versions dir/x/x.bin with binary set;
		// getName and getDisplayName both return this file name.
		this.targetFile = new File(
				new File(launcher.getFileSystem().getVersionsDir(), version.getID()),
				version.getID() + (binary ? ".bin" : ".jar")
		);
		this.binary = binary;
		this.gameKey = gameKey;
	}

	public boolean isBinary() {
		return binary;
	}

	public String getGameKey() {
		return gameKey;
	}
	
	@Override
	public String getName() {
		return this.targetFile.getName();
	}

	@Override
	public String getDisplayName() {
		return this.targetFile.getName();
	}

	@Override
	public boolean isNotifiable() {
		return true;
	}

	@Override
	public boolean shouldRetry(ChecksumError error) {
		return false;
	}

	@Override
	public boolean hasChecksum() {
		return true;
	}

	@Override
	public boolean supportsChecksum(ChecksumType checksum) {
		if(checksum == ChecksumType.SHA1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ChecksumType getChecksumType() {
		return ChecksumType.SHA1;
	}

	@Override
	public String getChecksum(ChecksumType checksum) {
		// Only SHA1 has a value; any other type yields null, matching supportsChecksum.
		if(checksum == ChecksumType.SHA1) {
			return this.downloadInfo.getSHA1();
		} else {
			return null;
		}
	}

	@Override
	public URL getUrl() {
		try {
			// A malformed URL string is logged and null is returned instead of throwing.
			return new URL(this.downloadInfo.getURLString());
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

	@Override
	public boolean hasKnownSize() {
		return true;
	}

	@Override
	public long getSize() {
		return this.downloadInfo.getSize();
	}

	@Override
	public void setSize(long size) {
		// Writes into the shared DownloadInfo, so later getSize calls see the new value.
		this.downloadInfo.setSize(size);
	}

	@Override
	public File getTargetFile() {
		return this.targetFile;
	}

	@Override
	public boolean isResumable() {
		return true;
	}

	@Override
	public int getRetryCount() {
		return 5;
	}

	@Override
	public boolean isRetryAllowed() {
		return true;
	}

	@Override
	public boolean isChecksumRetryable(ProcessListener.ChecksumCallbackStatus status) {
		// True only for a SUCCESS status; every other status gives false.
		if(status == ProcessListener.ChecksumCallbackStatus.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCancelled(AbstractDownloader downloader) {}

	@Override
	public void onStart(AbstractDownloader downloader) {}

	@Override
	public void onFailure(AbstractDownloader downloader) {}

	@Override
	public void onSuccess(AbstractDownloader downloader) {}

}
