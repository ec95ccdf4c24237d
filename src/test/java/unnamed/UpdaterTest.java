/*
 * Tests the launcher's updater check in name order after one shared start and login. Test a makes
 * the updater download fail through a checksum override, then expects an error dialog and the game
 * install to go on. Test b clears the override and runs UpdaterChild in a JVM of its own. Output
 * of START, COMPLETE and code 0 shows the process ended inside updateLauncher. If updateLauncher
 * returned instead, UpdaterChild would print RETURNED and exit with 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdaterTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSession.start();
		TestSession.login();
	}

	@Test
	public void a_wrongChecksumShowsErrorAndPlayGoesOn() throws Exception {
		TestSession.web.setUpdaterChecksumOverride("0000000000000000000000000000000000000000");
		Ui.click(TestSession.frame().playButton);
		assertTrue(Ui.answerDialog(true).startsWith("Hata: Güncelleyici indirilirken bir hata oluştu!"));
		TestSession.answerJavaNotice();
		// A request for game.bin proves the play went on after the failed update.
		Ui.waitFor("install goes on", () -> TestSession.web.requestCount("/files/game.bin") > 0);
	}

	@Test
	public void b_missingUpdaterIsDownloadedStartedAndLauncherExits() throws Exception {
		TestSession.web.setUpdaterChecksumOverride(null);
		// The count is read first so that exactly one new download of updater.jar can be checked.
		int requests = TestSession.web.requestCount("/files/updater.jar");
		File dir = Files.createTempDirectory("updater").toFile();
		String output = TestSession.runChild(Arrays.asList("-Dlauncher.bootstrapUrl=" + TestSession.web.getBaseUrl() + "/bootstrap.new.json"),
				"unnamed.UpdaterChild", dir.getAbsolutePath());
		assertEquals("START\nCOMPLETE\nexit=0", output);
		assertEquals(requests + 1, TestSession.web.requestCount("/files/updater.jar"));
		assertTrue(new File(dir, "updater.jar").isFile());
	}

}
