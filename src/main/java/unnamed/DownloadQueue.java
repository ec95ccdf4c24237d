package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

/**
 * Runs the queued downloads one after another. needsDownload runs the whole queue and tells
 * whether every file is in place.
 */
public abstract class DownloadQueue extends AbstractDownloader {

	private List<Downloadable> queue = new ArrayList<Downloadable>();

	public void addDownloadable(Downloadable downloadable) {
		queue.add(downloadable);
	}

	@Override
	public boolean needsDownload() {
		ProcessListener.ProcessInfo info = new ProcessListener.ProcessInfo();
		info.put("downloader_queueSize", queue.size());
		info.put("downloader_currentIndex", 1);
		boolean success = true;
		try {
			fireProcess(ProcessListener.ProcessType.DOWNLOADER_INFO, info);
			for (int i = 0; i < queue.size(); i++) {
				info.put("downloader_currentIndex", i + 1);
				fireProcess(ProcessListener.ProcessType.DOWNLOADER_NEXT_FILE, info);
				DownloadResult result = execute(queue.get(i));
				if (result.getType() == DownloadResultType.DOWNLOAD_CANCEL_REQESTED) {
					throw new DownloadCancelledException();
				}
				if (result.getType() != DownloadResultType.SUCCESS && result.getType() != DownloadResultType.SUCCESS_WITHOUT_DOWNLOAD) {
					LogManager.getRootLogger().warn(queue.get(i).getName() + " indirilemedi: " + result.getType());
					success = false;
				}
			}
		} catch (DownloadCancelledException e) {
			// The finish callback runs first, so the cancel message is the last one shown.
			notifyFinished(false);
			notifyCompleted();
			return false;
		}
		notifyFinished(success);
		return success;
	}

}
