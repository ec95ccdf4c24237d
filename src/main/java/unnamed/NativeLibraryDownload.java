/*
 * Describes the platform-specific native archive of one library as a download job, and unpacks it
 * after a successful download. The constructor picks the natives classifier for the current
 * operating system and looks up that classifier's download entry. It also fixes the archive path
 * under the libraries extract dir and the per-version natives folder. onSuccess then extracts the
 * archive there, skipping the library's exclude prefixes. The job is marked not notifiable and
 * shows a fixed display name.
 */
package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class NativeLibraryDownload implements Downloadable {

	private MinecraftVersionJson.LibraryInfo libraryInfo;
	private String nativeClassifier;
	private MinecraftVersionJson.DownloadInfo downloadInfo;
	
	private File targetFile;
	private File extractDirectory;
	
	public NativeLibraryDownload(String versionId,
			LibraryDownload library, Launcher launcher) {
		// Delegates with the LibraryInfo held by the LibraryDownload.
		this(versionId, library.getLibraryInfo(), launcher);
	}
	
	public NativeLibraryDownload(String versionId,
			MinecraftVersionJson.LibraryInfo library, Launcher launcher) {
		this.libraryInfo = library;
		
		switch (OperatingSystem.current()) {
		case WINDOWS:
			this.nativeClassifier = library.getNatives().getWindows();
			break;
		case LINUX:
			this.nativeClassifier = library.getNatives().getLinux();
			break;
		case OSX:
			this.nativeClassifier = library.getNatives().getOSX();
			break;
		// Solaris reuses the Linux classifier.
		case SOLARIS:
			this.nativeClassifier = library.getNatives().getLinux();
			break;
		default:
			// On an unlisted system the classifier is null and downloadInfo, targetFile and
			// extractDirectory stay null, while the other members read them without a check.
			this.nativeClassifier = null;
        }
		
		if(this.nativeClassifier != null) {
			this.nativeClassifier = this.nativeClassifier.replace("",
					OperatingSystem.getArchDataModel()
			);
			
			this.downloadInfo = library.getDownloads().getClassifier(nativeClassifier);
			this.targetFile = new File(launcher.getFileSystem().getLibrariesExtractDir(),
					this.getFileName()
			);
			
			this.extractDirectory = launcher.getFileSystem().getNativesDir(
					versionId
			);
		}
	}
	
	/**
	 * Keeps the text from the last "/" onward, slash included: "a/b/c.jar" gives "/c.jar", which
	 * the File constructor places under the extract dir; a path with no "/" makes substring(-1)
	 * throw.
	 */
	private String getFileName() {
		String path = this.downloadInfo.getPath();
		return path.substring(path.lastIndexOf("/"));
	}
	
	@Override
	public String getName() {
		// Named by the resolved classifier, which is null on an unlisted system.
		return this.nativeClassifier;
	}

	@Override
	public String getDisplayName() {
		return "Native Kütüphane";
	}

	@Override
	public boolean isNotifiable() {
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
		if(checksum == ChecksumType.SHA1) {
			return this.downloadInfo.getSHA1();
		} else {
			return null;
		}
	}

	@Override
	public URL getUrl() {
		try {
			return new URL(this.downloadInfo.getURLString());
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return null;
		}
	}

	@Override
	public File getTargetFile() {
		return this.targetFile;
	}

	@Override
	public void onStart(AbstractDownloader downloader) {}
	
	@Override
	public void onCancelled(AbstractDownloader downloader) {}

	@Override
	public void onFailure(AbstractDownloader downloader) {
		
	}

	@Override
	public void onSuccess(AbstractDownloader downloader) {
		// Unpacks the downloaded archive into this version's natives folder, leaving out entries
		// that match the library's exclude list.
		ZipExtractor.extractExcludingPrefixes(this.getTargetFile(),
				this.extractDirectory, this.libraryInfo.getExtract().getExclude()
		);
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
		this.downloadInfo.setSize(size);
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
	public boolean shouldRetry(ChecksumError error) {
		return false;
	}

	@Override
	public boolean isChecksumRetryable(ProcessListener.ChecksumCallbackStatus status) {
		if(status == ProcessListener.ChecksumCallbackStatus.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}
}
