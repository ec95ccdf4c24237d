package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class Tasks {

	// A task that fails is logged, so the loop that runs it goes on.
	public static Runnable wrap(final Runnable task) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception ex) {
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				}
			}
		};
	}

}
