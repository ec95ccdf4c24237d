package stubs.game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import stubs.gamelib.GameLib;

// Stand-in for the game's main class: prints and records the arguments it got, uses the library jar, then runs the in-game part.
public class GameMain {

	public static void main(String[] args) throws Exception {
		System.out.println("[GameMain] Argümanlar:");
		String name = null;
		File gameDir = null;
		for (int i = 0; i < args.length; i++) {
			System.out.println("  " + args[i]);
			if (i + 1 < args.length && args[i].equals("--username")) {
				name = args[i + 1];
			} else if (i + 1 < args.length && args[i].equals("--gameDir")) {
				gameDir = new File(args[i + 1]);
			}
		}

		if (gameDir != null) {
			gameDir.mkdirs();
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(gameDir, "launch-args.txt")), StandardCharsets.UTF_8);
			try {
				for (String arg : args) {
					writer.write(arg);
					writer.write('\n');
				}
			} finally {
				writer.close();
			}
		}

		System.out.println("[GameMain] " + GameLib.greeting(name));
		InGame.start(args);
	}
}
