package unnamed;

import java.io.File;

/** Runs the updater check in a process of its own and prints what its bridge hears. */
public class UpdaterChild {

	public static void main(String[] args) {
		new UpdaterManager(new File(args[0])).updateLauncher(new UpdaterManager.UserBridge() {
			@Override
			public boolean requestPermission() {
				return true;
			}

			@Override
			public void onDownloadStart() {
				System.out.println("START");
			}

			@Override
			public void onDownloadProgress(int totalRead, int total) {
			}

			@Override
			public void onDownloadComplete() {
				System.out.println("COMPLETE");
			}

			@Override
			public void onDownloadFailed() {
				System.out.println("FAILED");
			}

			@Override
			public void onLaunchStarted() {
				System.out.println("LAUNCH FAILED");
			}
		});
		System.out.println("RETURNED");
		System.exit(3);
	}

}
