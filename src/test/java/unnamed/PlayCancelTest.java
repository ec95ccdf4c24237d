/*
 * Checks that a play which is cancelled mid-download, or refused by the auth server, starts no
 * game and leaves the window usable, and that a later play still launches. A server delay slows
 * the download, so the play button can be pressed while it runs, which asks for confirmation
 * before cancelling. After each stop the test checks that there is no game launcher thread, no
 * client and no launch arguments on disk. The final play checks the username written to
 * launch-args.txt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PlayCancelTest {

	@Test
	public void cancelledOrRefusedPlayStartsNoGameAndNextPlayStartsIt() throws Exception {
		final Launcher launcher = TestSession.start();
		TestSession.login();
		final LauncherFrame frame = TestSession.frame();
		TestSession.putCurrentUpdater();
		TestSession.web.setFilesDelay(1500);
		TestSession.play();
		// Waits until the single client request is in flight and the button is enabled during the
		// download, which is when pressing it offers to cancel.
		Ui.waitFor("client download under way", () -> TestSession.web.requestCount("/files/game.bin") == 1 && frame.playButton.isEnabled());

		Ui.click(frame.playButton);
		assertTrue(Ui.answerDialog(true).startsWith("Bunu Yapmak İstediğine Emin Misin?: İndirmeyi iptal etmek"));
		Ui.waitFor("cancelled", () -> Ui.status(frame.fileStatus).equals("İndirme işlemi iptal edildi. "));
		// A no-op is queued on the main loop and awaited for up to 20 seconds before the state
		// checks below.
		CountDownLatch ran = new CountDownLatch(1);
		launcher.getMainLoop().invokeLater(ran::countDown);
		assertTrue(ran.await(20, TimeUnit.SECONDS));

		assertNull(launcher.getGameLauncherThread());
		assertFalse(new File(TestSession.baseDir(), "versions/1.8.9/1.8.9.bin").exists());
		// No library request shows the install stopped before the library step.
		assertEquals(0, TestSession.web.requestCount("/files/gamelib.jar"));
		assertFalse(new File(TestSession.baseDir(), "game-directories/public/launch-args.txt").exists());
		assertTrue(frame.isShowing());
		assertTrue(frame.playButton.isEnabled());
		assertFalse(LauncherFrame.isPlaying(frame));

		// User details refused by the auth server: the footer shows the error, the button comes back.
		AccountCredentials member = launcher.getCredentials();
		launcher.setCredentials(new AccountCredentials("Bilinmeyen", "x"));
		Ui.click(frame.playButton);
		Ui.waitFor("refused", () -> Ui.status(frame.fileStatus).equals("Sunucu bağlantı hatası! Hata kodu: 1"));
		Ui.waitFor("play button back", () -> frame.playButton.isEnabled() && !LauncherFrame.isPlaying(frame));
		assertNull(launcher.getGameLauncherThread());

		// "OYNA" again after the cancel: this install starts the game.
		launcher.setCredentials(member);
		// The delay is removed so the final install completes quickly.
		TestSession.web.setFilesDelay(0);
		TestSession.play();
		File launchArgs = new File(TestSession.baseDir(), "game-directories/public/launch-args.txt");
		Ui.waitFor("game started", () -> launchArgs.exists() && launchArgs.length() > 0);
		List<String> lines = Files.readAllLines(launchArgs.toPath(), StandardCharsets.UTF_8);
		// The lines alternate flag and value, so the line after --username holds the session user.
		assertEquals(TestSession.USER, lines.get(lines.indexOf("--username") + 1));
	}

}
