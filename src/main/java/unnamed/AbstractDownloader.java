/*
 * Downloads a Downloadable's URL to its target file and reports progress to registered listeners.
 * execute calls downloadSafe, which calls download. download checks any existing file's checksum
 * first and skips the transfer on a match. Otherwise it streams the body to disk and verifies the
 * checksum again. Along the way it fires ProcessType events and calls the downloadable's start,
 * success, failure and cancel hooks. A DownloadCancelledException thrown by a listener's onProcess
 * aborts the current step and produces the cancelled result.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.ProcessListener.ChecksumCallbackStatus;
import unnamed.ProcessListener.ProcessType;

public abstract class AbstractDownloader {
    private static final int BUFFER_SIZE = 1024;
    /**
     * These result objects carry no exception and are shared by every call, so callers get the
     * same instance for the same outcome.
     */
    private final DownloadResult successWithoutDownloadResult = new DownloadResult(
            DownloadResultType.SUCCESS_WITHOUT_DOWNLOAD, null);
    private final DownloadResult checksumDeleteFailedResult = new DownloadResult(
            DownloadResultType.CHECKSUM_FILE_DELETE_EXCEPTION, null);
    private final DownloadResult successResult = new DownloadResult(DownloadResultType.SUCCESS, null);
    private final DownloadResult writeFailedResult = new DownloadResult(DownloadResultType.DOWNLOAD_WRITE_FILE_EXCEPTION,
            null);
    private final DownloadResult invalidHttpResponseResult = new DownloadResult(
            DownloadResultType.INVALID_HTTP_RESPONSE_CODE, null);
    private final DownloadResult invalidHttpsResponseResult = new DownloadResult(
            DownloadResultType.INVALID_HTTPS_RESPONSE_CODE, null);
    private final DownloadResult cancelledResult = new DownloadResult(DownloadResultType.DOWNLOAD_CANCEL_REQESTED, null);

    /**
     * Listeners are notified in the order they were added.
     */
    private List<ProcessListener> listeners;

    {
        listeners = new ArrayList<ProcessListener>();
    }

    /**
     * Duplicates are detected with equals through contains, so a listener equal to one already
     * registered is ignored.
     */
    public void addListener(ProcessListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProcessListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * If the downloadable is not notifiable the process event will not be sent.
     */
    protected void fireProcess(ProcessType type, ProcessListener.ProcessInfo info, Downloadable downloadable)
            throws DownloadCancelledException {
        // A DownloadCancelledException from any listener propagates at once, so listeners later in
        // the list do not receive that event.
        if ((listeners == null || listeners.isEmpty())) {
            return;
        }

        if (!downloadable.isNotifiable()) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProcess(this, type, info, downloadable);
        }
    }

    /**
     * Notifies all listeners without a downloadable.
     */
    protected void fireProcess(ProcessType type, ProcessListener.ProcessInfo info) throws DownloadCancelledException {
        // Unlike the other overload, this one skips the notifiable check and passes a null
        // downloadable. An empty list just runs the loop zero times.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProcess(this, type, info, null);
        }
    }

    /**
     * Notifies listeners' finish callbacks.
     */
    protected void notifyFinished(boolean success) {
        if ((listeners == null || listeners.isEmpty())) {
            return;
        }

        // Each listener's exception is logged and swallowed, so one failing listener does not stop
        // the rest from being told.
        try {
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    listeners.get(i).onFinish(this, success);
                } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }
            }
        } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }

    /**
     * Notifies listeners' start callbacks.
     */
    protected void notifyCompleted() {
        if ((listeners == null || listeners.isEmpty())) {
            return;
        }

        try {
            // As in notifyFinished, a failure in one listener is logged and the loop moves on to
            // the next.
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    listeners.get(i).onStart(this);
                } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }
            }
        } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }

    public abstract boolean needsDownload();

    public abstract void prepare();

    /**
     * download using Downloadable
     * 
     * @param downloadable
     * @return DownloadResult that contains status
     */
    protected DownloadResult download(Downloadable downloadable) throws Exception {
        try {
            downloadable.onStart(this);

            File targetFile = downloadable.getTargetFile();
            ProcessListener.ProcessInfo info = new ProcessListener.ProcessInfo();

            // An existing file is checked with no callback. The status is therefore SUCCESS only
            // when the hash matches or the downloadable declares no checksum; in the second case
            // the file is accepted without a download.
            if (targetFile.exists()) {
                fireProcess(ProcessType.CHECKSUM_CHECK_START, info, downloadable);
                ChecksumCallbackStatus status = verifyChecksum(downloadable, null);

                if (status == ChecksumCallbackStatus.SUCCESS) {
                    downloadable.onSuccess(this);
                    fireProcess(ProcessType.CHECKSUM_CHECK_FINISH, info, downloadable);
                    return successWithoutDownloadResult;
                } else if (!downloadable.isChecksumRetryable(status)) {
                    // delete() runs first, so retry is only considered after the file is gone. The
                    // recursive call then finds no file and goes straight to the transfer. If
                    // delete fails, the checksum-delete result is returned.
                    if (targetFile.delete() && downloadable.isRetryAllowed()) {
                        fireProcess(ProcessType.CHECKSUM_CHECK_FAIL, info, downloadable);
                        return download(downloadable);
                    }

                    downloadable.onFailure(this);
                    fireProcess(ProcessType.CHECKSUM_CHECK_FAIL, info, downloadable);
                    return checksumDeleteFailedResult;
                }
            }

            fireProcess(ProcessType.DOWNLOAD_START, info, downloadable);
            URLConnection connection = downloadable.getUrl().openConnection();
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            // -1 means the size is unknown until the downloadable reports one or the server sends
            // a positive content length.
            long fileSize = -1;

            if (downloadable.hasKnownSize()) {
                fileSize = downloadable.getSize();
            }

            // Only a 5000 ms read timeout is set; the connect timeout keeps the connection's
            // default.
            connection.setReadTimeout(5000);
            connection.connect();

            // A status other than 200 ends the download with a failure result. Any other exception
            // while reading the code is logged, and the download continues to the body.
            try {
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();

                    if (code != 200) {
                        closeQuietly(bis, fos);
                        downloadable.onFailure(this);
                        fireProcess(ProcessType.DOWNLOAD_CONNECTION_ERROR, info, downloadable);
                        return invalidHttpResponseResult;
                    }
                } else if (connection instanceof HttpsURLConnection) {
                    int code = ((HttpsURLConnection) connection).getResponseCode();

                    if (code != 200) {
                        closeQuietly(bis, fos);
                        downloadable.onFailure(this);
                        fireProcess(ProcessType.DOWNLOAD_CONNECTION_ERROR, info, downloadable);
                        return invalidHttpsResponseResult;
                    }
                }
            } catch (DownloadCancelledException e) {
                throw e;
            } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            }

            // The result of mkdirs is not checked. If the directory cannot be made, the
            // FileOutputStream constructor below throws.
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }

            boolean written = false;

            try {
                bis = new BufferedInputStream(connection.getInputStream());
                // FileOutputStream truncates an existing target, so a retryable checksum failure
                // overwrites the old content.
                fos = new FileOutputStream(targetFile);

                if (connection instanceof HttpURLConnection) {
                    // getContentLength returns -1 when the length is unknown. Only a positive
                    // value replaces fileSize and is stored through setSize.
                    int size = (((HttpURLConnection) connection).getContentLength());

                    if (size > 0) {
                        fileSize = size;
                        downloadable.setSize(fileSize);
                    }
                } else if (connection instanceof HttpsURLConnection) {
                    int size = (((HttpsURLConnection) connection).getContentLength());

                    if (size > 0) {
                        fileSize = size;
                        downloadable.setSize(fileSize);
                    }
                }

                // One info map is reused for every event. Each put overwrites its key, and
                // lastChangedInfo names the key that just changed.
                info.put("lastChangedInfo", "action_fileSizeChanged");
                info.put("download_fileSize", fileSize);

                fireProcess(ProcessType.DOWNLOAD_INFO_CHANGE, info, downloadable);

                byte[] buffer = new byte[BUFFER_SIZE];
                int size;
                long downloaded = 0;

                // An event fires per read of up to 1024 bytes. For example, reads of 1024, 1024
                // and 500 bytes report running totals of 1024, 2048 and 2548. A cancel thrown here
                // leaves written false.
                while ((size = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    fos.write(buffer, 0, size);
                    downloaded += size;
                    info.put("lastChangedInfo", "action_downloadedBytesChanged");
                    info.put("download_downloadedBytes", downloaded);
                    fireProcess(ProcessType.DOWNLOAD_INFO_CHANGE, info, downloadable);
                }
                // Set only after the stream has hit end of input. Any exception from the loop
                // skips this line, and the finally block then removes the partial file.
                written = true;
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }

                // A cancelled or broken write leaves no partial file behind.
                if (!written && fos != null) {
                    targetFile.delete();
                }
            }

            // This is reached only when the copy loop finished. Read and write exceptions other
            // than cancellation leave download entirely and are handled by downloadSafe.
            if (!targetFile.exists()) {
                downloadable.onFailure(this);
                fireProcess(ProcessType.DOWNLOAD_FINISH_FAIL, info, downloadable);
                return writeFailedResult;
            }

            // A mismatch after a fresh download deletes the file and returns the same result used
            // when an existing bad file cannot be replaced.
            ChecksumCallbackStatus status = verifyChecksum(downloadable, null);

            if (status != ChecksumCallbackStatus.SUCCESS) {
                targetFile.delete();
                downloadable.onFailure(this);
                fireProcess(ProcessType.DOWNLOAD_FINISH_FAIL, info, downloadable);
                return checksumDeleteFailedResult;
            }

            downloadable.onSuccess(this);
            fireProcess(ProcessType.DOWNLOAD_FINISH, info, downloadable);
            return successResult;
        } catch (DownloadCancelledException e) {
            // Cancellation is reported with null info. Listener exceptions are ignored here, so
            // onCancelled always runs.
            try {
                fireProcess(ProcessType.DOWNLOAD_CANCELLED, null, downloadable);
            } catch (Exception ex) {
                // ignore
            }
            downloadable.onCancelled(this);
            return cancelledResult;
        }
    }

    /**
     * Null entries are skipped, and failures from close are swallowed so every remaining entry
     * still gets closed.
     */
    private void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (int i = 0; i < closeables.length; i++) {
                try {
                    @SuppressWarnings("resource")
                    Closeable closeable = closeables[i];

                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Any exception other than cancellation is logged and wrapped in a fresh UNKNOWN_EXCEPTION
     * result. Callers therefore receive a result instead of an exception.
     */
    protected DownloadResult downloadSafe(Downloadable downloadable) {
        try {
            return download(downloadable);
        } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            return new DownloadResult(DownloadResultType.UNKNOWN_EXCEPTION, e);
        }
    }

    public DownloadResult execute(Downloadable downloadable) {
        return downloadSafe(downloadable);
    }

    /**
     * Compares the target file's checksum with the one the downloadable expects.
     * 
     * @return SUCCESS without a callback if the checksum matches
     */
    protected ChecksumCallbackStatus verifyChecksum(Downloadable downloadable, ChecksumCallback<Downloadable> callback) {
        // With a null callback the outcomes are as follows. A null downloadable, a missing file,
        // an empty expected hash or a mismatch gives FAIL. No checksum or a match gives SUCCESS.
        // The comparison is a case-sensitive String.equals against the computed hex.
        if (downloadable == null) {
            return invokeCallbackWithError(callback, downloadable, new NullPointerException(
                    "Downloadable can not be null!"));
        } else if (!downloadable.hasChecksum()) {
            return invokeCallback(callback, downloadable);
        }

        ChecksumType type = downloadable.getChecksumType();
        File target = downloadable.getTargetFile();

        if (target == null || !target.exists()) {
            return invokeCallbackWithError(callback, downloadable, (target == null ? new NullPointerException(
                    "Target file can not be null!") : new IllegalStateException("Target file doesn't exists!")));
        } else {
            String hash = downloadable.getChecksum(type);

            if (hash == null || hash.isEmpty()) {
                return invokeCallbackWithError(callback, downloadable,
                        new NullPointerException("Checksum can not be null!"));
            } else if (hash.equals(type.computeChecksum(target))) {
                return invokeCallback(callback, downloadable);
            } else {
                // On a mismatch the callback's onError gets a null exception and its returned
                // status is ignored; FAIL is returned regardless.
                invokeCallbackWithError(callback, downloadable, null);
                return ChecksumCallbackStatus.FAIL;
            }
        }
    }

    /**
     * handles errors from verifyChecksum
     */
    protected <T> ChecksumCallbackStatus invokeCallbackWithError(ChecksumCallback<T> callback, T downloadable, Exception e) {
        if (callback == null) {
            return ChecksumCallbackStatus.FAIL;
        } else {
            // The callback's own status is returned, and an exception thrown from the callback
            // becomes CALLBACK_HANDLE_EXCEPTION.
            try {
                return callback.onError(downloadable, e);
            } catch (Exception ex) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                return ChecksumCallbackStatus.CALLBACK_HANDLE_EXCEPTION;
            }
        }
    }

    /**
     * Calls Checksum Callback
     * 
     * @return the callback's status, SUCCESS if there is no callback
     */
    protected <T> ChecksumCallbackStatus invokeCallback(ChecksumCallback<T> callback, T downloadable) {
        if (callback == null) {
            return ChecksumCallbackStatus.SUCCESS;
        }

        try {
            return callback.verify(downloadable);
        } catch (Exception e) {
        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
            return ChecksumCallbackStatus.CALLBACK_HANDLE_EXCEPTION;
        }
    }

    /**
     * Within this class, only downloadSafe's UNKNOWN_EXCEPTION results carry a non-null exception.
     */
    public static class DownloadResult {
        private DownloadResultType type;
        private Exception exception;

        public DownloadResult(DownloadResultType type, Exception exception) {
            this.type = type;
            this.exception = exception;
        }

        public DownloadResultType getType() {
            return type;
        }

        public Exception getException() {
            return exception;
        }
    }

    public static enum DownloadResultType {
        UNKNOWN_EXCEPTION, INVALID_HTTP_RESPONSE_CODE, INVALID_HTTPS_RESPONSE_CODE, CHECKSUM_FILE_DELETE_EXCEPTION, CONNECTION_EXCEPTION, DOWNLOAD_EXCEPTION, DOWNLOAD_WRITE_FILE_EXCEPTION, DOWNLOAD_CANCEL_REQESTED, SUCCESS_WITHOUT_DOWNLOAD, SUCCESS;
    }
}
