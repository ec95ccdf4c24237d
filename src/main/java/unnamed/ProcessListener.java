/*
 * Callbacks a downloader makes while it works: onStart, then progress and checksum events through
 * onProcess, then onFinish with the result. onProcess may throw DownloadCancelledException, and
 * isCancelled lets the downloader poll for cancellation.
 */
package unnamed;

import java.util.HashMap;

/**
 * Receives the progress of a downloader. LaunchController is its one implementation.
 */
public interface ProcessListener {

	void onProcess(AbstractDownloader downloader, ProcessType type, ProcessInfo info, Downloadable file)
			throws DownloadCancelledException;

	void onFinish(AbstractDownloader downloader, boolean success);

	void onStart(AbstractDownloader downloader);

	boolean isCancelled();

	void onCancel();

	/**
	 * DOWNLOADER_* values concern the queue of files, CHECKSUM_* values the check of one file, and
	 * DOWNLOAD_* values the transfer of one file.
	 */
	enum ProcessType {
		DOWNLOADER_INFO, DOWNLOADER_NEXT_FILE, CHECKSUM_CHECK_START, CHECKSUM_CHECK_FINISH, CHECKSUM_CHECK_FAIL,
		DOWNLOAD_START, DOWNLOAD_FINISH, DOWNLOAD_CONNECTION_ERROR, DOWNLOAD_FINISH_FAIL, DOWNLOAD_CANCELLED,
		DOWNLOAD_INFO_CHANGE
	}

	enum ChecksumCallbackStatus {
		SUCCESS, FAIL, CALLBACK_HANDLE_EXCEPTION
	}

	/**
	 * Keys: downloader_queueSize, downloader_currentIndex (from 1), lastChangedInfo,
	 * download_fileSize, download_downloadedBytes.
	 */
	class ProcessInfo extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

}
