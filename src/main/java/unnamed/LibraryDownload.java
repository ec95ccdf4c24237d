/*
 * Describes the download of one library artifact for the downloader. Its URL, SHA-1 and size are
 * read from the artifact entry in the library's downloads block. The target is the libraries
 * directory plus the artifact's file name, and the constructor creates its parent directory. On
 * success, a library that declares natives for the current OS queues a NativeLibraryDownload on
 * the same downloader. Such natives are therefore queued only after the artifact itself has
 * succeeded.
 */
package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class LibraryDownload implements Downloadable {

    /**
     * Held only so it can be passed to the native download queued in onSuccess, along with
     * launcher.
     */
    private String versionId;
    private MinecraftVersionJson.LibraryInfo libraryInfo;
    private File file;
    private Launcher launcher;

    public LibraryDownload(String versionId, MinecraftVersionJson.LibraryInfo libraryInfo, Launcher launcher) {
        this.versionId = versionId;
        this.libraryInfo = libraryInfo;
        this.launcher = launcher;

        // Only the last path segment is used, so every artifact is placed directly in the
        // libraries directory.
        file = new File(launcher.getFileSystem().getLibrariesDir(), getFileName(libraryInfo));
        file.getParentFile().mkdirs();
    }

    public MinecraftVersionJson.LibraryInfo getLibraryInfo() {
        return libraryInfo;
    }

    /**
     * Takes the text after the final slash, so "a/b/c-1.0.jar" gives "c-1.0.jar". A path with no
     * slash is returned whole because lastIndexOf gives -1. Without an artifact, the library name
     * is used.
     */
    private String getFileName(MinecraftVersionJson.LibraryInfo lib) {
        if (lib.getDownloads().getArtifact() == null) {
            return lib.getName();
        }
        String path = lib.getDownloads().getArtifact().getPath();
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    @Override
    public String getName() {
        return libraryInfo.getName();
    }

    @Override
    public String getDisplayName() {
        return getFileName(libraryInfo);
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
    public boolean supportsChecksum(ChecksumType type) {
        if (type == ChecksumType.SHA1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isChecksumRetryable(ProcessListener.ChecksumCallbackStatus status) {
        if (status == ProcessListener.ChecksumCallbackStatus.SUCCESS) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isRetryAllowed() {
        return true;
    }

    @Override
    public ChecksumType getChecksumType() {
        return ChecksumType.SHA1;
    }

    @Override
    public String getChecksum(ChecksumType type) {
        if (type == ChecksumType.SHA1) {
            // Unlike getFileName, this method and getUrl, getSize and setSize read the artifact
            // with no null check. They therefore require a library that has one, which
            // InstallTaskBuilder checks before it creates this task.
            return libraryInfo.getDownloads().getArtifact().getSHA1();
        }
        return null;
    }

    @Override
    public URL getUrl() {
        try {
            return new URL(libraryInfo.getDownloads().getArtifact().getURLString());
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
        return libraryInfo.getDownloads().getArtifact().getSize();
    }

    @Override
    public void setSize(long size) {
        libraryInfo.getDownloads().getArtifact().setSize(size);
    }

    @Override
    public File getTargetFile() {
        return file;
    }

    @Override
    public void onStart(AbstractDownloader downloader) {
    }

    @Override
    public void onFailure(AbstractDownloader downloader) {
    }

    @Override
    public void onSuccess(AbstractDownloader downloader) {
        // Two checks must both pass: the library declares natives, and isNativeForPlatform finds
        // an entry for the current OS.
        if (libraryInfo.getNatives() == null) {
            return;
        }

        if (!isNativeForPlatform()) {
            return;
        }

        // Queue the platform natives once the library itself is in place
        downloader.execute(new NativeLibraryDownload(versionId, this, launcher));
    }

    /**
     * Solaris uses the Linux natives entry, and any other OS reports no natives.
     */
    private boolean isNativeForPlatform() {
        OperatingSystem os = OperatingSystem.current();

        if (os == OperatingSystem.WINDOWS) {
            return libraryInfo.getNatives().getWindows() != null;
        } else if (os == OperatingSystem.OSX) {
            return libraryInfo.getNatives().getOSX() != null;
        } else if ((os == OperatingSystem.LINUX) || (os == OperatingSystem.SOLARIS)) {
            return libraryInfo.getNatives().getLinux() != null;
        } else {
            return false;
        }
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public int getRetryCount() {
        // Five retries, more than the three used by the asset index download.
        return 5;
    }

    @Override
    public void onCancelled(AbstractDownloader downloader) {
    }

}
