package unnamed;

public class Globals {

	// The updater version this launcher knows; none is set, so a bootstrap file that names a
	// version always gets the updater downloaded again.
	public static String updaterVersion;

}
