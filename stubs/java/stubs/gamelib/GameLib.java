package stubs.gamelib;

// Stand-in for a game library jar: the game stand-in calls it to show that the library class path works.
public class GameLib {

	public static String greeting(String name) {
		return "Merhaba " + name + ", oyun kütüphanesi yüklendi.";
	}
}
