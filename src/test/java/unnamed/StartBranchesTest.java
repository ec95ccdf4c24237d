package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import network.sonoyuncu.launcher.profile.Profile;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartBranchesTest {

	@Test
	public void a_badRamAndUnknownVersionAreResetAtStart() throws Exception {
		TestSession.startStandIns();
		File base = TestSession.baseDir();
		base.mkdirs();
		// The profile is written before the launcher starts so that its start-up load sees an
		// unknown version and a maxram above what the machine can give.
		Files.write(new File(base, "profile.json").toPath(),
				"{\"nick\":\"Steve_01\",\"version\":\"0.0.1-yok\",\"snapshotBox\":false,\"publicGameDirBox\":true,\"maxram\":99999}"
						.getBytes(StandardCharsets.UTF_8));
		TestSession.startLauncher();
		Profile saved = Profile.load(base);
		assertEquals("Steve_01", saved.getNick());
		// The nick is kept while the version falls back to 1.8.9 and maxram to
		// MemoryUtils.getMaxAllocationMb().
		assertEquals("1.8.9", saved.getVersion());
		assertEquals(MemoryUtils.getMaxAllocationMb(), saved.getMaxram());
	}

	@Test
	public void b_configServerDownShowsDialogAndExits() throws Exception {
		File home = Files.createTempDirectory("launcher-home").toFile();
		// Nothing listens on port 1 of localhost, so the config request fails at once. The allow
		// value lets the child install a security manager at run time on Java versions that refuse
		// this by default.
		String output = TestSession.runChild(Arrays.asList("-Djava.security.manager=allow", "-Duser.home=" + home.getAbsolutePath(),
				"-Dlauncher.configUrl=http://127.0.0.1:1/launcherconfiguration.json"), "unnamed.BehindStarterCheck", "answer");
		assertTrue(output, output.contains("DIALOG ") && output.contains("Launcher sunucusuyla bağlantı kurulamadı!"));
		// runChild appends "exit=" and the code, so this checks that the child ended with code 0
		// after the dialog.
		assertTrue(output, output.endsWith("exit=0"));
	}

	@Test
	public void c_refusedAuthConnectionReportsAndStaysOnStepTwo() throws Exception {
		TestSession.auth.stop();
		TestSession.enterCredentials(TestSession.USER, TestSession.PASSWORD, false);
		assertTrue(Ui.answerDialog(true).contains("Sunucuya bağlanılamadı!"));
		LauncherFrame frame = TestSession.frame();
		assertTrue(frame.usernameField.isShowing());
		assertTrue(frame.loginButton.isEnabled());
	}

}
