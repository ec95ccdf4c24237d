package unnamed;

import java.io.File;
import java.net.URL;

public interface Downloadable {
    String getName();
    String getDisplayName();
    boolean isNotifiable();
    boolean shouldRetry(ChecksumError error);
    /**
     * @return true if {@link #getChecksum(ChecksumType) getChecksum} should be called
     */
    boolean hasChecksum();
    /**
     * @param type
     * @return true if target file's checksum type is supported
     */
    boolean supportsChecksum(ChecksumType type);
    boolean isChecksumRetryable(ProcessListener.ChecksumCallbackStatus status);
    /**
     * @return true if the file's size is known before downloading
     * @see #setSize(long)
     */
    boolean hasKnownSize();
    /**
     * @return the size of the downloadable
     */
    long getSize();
    /**
     * Sets the size of the file, e.g. from the content length of the response.
     * @param size
     * @see #getSize()
     */
    void setSize(long size);
    /**
     * @return the file that the {@link Downloadable#getUrl() URL} is downloaded to
     */
    File getTargetFile();
    ChecksumType getChecksumType();
    String getChecksum(ChecksumType type);
    URL getUrl();
    /**
     * @return true if downloading can be retried after a failed checksum check
     */
    boolean isRetryAllowed();
    boolean isResumable();
    int getRetryCount();
    void onCancelled(AbstractDownloader downloader);
    void onStart(AbstractDownloader downloader);
    void onFailure(AbstractDownloader downloader);
    void onSuccess(AbstractDownloader downloader);
}
