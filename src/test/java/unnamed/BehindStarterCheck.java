package unnamed;

/**
 * Starts the launcher where Bootstrap2.main goes on after its starter check. With the argument
 * "answer", a daemon thread answers the first dialog and prints its text.
 */
public class BehindStarterCheck {

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("answer")) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						System.out.println("DIALOG " + Ui.answerDialog(true));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}
		TrustAllManager.trustAllCertificates();
		Bootstrap2.launcher = new Launcher();
	}

}
