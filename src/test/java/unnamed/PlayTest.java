/*
 * Runs a full member play and then direct installs against the test web server. It checks what
 * lands on disk, what is passed to the game and which texts the footer showed. The event queue
 * pushed in start records the footer text after every dispatched event into shown, so short-lived
 * statuses can be asserted afterwards. The tests depend on their name order: a_ installs the
 * client, b_ reuses and then corrupts it, and c_ supplies a version description with a wrong hash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.google.common.io.ByteStreams;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// A member's play; later installs are joined as the program joins them, with the window's LaunchController.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	/**
	 * These are set once in start and shared by the ordered tests. The existence of launchArgs
	 * marks a launch, and client is the installed client file.
	 */
	private static Launcher launcher;
	private static LauncherFrame frame;
	private static File base;
	private static File launchArgs;
	private static File client;
	/** Every footer text shown, read after each event the Swing thread runs. */
	private static final Set<String> shown = ConcurrentHashMap.newKeySet();

	@BeforeClass
	public static void start() throws Exception {
		launcher = TestSession.start();
		TestSession.login();
		frame = TestSession.frame();
		base = TestSession.baseDir();
		launchArgs = new File(base, "game-directories/public/launch-args.txt");
		client = new File(base, "versions/1.8.9/1.8.9.bin");
		// The pushed queue becomes the system queue, so every later event passes through this
		// override. The footer is read after super.dispatchEvent, so it reflects that event's
		// effect.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
			@Override
			protected void dispatchEvent(AWTEvent event) {
				super.dispatchEvent(event);
				try {
					shown.add(Ui.status(frame.fileStatus));
				} catch (Exception ex) {
					// Rethrown unchecked because dispatchEvent cannot throw checked exceptions.
					throw new IllegalStateException(ex);
				}
			}
		});
	}

	@Test
	public void a_memberPlayInstallsAndRunsEncryptedGame() throws Exception {
		// The updater's timestamp and request count are kept to show the play neither rewrote nor
		// downloaded it.
		File updater = TestSession.putCurrentUpdater();
		long updaterStamp = updater.lastModified();
		int updaterRequests = TestSession.web.requestCount("/files/updater.jar");

		TestSession.play();
		Ui.waitFor("launch-args.txt", () -> launchArgs.exists() && launchArgs.length() > 0);

		List<String> lines = Files.readAllLines(launchArgs.toPath(), StandardCharsets.UTF_8);
		Map<String, String> args = new HashMap<String, String>();
		// Lines are paired as flag and value, and an unpaired last line is ignored. For example,
		// [--username, X, --version, 1.8.9] maps --username to X and --version to 1.8.9.
		for (int i = 0; i + 1 < lines.size(); i += 2) {
			args.put(lines.get(i), lines.get(i + 1));
		}
		// The expected id is the name-based UUID of "OfflinePlayer:" followed by the user, with
		// its dashes removed.
		String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + TestSession.USER).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		assertEquals(TestSession.USER, args.get("--username"));
		assertEquals("1.8.9", args.get("--version"));
		assertEquals(launchArgs.getParentFile().getAbsolutePath(), args.get("--gameDir"));
		assertEquals(new File(base, "assets").getAbsolutePath(), args.get("--assetsDir"));
		assertEquals("1.8", args.get("--assetIndex"));
		assertEquals(uuid, args.get("--uuid"));
		// The token must be filled in: not empty, and with no unreplaced ${...} placeholder left.
		assertFalse(args.get("--accessToken").isEmpty() || args.get("--accessToken").contains("${"));
		assertEquals("{}", args.get("--userProperties"));
		assertEquals("legacy", args.get("--userType"));
		assertEquals("release", args.get("--versionType"));

		// The client hash comes from the version description the server serves, and the file on
		// disk must match it.
		String clientSha1 = servedVersion().getAsJsonObject("downloads").getAsJsonObject("client").get("sha1").getAsString();
		assertEquals(clientSha1, FileHelper.computeSha1(client));
		assertEquals("onGamePreInstall", stubs.AuthStandIn.lastJsonEvent());
		assertTrue(stubs.AuthStandIn.lastJsonData().contains(clientSha1));
		// No .jar is left in the version folder; the client stays as the .bin file checked above.
		assertFalse(new File(base, "versions/1.8.9/1.8.9.jar").exists());
		assertTrue(new File(base, "libraries/gamelib-1.0.jar").isFile());
		assertTrue(new File(base, "assets/indexes/1.8.json").isFile());
		JsonObject index = JsonParser.parseString(read("/indexes/1.8.json")).getAsJsonObject();
		// Asset objects are stored by hash, in a folder named by the first two characters of the
		// hash. The 1.8 copy under the readable name must exist as well.
		String hash = index.getAsJsonObject("objects").getAsJsonObject("lang/tr_tr.lang").get("hash").getAsString();
		assertTrue(new File(base, "assets/objects/" + hash.substring(0, 2) + "/" + hash).isFile());
		assertTrue(new File(base, "assets/1.8/lang/tr_tr.lang").isFile());
		// The footer must have shown the file count reaching 5 of 5.
		assertTrue(shown.contains("Dosyalar indiriliyor 5/5"));

		// The client is decrypted in memory; the library comes from the class path the launcher built.
		ClassLoader game = launcher.getGameLauncherThread().getContextClassLoader();
		// The game thread's context loader must be the encrypted loader. The game class is served
		// under its own URL protocol, and the library class is defined by that same loader.
		assertTrue(game instanceof EncryptedClassLoader);
		assertEquals("so-minecraft", game.getResource("stubs/game/GameMain.class").getProtocol());
		assertSame(game, game.loadClass("stubs.gamelib.GameLib").getClassLoader());
		// The launcher window is no longer displayable once the game is running.
		assertFalse(frame.isDisplayable());

		assertEquals(updaterStamp, updater.lastModified());
		assertEquals(updaterRequests, TestSession.web.requestCount("/files/updater.jar"));
	}

	@Test
	public void b_secondRunSkipsMatchingFilesAndCorruptedClientIsDownloadedAgain() throws Exception {
		// The same served description is used, and request counts are recorded before installing
		// again.
		MinecraftVersionJson json = MinecraftVersionJson.loadFrom(TestSession.web.getBaseUrl() + "/versions/1.8.9.json");
		int clientRequests = TestSession.web.requestCount("/files/game.bin");
		int libraryRequests = TestSession.web.requestCount("/files/gamelib.jar");
		install(json);
		Ui.waitFor("second launch", () -> launchArgs.exists());
		// Unchanged counts show that files with matching hashes were kept and not downloaded
		// again.
		assertEquals(clientRequests, TestSession.web.requestCount("/files/game.bin"));
		assertEquals(libraryRequests, TestSession.web.requestCount("/files/gamelib.jar"));

		// The client is overwritten with wrong bytes. The next install must fetch it exactly once
		// more and restore the expected hash.
		Files.write(client.toPath(), "bozuk".getBytes(StandardCharsets.UTF_8));
		install(json);
		Ui.waitFor("third launch", () -> launchArgs.exists());
		assertEquals(clientRequests + 1, TestSession.web.requestCount("/files/game.bin"));
		assertEquals(json.getDownload("client").getSHA1(), FileHelper.computeSha1(client));
		// Ensures the recording queue has dispatched pending events before shown is checked.
		flushEdt();
		assertTrue(shown.contains("Dosya geçersiz 1.8.9.bin"));
	}

	@Test
	public void c_wrongSha1InVersionJsonFailsTheClientFile() throws Exception {
		JsonObject version = servedVersion();
		// The expected client hash is replaced with a value the served bytes do not match. The
		// description is parsed with the same Expose-only Gson setup.
		version.getAsJsonObject("downloads").getAsJsonObject("client").addProperty("sha1", "0000000000000000000000000000000000000000");
		MinecraftVersionJson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(version, MinecraftVersionJson.class);
		// The thread left by b_ is kept to show that no new launch replaced it.
		GameLauncherThread before = launcher.getGameLauncherThread();
		install(json);
		flushEdt();
		assertTrue(shown.contains("İndirilemedi 1.8.9.bin"));
		// The failed client is not left on disk and no launch happens.
		assertFalse(client.exists());
		assertFalse(launchArgs.exists());
		assertSame(before, launcher.getGameLauncherThread());
	}

	/**
	 * Installs as LauncherActionHandler joins it, with the key from user details, then waits until the
	 * main loop has run what the install handed it. launch-args.txt is removed first.
	 */
	private static void install(MinecraftVersionJson json) throws Exception {
		// key.get() reads whatever the callback has set by the time requestUserDetails returns.
		launchArgs.delete();
		final AtomicReference<String> key = new AtomicReference<String>();
		launcher.getUserDetailsClient().requestUserDetails(TestSession.USER, (success, code, value) -> key.set(value));
		MinecraftAssetsJson assets = MinecraftAssetsJson.loadFrom(launcher, json.getAssetIndex());
		// The window's LaunchController receives this install's progress, which is how its footer
		// texts reach shown.
		VersionInstaller installer = new VersionInstaller(json, assets, frame.getLaunchController(), true, key.get());
		installer.initialize(launcher);
		installer.start();
		// Waits up to 20 seconds for a task queued on the main loop to run.
		CountDownLatch ran = new CountDownLatch(1);
		launcher.getMainLoop().invokeLater(ran::countDown);
		assertTrue(ran.await(20, TimeUnit.SECONDS));
	}

	private static void flushEdt() throws Exception {
		// An empty task on the Swing thread: once it has run, events queued ahead of it have been
		// dispatched and recorded.
		Ui.onEdt(() -> {
		});
	}

	private static JsonObject servedVersion() throws Exception {
		return JsonParser.parseString(read("/versions/1.8.9.json")).getAsJsonObject();
	}

	/**
	 * Reads a path from the test web server as UTF-8 text; the stream is closed by
	 * try-with-resources.
	 */
	private static String read(String path) throws Exception {
		try (InputStream in = new URL(TestSession.web.getBaseUrl() + path).openStream()) {
			return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
		}
	}

}
