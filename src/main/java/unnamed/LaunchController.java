/*
 * Turns downloader events into progress-bar and status-text updates on the launcher window, and
 * starts the game once all downloads succeed. onProcess checks for a pending cancel on the calling
 * thread and posts each UI change to the Swing event thread. The processInfo captured from a
 * DOWNLOADER_INFO event is read by all later events. The progress bar gives every queued file 100
 * units. onFinish acts once per setVersionJson call, and onCancel only sets a flag that the next
 * onProcess call acts on.
 */
package unnamed;

import javax.swing.SwingUtilities;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class LaunchController implements ProcessListener {

	private LauncherFrame window;

	private Launcher launcher;
	
	private MinecraftVersionJson versionJson;

	/**
	 * Queue-level info from the latest DOWNLOADER_INFO event; events that arrive before one has
	 * been seen hit a null here, and the exception is caught and logged.
	 */
	private ProcessListener.ProcessInfo processInfo;
	
	/**
	 * Set by onCancel, read by the next onProcess, and cleared by resetUi and showStatus.
	 */
	private boolean cancelled = false;

	/**
	 * Keeps onFinish to a single run; only setVersionJson clears it.
	 */
	private boolean finished = false;
	
	public LaunchController(LauncherFrame window, Launcher launcher) {
		this.window = window;
		this.launcher = launcher;
	}

	public void setVersionJson(MinecraftVersionJson versionJson) {
		this.versionJson = versionJson;
		// A new version reopens onFinish for the next download run.
		this.finished = false;
	}

	@Override
	public void onProcess(final AbstractDownloader downloader, final ProcessType type,
			final ProcessInfo info, final Downloadable file) throws DownloadCancelledException {
		// Cancellation takes effect at the next event: the UI is reset, which also clears the
		// flag, and the exception is raised to the downloader.
		if(this.cancelled) {
			this.resetUi();
			throw new DownloadCancelledException();
		}
		
		// Swing components are updated only on the event thread, so every change is queued there;
		// the queued code runs later, which is why the parameters are final.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
                    if (type == ProcessType.DOWNLOADER_INFO) {
                        processInfo = info;

                        // Each file gets 100 units: a queue of 4 gives a range of 0 to 400.
                        window.progressBar.setRange(0L, 
                                100 * (Integer) processInfo.get("downloader_queueSize"));

                        String amount = processInfo.get("downloader_currentIndex") + "/" + processInfo.get("downloader_queueSize");
                        window.fileStatus.setTexts("Dosyalar indirilmeye hazırlanıyor", amount);
                    } else if (type == ProcessType.DOWNLOADER_NEXT_FILE) {
                        String amount = processInfo.get("downloader_currentIndex") + "/" + processInfo.get("downloader_queueSize");
                        window.fileStatus.setTexts("Dosyalar indiriliyor", amount);
                    } else if (type == ProcessType.CHECKSUM_CHECK_START) {
                        String amount = processInfo.get("downloader_currentIndex") + "/" + processInfo.get("downloader_queueSize");
                        window.fileStatus.setTexts(file.getDisplayName() + " kontrol ediliyor", amount);
                    } else if (type == ProcessType.CHECKSUM_CHECK_FINISH) {
                        // A checked file fills its whole slot: index 2 gives 200.
                        int value = 100 * (Integer) processInfo.get("downloader_currentIndex");
                        window.progressBar.setValue(value);
                    } else if (type == ProcessType.CHECKSUM_CHECK_FAIL) {
                        window.fileStatus.setTexts("Dosya geçersiz", file.getDisplayName());
                    } else if (type == ProcessType.DOWNLOAD_START) {
                        String amount = processInfo.get("downloader_currentIndex") + "/" + processInfo.get("downloader_queueSize");
                        window.fileStatus.setTexts(file.getDisplayName() + " indiriliyor", amount);
                    } else if (type == ProcessType.DOWNLOAD_FINISH) {
                        // A finished download likewise fills its slot up to 100 times the current
                        // index.
                        int value = 100 * (Integer) processInfo.get("downloader_currentIndex");
                        window.progressBar.setValue(value);
                    } else if (type == ProcessType.DOWNLOAD_CONNECTION_ERROR) {
                        window.fileStatus.setTexts("Bağlantı koptu", file.getDisplayName());
                    } else if (type == ProcessType.DOWNLOAD_FINISH_FAIL) {
                        window.fileStatus.setTexts("İndirilemedi", file.getDisplayName());
                    } else if (type == ProcessType.DOWNLOAD_CANCELLED) {
                        window.fileStatus.setTexts("İndirme işlemi iptal edildi.", "");
                    } else if (type == ProcessType.DOWNLOAD_INFO_CHANGE) {
                        // Only byte-count changes move the bar; other info changes and files of
                        // unknown size are ignored.
                        if (!((String)info.get("lastChangedInfo")).equalsIgnoreCase("action_downloadedBytesChanged")) {
                            return;
                        }
                        if (!file.hasKnownSize()) {
                            return;
                        }

                        long downloadedBytes = (Long)info.get("download_downloadedBytes");
                        long fileSize = (Long)info.get("download_fileSize");

                        // Position is the finished slots plus this file's percent: index 2 of 4 at
                        // 50 of 100 bytes gives 100 * (2 - 1) + 50 = 150 out of 400. With fileSize
                        // 0 the float division gives Infinity or NaN, which the int cast turns
                        // into Integer.MAX_VALUE or 0.
                        int percent = (int)(100.0F * (float)downloadedBytes / (float)fileSize);
                        int prev = 100 * ((Integer)processInfo.get("downloader_currentIndex") - 1);

                        int value = prev + percent;
                        window.progressBar.setValue(value);
                    }
				} catch (Exception ex) {
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				}
			}
			
		});
	}
	
	@Override
	public void onFinish(AbstractDownloader downloader, boolean success) {
		// A second call after finishing only logs and returns.
		if(this.finished) {
			LogManager.getRootLogger().info("DM: Evet biliyordum.");
			return;
		}
		
		this.finished = true;
		
		if(success) {
			// The downloader must be an InstallTaskBuilder here; its client jar and library tasks
			// supply the files the game is started with.
			final InstallTaskBuilder installTask = (InstallTaskBuilder) downloader;
			Runnable launchTask = new Runnable() {

				@Override
				public void run() {
					window.fileStatus.setTexts("Tüm işlemler tamamlandı", "Minecraft başlatılıyor");
					window.dispose();
					// Launch arguments are resolved from the stored versionJson only after the
					// window is disposed.
					final String[] args = new LaunchArgumentResolver(launcher)
							.resolvePlaceholders(versionJson).getArguments();
					GameLauncher.launch(launcher, versionJson, args, installTask.getClientJarTask(),
							GameLauncher.toFiles(installTask.getLibraryTasks())
					);
				}

			};

			// The launch is handed to the launcher's main loop instead of running on the thread
			// that reported the finish.
			launcher.getMainLoop().invokeLater(Tasks.wrap(launchTask));
		} else {
			// On failure the controls are restored and a visible error line is left in place.
			this.resetUi();
			this.window.fileStatus.setVisible(true);
			this.window.fileStatus.setTexts("Minecraft hazırlanamadı!", "");
			LogManager.getRootLogger().info("Minecraft hazırlanamadı!");
		}
	}
	
	@Override
	public void onStart(AbstractDownloader downloader) {
		this.resetUi();
		this.window.fileStatus.setTexts("İndirme işlemi iptal edildi.", "");
	}
	
	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void onCancel() {
		this.cancelled = true;
		this.window.fileStatus.setTexts("İndirme iptal ediliyor", "");
	}
	
	/**
	 * Called from onProcess before the cancel exception, and from onFinish and onStart; clearing
	 * cancelled here is what lets a new run go ahead after a cancel.
	 */
	private void resetUi() {
		this.cancelled = false;
		this.window.progressBar.setRange(0L, 100L);
		this.window.fileStatus.setVisible(false);
		this.window.fileStatus.setTexts("", "");
		this.window.playButton.setText("");
		this.window.playButton.setEnabled(true);
		this.window.navigationBar.setSecondaryEnabled(true);
	}

	/**
	 * Works like resetUi but keeps the status visible with the given texts and also clears the
	 * window's launching state; it posts to the event thread, so it can be called from any thread.
	 */
	public void showStatus(final String title, final String detail) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				cancelled = false;
				window.progressBar.setRange(0L, 100L);
				window.fileStatus.setVisible(true);
				window.fileStatus.setTexts(title, detail);
				window.playButton.setText("");
				window.playButton.setEnabled(true);
				window.navigationBar.setSecondaryEnabled(true);
				window.setLaunching(false);
			}
			
		});
	}
	
}
