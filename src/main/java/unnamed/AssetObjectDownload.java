/*
 * Describes one hashed asset object as a download job. The file is fetched into a
 * content-addressed cache path and verified by its SHA-1 hash. When the asset is virtual, a copy
 * is also placed under a named resource-pack folder after the download succeeds. The downloader
 * reads the URL, size, checksum and retry settings through the Downloadable methods, and onSuccess
 * is the one place the copy is started. The size lives in the shared ObjectInfo, so setSize writes
 * through to it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class AssetObjectDownload implements Downloadable {

	private String fileName;
	private MinecraftAssetsJson.ObjectInfo objectInfo;
	/**
	 * Cache location derived from the hash alone, so equal content shares one file whatever its
	 * asset name.
	 */
	private File cacheFile;
	/**
	 * Null unless the asset is virtual; onSuccess and copyToDestination read null as "no copy
	 * wanted".
	 */
	private File destFile;

	public AssetObjectDownload(String fileName, boolean virtual, String resourcePack,
			MinecraftAssetsJson.ObjectInfo object, Launcher launcher) {
		this.objectInfo = object;
		this.fileName = fileName;
		// Objects are bucketed by the first two characters of the hash: hash "ab34..." goes to
		// objects dir/ab/ab34...; a hash shorter than two characters makes substring throw.
		this.cacheFile = new File(
				new File(launcher.getFileSystem().getAssetObjectsDir(),
						object.getHash().substring(0, 2)),
				object.getHash()
		);

		this.destFile = virtual ? new File(new File(
				launcher.getFileSystem().getAssetsDir(), resourcePack), fileName) : null;

		// Parent folders for the copy are created up front, before any download runs.
		if (virtual) {
			this.destFile.getParentFile().mkdirs();
		}
	}

	@Override
	public String getName() {
		// The hash, not the asset's file name, identifies the job; the file name is used only for
		// display.
		return this.objectInfo.getHash();
	}

	@Override
	public String getDisplayName() {
		return this.fileName;
	}

	@Override
	public boolean isNotifiable() {
		return true;
	}

	@Override
	public boolean hasChecksum() {
		return true;
	}

	@Override
	public boolean supportsChecksum(ChecksumType checksum) {
		if (checksum == ChecksumType.SHA1) {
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
		if (checksum == ChecksumType.SHA1) {
			return this.objectInfo.getHash();
		} else {
			return null;
		}
	}

	@Override
	public boolean shouldRetry(ChecksumError error) {
		return false;
	}

	@Override
	public URL getUrl() {
		try {
			return new URL(this.objectInfo.getURLString());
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
		return this.objectInfo.getSize();
	}

	@Override
	public void setSize(long size) {
		this.objectInfo.setSize(size);
	}

	@Override
	public File getTargetFile() {
		return this.cacheFile;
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

	/**
	 * True only for a SUCCESS status; every other status gives false.
	 */
	@Override
	public boolean isChecksumRetryable(ProcessListener.ChecksumCallbackStatus status) {
		if (status == ProcessListener.ChecksumCallbackStatus.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCancelled(AbstractDownloader downloader) {
	}

	@Override
	public void onStart(AbstractDownloader downloader) {
	}

	@Override
	public void onFailure(AbstractDownloader downloader) {
	}

	@Override
	public void onSuccess(AbstractDownloader downloader) {
		if (this.destFile != null) {
			this.copyToDestination();
		}
	}

	private void copyToDestination() {
		if (this.destFile == null) {
			return;
		}

		// Obj. Kopyala
		try {
			// An existing copy whose SHA-1 already matches is kept, so repeat runs skip the copy;
			// a mismatching one is deleted and rewritten.
			if (this.destFile.exists()) {
				String sha1 = this.getChecksumType().computeChecksum(this.destFile);

				if (sha1.equals(this.objectInfo.getHash())) {
					return;
				} else {
					this.destFile.delete();
				}
			}

			// Parent directory taken from the absolute path up to the last separator and created
			// again, in case it went missing after the constructor ran.
			String dirPath = this.destFile.getAbsolutePath().substring(0,
					this.destFile.getAbsolutePath().lastIndexOf(File.separatorChar)
			);

			new File(dirPath).mkdirs();

			this.destFile.createNewFile();

			FileInputStream input = null;
			FileOutputStream output = null;
			FileChannel inputChannel = null;
			FileChannel outputChannel = null;

			try {
				input = new FileInputStream(this.cacheFile);
				output = new FileOutputStream(this.destFile);
				inputChannel = input.getChannel();
				outputChannel = output.getChannel();
				// Copies the whole cache file into the new destination, from position 0 for
				// inputChannel.size() bytes.
				outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				// A failed copy removes the partial destination, so no truncated file is left
				// under the resource-pack folder.
				this.destFile.delete();
			} finally {
				// Each close sits in its own try, so one failing close never stops the others from
				// running.
				try {
					if (inputChannel != null) {
						inputChannel.close();
					}
				} catch (Exception ex) {
				}
				try {
					if (outputChannel != null) {
						outputChannel.close();
					}
				} catch (Exception ex) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception ex) {
				}
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
	}

}
