/*
 * Drives the logged-in launcher window through its news slider, settings form, version list, tools
 * panel, title bar, navigation toggle and tray icon, with one test per area. One launcher, login
 * and window are shared by all tests and set up once in start, so whatever one test leaves behind,
 * such as the saved profile, is what the next one sees. Each test acts through Ui, either on the
 * Swing thread with Ui.onEdt or by a simulated click. It then either polls with Ui.waitFor or
 * answers the modal message with Ui.answerDialog and checks its text.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import network.sonoyuncu.launcher.profile.Profile;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests run in alphabetical order of their letter prefixes, a_ to h_, so the order of the window
 * states they build on is fixed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest {

	/**
	 * Set once by start before any test runs and shared by all of them.
	 */
	private static Launcher launcher;
	private static LauncherFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Order matters: the session is started, then logged in, and only then is the window
		// fetched.
		launcher = TestSession.start();
		TestSession.login();
		frame = TestSession.frame();
	}

	@Test
	public void a_newsSlidesCachedReusedAndLinkAsks() throws Exception {
		// Waits until exactly two news entries are present, each with its image. It then checks
		// their topics and that both slide images were written to the cache folder with non-empty
		// content.
		waitForImages(2);
		assertEquals("Yeni sezon başladı", frame.newsItems.get(0).getTopic());
		assertEquals("Bakım duyurusu", frame.newsItems.get(1).getTopic());
		File cache = new File(TestSession.baseDir(), "cache");
		assertTrue(new File(cache, "news_slide1.png").length() > 0 && new File(cache, "news_slide2.png").length() > 0);
		// The reload runs on the Swing thread and appends a second pair of entries, so four are
		// awaited. The server counts stay at one request per image, which shows the second load
		// reads the images from the cache.
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				LauncherFrame.getListener(frame).loadNews(frame);
			}
		});
		waitForImages(4);
		assertEquals(1, TestSession.web.requestCount("/news/slide1.png"));
		assertEquals(1, TestSession.web.requestCount("/news/slide2.png"));

		// Clicking the slider asks before leaving for a link; the dialog is answered with false
		// and must start with the redirect notice.
		Ui.click(frame.newsSlider);
		assertTrue(Ui.answerDialog(false).startsWith("Başka Bir Sayfaya Yönlendirileceksin: "));
	}

	@Test
	public void b_settingsRejectedPerRuleThenSaved() throws Exception {
		final File profileFile = new File(TestSession.baseDir(), "profile.json");
		// The profile bytes are kept so that, after the loop, the test can show that no rejected
		// save touched the file.
		byte[] before = Files.readAllBytes(profileFile.toPath());
		// Save starts disabled; filling the form is what enables it.
		assertFalse(frame.saveButton.isEnabled());
		// Each row holds a username, a RAM text and a fragment of the expected error. "99" has too
		// few digits, 200 has enough digits but is too small, 40000 is too large, and "a b" fails
		// on the name while its RAM is valid.
		String[][] cases = { { "Oyuncu1", "99", "en az 3 en fazla 5 haneli" }, { "Oyuncu1", "200", "çok küçük" },
				{ "Oyuncu1", "40000", "çok büyük" }, { "a b", "1024", "kullanıcı adı geçersiz" } };
		for (String[] c : cases) {
			fillSettings(c[0], c[1], null);
			assertTrue(frame.saveButton.isEnabled());
			Ui.click(frame.saveButton);
			// The RAM text is the assertion message, so a failure names its case.
			assertTrue(c[1], Ui.answerDialog(true).contains(c[2]));
		}
		assertArrayEquals(before, Files.readAllBytes(profileFile.toPath()));

		// The RAM is chosen to differ from the stored value so the save is a real change: a stored
		// 1000 gives 1001, and anything else gives 1000.
		final long ram = launcher.getProfile().getMaxram() == 1000 ? 1001 : 1000;
		fillSettings("Oyuncu1", "" + ram, "1.8.9-Optifine-Ultra_");
		Ui.click(frame.saveButton);
		assertTrue(Ui.answerDialog(false).startsWith("Yeniden Başlatma Gerekiyor"));
		// The profile is read back from disk, so the values must have been persisted and not only
		// held in memory.
		Profile saved = Profile.load(TestSession.baseDir());
		assertEquals(Long.valueOf(ram), saved.getMaxram());
		assertEquals("1.8.9-Optifine-Ultra_", saved.getVersion());
		// The label shows the version with dashes turned into spaces and the trailing underscore
		// dropped, as in this pair.
		assertEquals("1.8.9 Optifine Ultra", frame.versionLabel.getText());
		// A successful save disables the button again until the form changes.
		assertFalse(frame.saveButton.isEnabled());
	}

	@Test
	public void c_versionListPerAccountTypeAndSnapshotBox() throws Exception {
		// The member's combo, as it stands after the earlier tests, lists two versions.
		assertEquals("1.8.9 1.8.9-Optifine-Ultra_", comboItems());
		// The member's credentials are kept and restored in finally, so later tests still run as
		// the member even if an assertion here fails.
		AccountCredentials member = launcher.getCredentials();
		try {
			launcher.setCredentials(new AccountCredentials("misafir"));
			// With the snapshot box off the guest sees three versions; turning it on appends two
			// more after them.
			launcher.getProfile().setSnapshotBox(false);
			loadSettingsIntoForm();
			assertEquals("1.8.9-Optifine-Light 1.8.9 1.7.10", comboItems());
			launcher.getProfile().setSnapshotBox(true);
			loadSettingsIntoForm();
			assertEquals("1.8.9-Optifine-Light 1.8.9 1.7.10 15w14a b1.7.3", comboItems());
		} finally {
			launcher.setCredentials(member);
		}
	}

	@Test
	public void d_toolsInstallResourcePackAndReportFolders() throws Exception {
		// The folder must not exist before the install, so its contents below can only come from
		// this install.
		File packs = new File(TestSession.baseDir(), "game-directories/public/resourcepacks");
		assertFalse(packs.exists());
		File zip = File.createTempFile("paket", ".zip");
		// A tiny file whose exact bytes are compared after it is copied.
		Files.write(zip.toPath(), new byte[] { 'P', 'K', 3, 4 });
		// The chooser is returned so its file filter can be checked after the dialog closes.
		JFileChooser chooser = choosePack(zip);
		assertTrue(Ui.answerDialog(true).contains("kaynak paketi yükleme başarılı"));
		// The installed copy keeps the source's file name and its exact bytes.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(packs, zip.getName()).toPath()));
		// Folders are listed, so the user can move into the one that holds the packs.
		assertTrue(chooser.accept(zip.getParentFile()));
		// A typed name of no file: nothing is copied, and the user is told so.
		choosePack(new File(zip.getParentFile(), "yok-" + zip.getName()));
		// The wanted name has a prefix added in the same folder, so no such file exists.
		assertTrue(Ui.answerDialog(true).contains("kaynak paketi yüklenirken hata oluştu"));

		// In this session both folder buttons end in an error message, which is answered and
		// matched.
		Ui.click(Ui.named(frame.getContentPane(), "screenshotsFolder"));
		assertTrue(Ui.answerDialog(true).contains("ekran görüntüsü klasörü bulunamadı"));
		Ui.click(Ui.named(frame.getContentPane(), "logFolder"));
		assertTrue(Ui.answerDialog(true).contains("Konsol mesajları klasörü açılırken hata oluştu"));
	}

	@Test
	public void e_titleBarHidesAndTogglesFullScreen() throws Exception {
		// The first toggle must fill the frame's screen bounds and the second must bring it back
		// to 1280x720.
		TitleBar bar = Ui.find(frame.getContentPane(), TitleBar.class);
		toggleFullScreen(bar, frame.getGraphicsConfiguration().getBounds().getSize());
		toggleFullScreen(bar, new Dimension(1280, 720));
		// Hide must iconify the frame. The extended state is a bit mask, so ICONIFIED is tested
		// with &.
		Ui.click(Ui.named(bar, "hide"));
		Ui.waitFor("iconified", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
			}
		});
		// Restored so that later tests act on a visible, normal window.
		frame.setExtendedState(Frame.NORMAL);
	}

	@Test
	public void f_navigationSwitchesNewsAndSettings() throws Exception {
		// rightBounds must show the settings card and leftBounds must go back to the news card.
		clickToggle("rightBounds", true);
		clickToggle("leftBounds", false);
	}

	@Test
	public void g_playerHeadRequestedAfterLogin() throws Exception {
		// The head is fetched in the background after login, so the test polls the server's
		// request count instead of checking once.
		Ui.waitFor("head request", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TestSession.web.requestCount("/launcherhead.php") > 0;
			}
		});
	}

	@Test
	public void h_trayShowsInfoBalloonAndMenuOnPress() throws Exception {
		// The assertion message marks a run where the tray module is disabled.
		assertTrue("no tray host", launcher.getModuleManager().getModule("SystemTrayModule").isEnabled());
		// An info message to the tray module must open a balloon window whose labels contain both
		// the given text and the info title.
		launcher.getModuleManager().dispatchMessage("SystemTrayModule", "info", "Tepsi denemesi");
		Ui.waitFor("balloon", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Balloons are found by the suffix of their class name among all windows, and
				// hasLabel searches their component tree.
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w.getClass().getName().endsWith("Balloon") && hasLabel(w, "Tepsi denemesi") && hasLabel(w, "Bilgilendirme")) {
						return true;
					}
				}
				return false;
			}
		});

		// On X11 the popup trigger is the press.
		SystemTrayModule tray = (SystemTrayModule) launcher.getModuleManager().getModule("SystemTrayModule");
		// The icon's first mouse listener is called directly on the Swing thread with a
		// right-button press marked as popup trigger; the menu must then be visible.
		final MouseListener listener = SystemTray.getSystemTray().getTrayIcons()[0].getMouseListeners()[0];
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				listener.mousePressed(new MouseEvent(new JLabel(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		assertTrue(SystemTrayModule.getPopupMenu(tray).isVisible());
	}

	/** "Kaynak paketi yükle", then the file chooser's selection and approve. */
	private static JFileChooser choosePack(File pack) throws Exception {
		// The chooser opens in a dialog, so the button is clicked first and the dialog is found by
		// polling all showing JDialogs. The one-element array carries the chooser out of the
		// callback.
		Ui.click(Ui.named(frame.getContentPane(), "resourcePackInstall"));
		final JFileChooser[] chooser = new JFileChooser[1];
		Ui.waitFor("file chooser", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && (chooser[0] = Ui.find(w, JFileChooser.class)) != null) {
						return true;
					}
				}
				return false;
			}
		});
		// Setting the selection and approving it on the Swing thread stands in for a user's pick.
		// The file is not checked here, which the missing-file case relies on.
		final File[] selected = { pack };
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				chooser[0].setSelectedFiles(selected);
				chooser[0].approveSelection();
			}
		});
		return chooser[0];
	}

	/**
	 * Sets the form on the Swing thread; a null version leaves the combo's selection as it is.
	 */
	private static void fillSettings(final String name, final String ram, final String version) throws Exception {
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				frame.settingsUsername.setText(name);
				frame.settingsRam.setText(ram);
				if (version != null) {
					frame.versionCombo.setSelectedItem(version);
				}
			}
		});
	}

	/**
	 * Joins the items with single spaces: items A and B build " A B", which is trimmed to "A B".
	 * An empty combo gives "".
	 */
	private static String comboItems() {
		String items = "";
		for (int i = 0; i < frame.versionCombo.getItemCount(); i++) {
			items += " " + frame.versionCombo.getItemAt(i);
		}
		return items.trim();
	}

	/** The guest branch adds to the combo without clearing it, so it starts from an empty combo. */
	private static void loadSettingsIntoForm() throws Exception {
		// The method is looked up with getDeclaredMethod and made accessible. It runs on the Swing
		// thread after the combo is emptied, and any failure is rethrown unchecked because
		// Runnable.run cannot throw checked exceptions.
		final Method load = LauncherActionHandler.class.getDeclaredMethod("loadSettingsIntoForm", LauncherFrame.class);
		load.setAccessible(true);
		Ui.onEdt(new Runnable() {
			@Override
			public void run() {
				frame.versionCombo.removeAllItems();
				try {
					load.invoke(LauncherFrame.getListener(frame), frame);
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
	}

	/**
	 * True only when the list has exactly count entries and every one has an image. For example,
	 * with count 2 and one image still null, loaded is 1 and polling goes on.
	 */
	private static void waitForImages(final int count) throws Exception {
		Ui.waitFor(count + " news images", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int loaded = 0;
				for (NewsEntry entry : frame.newsItems) {
					loaded += entry.getImage() != null ? 1 : 0;
				}
				return loaded == count && frame.newsItems.size() == count;
			}
		});
	}

	/**
	 * Clicks the title bar's fullscreen button and polls until the frame size equals the given
	 * size exactly.
	 */
	private static void toggleFullScreen(TitleBar bar, final Dimension size) throws Exception {
		Ui.click(Ui.named(bar, "fullscreen"));
		Ui.waitFor("frame size " + size, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.getSize().equals(size);
			}
		});
	}

	/** Clicks the middle of a text where the toggle last painted it, then waits for the card. */
	private static void clickToggle(String name, final boolean settings) throws Exception {
		// The toggle's last painted bounds for the named text are read by reflection. A zero width
		// means it has not painted yet, so the test fails instead of clicking at the wrong spot.
		Field field = LabelToggle.class.getDeclaredField(name);
		field.setAccessible(true);
		final Rectangle r = (Rectangle) field.get(frame.navigationBar);
		assertTrue(name + " painted", r.width > 0);
		// The click is only queued with Ui.later, and the card switch is then polled.
		Ui.later(new Runnable() {
			@Override
			public void run() {
				frame.navigationBar.dispatchEvent(new MouseEvent(frame.navigationBar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
		});
		Ui.waitFor(name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// When settings is true, the save button must be showing and the slider hidden;
				// when false, the reverse.
				return frame.saveButton.isShowing() == settings && frame.newsSlider.isShowing() != settings;
			}
		});
	}

	/**
	 * Depth-first search: an AWT Label matches by substring, any other Container is searched
	 * recursively, and other components are skipped. A Swing JLabel is a Container and not a
	 * Label, so its own text is never matched.
	 */
	private static boolean hasLabel(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof Label ? ((Label) c).getText().contains(text) : c instanceof Container && hasLabel((Container) c, text)) {
				return true;
			}
		}
		return false;
	}

}
