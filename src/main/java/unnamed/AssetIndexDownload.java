/*
 * Describes the download of one asset index JSON file for the downloader. The URL, SHA-1 checksum
 * and size all come from the wrapped AssetIndex entry, and the target file is fixed once in the
 * constructor through resolveFile. Other code can call resolveFile to find the same file without
 * building a download. The lifecycle callbacks are empty, so a finished download triggers no
 * follow-up work.
 */
package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class AssetIndexDownload implements Downloadable {

    /**
     * Source of the ID, URL, checksum and size reported here; setSize forwards to it.
     */
    private MinecraftVersionJson.AssetIndex assetIndex;
    private File file;

    public AssetIndexDownload(MinecraftVersionJson.AssetIndex assetIndex, Launcher launcher) {
        this.assetIndex = assetIndex;

        file = resolveFile(launcher, assetIndex);
    }

    /**
     * The path is the asset indexes directory plus the index ID with a .json suffix; an ID of
     * "abc" gives "abc.json" in that directory.
     */
    public static File resolveFile(Launcher launcher, MinecraftVersionJson.AssetIndex assetIndex) {
        return new File(launcher.getFileSystem().getAssetIndexesDir(), assetIndex.getID() + ".json");
    }

    @Override
    public String getName() {
        return assetIndex.getID();
    }

    @Override
    public String getDisplayName() {
        return assetIndex.getID();
    }

    @Override
    public boolean isNotifiable() {
        return false;
    }

    @Override
    public boolean shouldRetry(ChecksumError error) {
        return false;
    }

    @Override
    public boolean hasChecksum() {
        return true;
    }

    /**
     * Only SHA-1 is accepted, which matches getChecksumType and getChecksum.
     */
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
        // Any type other than SHA1 yields null, so a caller should check supportsChecksum first.
        if (type == ChecksumType.SHA1) {
            return assetIndex.getSHA1();
        }
        return null;
    }

    @Override
    public URL getUrl() {
        // A malformed URL string is logged, and the method returns null instead of throwing.
        try {
            return new URL(assetIndex.getURLString());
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
        return assetIndex.getSize();
    }

    @Override
    public void setSize(long size) {
        assetIndex.setSize(size);
    }

    @Override
    public File getTargetFile() {
        return file;
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public int getRetryCount() {
        // A fixed retry count of 3, lower than the 5 that library downloads use.
        return 3;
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
    }
}
