package unnamed;

/**
 * A task that runs once on the launcher: onEvent does the work, onComplete follows it.
 */
public abstract class ProgressHandler {

	private Launcher launcher;

	public void initialize(Launcher launcher) {
		this.launcher = launcher;
	}

	public void start() {
		onEvent(launcher);
		onComplete();
	}

	public abstract void onEvent(Launcher launcher);

	public abstract void onComplete();

}
