package stubs.updater;

// Stand-in for the launcher's updater program: it does nothing but exit.
public class UpdaterMain {

	public static void main(String[] args) {
		System.exit(0);
	}
}
