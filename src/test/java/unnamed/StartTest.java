package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import network.sonoyuncu.launcher.profile.Profile;
import network.sonoyuncu.launcher.profile.ProfileLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	/**
	 * Shared by both tests. It is set once in start, so the tests see the modules of the same
	 * launcher.
	 */
	private static Launcher launcher;

	@BeforeClass
	public static void start() throws Exception {
		launcher = TestSession.start();
	}

	@Test
	public void reachesLoginStepOneWithDefaultProfileAndModules() throws Exception {
		LauncherFrame frame = TestSession.frame();
		assertTrue(frame.isShowing());
		// Only step one is showing: the first FlatButton found in the content pane, with no name
		// field and no play button yet.
		assertTrue(Ui.find(frame.getContentPane(), FlatButton.class).isShowing());
		assertFalse(frame.usernameField.isShowing());
		assertFalse(frame.playButton.isShowing());

		// With no profile in the fresh home folder, the launcher saves defaults, and maxram equals
		// the machine's allocation limit, which must be positive.
		Profile saved = Profile.load(TestSession.baseDir());
		assertEquals("Varsayilan", saved.getNick());
		assertEquals("1.8.9", saved.getVersion());
		assertFalse(saved.getSnapshotBox());
		assertTrue(saved.getPublicGameDirBox());
		assertEquals(MemoryUtils.getMaxAllocationMb(), saved.getMaxram());
		assertTrue(saved.getMaxram() > 0);

		String[] modules = { "HttpURLHandlerModule", "SOAuthModule", "SystemTrayModule", "MinecraftNetworkModule", "PluginMessageModule" };
		for (String name : modules) {
			assertTrue(name, launcher.getModuleManager().hasModule(name));
		}
		assertTrue(launcher.getModuleManager().getModule("SOAuthModule").isEnabled());
		assertTrue(new File(TestSession.baseDir(), "logs").isDirectory());
	}

	@Test
	public void profileLoaderKeepsReplacesOrDeletes() throws Exception {
		File dir = Files.createTempDirectory("profile").toFile();
		File json = new File(dir, "profile.json");

		// A valid profile is kept as written, including a snapshot version and its own maxram of
		// 2048.
		write(json, "{\"nick\":\"Steve_01\",\"version\":\"15w14a\",\"snapshotBox\":true,\"publicGameDirBox\":false,\"maxram\":2048}");
		Profile kept = new ProfileLoader(launcher, dir).loadProfile();
		assertEquals("Steve_01", kept.getNick());
		assertEquals("15w14a", kept.getVersion());
		assertEquals(Long.valueOf(2048), kept.getMaxram());

		// An unknown version does not reject the profile. Only the version is replaced, with
		// 1.8.9.
		write(json, "{\"nick\":\"Steve_01\",\"version\":\"0.0.1-yok\",\"snapshotBox\":true,\"publicGameDirBox\":false,\"maxram\":2048}");
		assertEquals("1.8.9", new ProfileLoader(launcher, dir).loadProfile().getVersion());

		// An empty nick makes loadProfile return null and delete profile.json.
		write(json, "{\"nick\":\"\",\"version\":\"1.8.9\",\"snapshotBox\":true,\"publicGameDirBox\":false,\"maxram\":2048}");
		assertNull(new ProfileLoader(launcher, dir).loadProfile());
		assertFalse(json.exists());

		// An extra key, here "eski", is treated like a bad profile: null is returned and the file
		// is deleted.
		write(json, "{\"nick\":\"Steve_01\",\"version\":\"1.8.9\",\"snapshotBox\":true,\"publicGameDirBox\":false,\"maxram\":2048,\"eski\":1}");
		assertNull(new ProfileLoader(launcher, dir).loadProfile());
		assertFalse(json.exists());
	}

	/**
	 * Overwrites the whole file as UTF-8, so each case starts from only the JSON given.
	 */
	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

}
