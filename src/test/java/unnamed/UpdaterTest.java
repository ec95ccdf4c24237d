package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
		Ui.waitFor("install goes on", () -> TestSession.web.requestCount("/files/game.bin") > 0);
	}

	@Test
	public void b_missingUpdaterIsDownloadedStartedAndLauncherExits() throws Exception {
		TestSession.web.setUpdaterChecksumOverride(null);
		int requests = TestSession.web.requestCount("/files/updater.jar");
		File dir = Files.createTempDirectory("updater").toFile();
		List<String> command = new ArrayList<String>();
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath());
		command.add("-Dlauncher.bootstrapUrl=" + TestSession.web.getBaseUrl() + "/bootstrap.new.json");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("unnamed.UpdaterChild");
		command.add(dir.getAbsolutePath());
		File log = new File(dir, "output.txt");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		boolean exited = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(output, exited);
		assertEquals(output, "START\nCOMPLETE\n", output);
		assertEquals(0, process.exitValue());
		assertEquals(requests + 1, TestSession.web.requestCount("/files/updater.jar"));
		assertTrue(new File(dir, "updater.jar").isFile());
	}

}
