package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.sonoyuncu.launcher.profile.Profile;

import org.junit.Test;

public class StartBranchesTest {

	@Test
	public void badRamAndUnknownVersionAreResetAtStart() throws Exception {
		TestSession.startStandIns();
		File base = TestSession.baseDir();
		base.mkdirs();
		Files.write(new File(base, "profile.json").toPath(),
				"{\"nick\":\"Steve_01\",\"version\":\"0.0.1-yok\",\"snapshotBox\":false,\"publicGameDirBox\":true,\"maxram\":99999}"
						.getBytes(StandardCharsets.UTF_8));
		TestSession.startLauncher();
		Profile saved = Profile.load(base);
		assertEquals("Steve_01", saved.getNick());
		assertEquals("1.8.9", saved.getVersion());
		assertEquals(MemoryUtils.getMaxAllocationMb(), saved.getMaxram());
	}

	@Test
	public void configServerDownShowsDialogAndExits() throws Exception {
		File home = Files.createTempDirectory("launcher-home").toFile();
		List<String> command = new ArrayList<String>();
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath());
		command.add("-Djava.security.manager=allow");
		command.add("-Duser.home=" + home.getAbsolutePath());
		command.add("-Dlauncher.configUrl=http://127.0.0.1:1/launcherconfiguration.json");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("unnamed.BehindStarterCheck");
		command.add("answer");
		File log = new File(home, "output.txt");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		boolean exited = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(output, exited);
		assertTrue(output, output.contains("DIALOG ") && output.contains("Launcher sunucusuyla bağlantı kurulamadı!"));
		assertEquals(0, process.exitValue());
	}

}
