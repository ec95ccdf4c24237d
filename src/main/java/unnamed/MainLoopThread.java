package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The launcher's main loop: runs the tasks handed to invokeLater one at a time, in order.
 */
public class MainLoopThread extends Thread {

	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private volatile boolean running;

	public MainLoopThread(Launcher launcher) {
		setName("Launcher Main Loop");
		setDaemon(true);
	}

	public void startLoop() {
		running = true;
		start();
	}

	public void stopLoop() {
		running = false;
		interrupt();
	}

	public void invokeLater(Runnable task) {
		tasks.add(task);
	}

	@Override
	public void run() {
		while (running) {
			try {
				tasks.take().run();
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

}
