package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.AuthStandIn;
import stubs.GameServerStandIn;
import stubs.WebStandIn;

/**
 * Starts the stand-ins on free ports, points the launcher at them with its system properties, gives
 * it a fresh home folder, starts it behind the starter check and signs in as a user would.
 */
public class TestSession {

	public static final String USER = "Oyuncu1";
	public static final String PASSWORD = "sifre123";

	public static WebStandIn web;
	public static AuthStandIn auth;
	public static GameServerStandIn gameServer;
	public static File home;

	public static void startStandIns() throws Exception {
		auth = AuthStandIn.start(0);
		gameServer = GameServerStandIn.start(0);
		web = WebStandIn.start(0, auth.getPort(), "127.0.0.1");
		home = Files.createTempDirectory("launcher-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("launcher.configUrl", web.getBaseUrl() + "/launcherconfiguration.json");
		System.setProperty("launcher.bootstrapUrl", web.getBaseUrl() + "/bootstrap.new.json");
		System.setProperty("launcher.headUrl", web.getBaseUrl() + "/launcherhead.php");
		System.setProperty("stubs.gameServer", "127.0.0.1:" + gameServer.getPort());
	}

	/** Where Bootstrap2.main goes on after its starter check. */
	public static Launcher startLauncher() {
		TrustAllManager.trustAllCertificates();
		Bootstrap2.launcher = new Launcher();
		return Bootstrap2.launcher;
	}

	public static Launcher start() throws Exception {
		startStandIns();
		return startLauncher();
	}

	public static File baseDir() {
		return new File(home, ".sonoyuncu");
	}

	public static LauncherFrame frame() {
		return Launcher.instance.getMainWindow();
	}

	/** Step 1 "Üyeliğin İle Giriş Yap", then name, password, remember box and "Giriş Yap". */
	public static void enterCredentials(final String user, final String password, final boolean remember) throws Exception {
		final LauncherFrame frame = frame();
		Ui.click(Ui.find(frame.getContentPane(), FlatButton.class));
		Ui.waitFor("login step 2", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.usernameField.isShowing();
			}
		});
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				frame.usernameField.setText(user);
				frame.passwordField.setText(password);
				frame.rememberCheck.setSelected(remember);
			}
		});
		Ui.click(frame.loginButton);
	}

	public static void login() throws Exception {
		login(false);
	}

	public static void login(boolean remember) throws Exception {
		enterCredentials(USER, PASSWORD, remember);
		Ui.waitFor("main screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame().playButton.isShowing();
			}
		});
	}

	/** Puts the updater.jar the web stand-in serves into the base folder, so the play's updater check goes on. */
	public static File putCurrentUpdater() throws Exception {
		File jar = new File(baseDir(), "updater.jar");
		InputStream in = new URL(web.getBaseUrl() + "/files/updater.jar").openStream();
		try {
			Files.copy(in, jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return jar;
	}

	/** Clicks "OYNA" and closes the Java notice. */
	public static void play() throws Exception {
		Ui.click(frame().playButton);
		answerJavaNotice();
	}

	/** Closes the notice the play shows on a Java other than 1.8/1.9. */
	public static void answerJavaNotice() throws Exception {
		String java = System.getProperty("java.version");
		if (!java.contains("1.8.0") && !java.contains("1.9.0")) {
			Ui.answerDialog(true);
		}
	}

	/** Runs a main class of the test class path in a JVM of its own; returns its output and "exit=" code. */
	public static String runChild(List<String> options, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath());
		command.addAll(options);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		File log = File.createTempFile("child", ".txt");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		boolean exited = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		if (!exited) {
			throw new AssertionError("Süreç bitmedi: " + output);
		}
		return output + "exit=" + process.exitValue();
	}

}
