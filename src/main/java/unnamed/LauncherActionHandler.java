/*
 * Turns the launcher window's button events into work: loading the news slider, the two-step
 * login, the settings form, the tool actions and the download-and-install run. The login path goes
 * from onNextStep, which pre-fills saved credentials, to onLogin, which hands the connection to a
 * LoginTask. completeAccountLogin then stores the profile, the credentials and the membership file
 * and fills the settings form. startDownload queues the updater check, the account check and the
 * version install on one shared worker thread. The handler shares the Launcher's profile and
 * credentials with other code, and looks up the auth module again on each use.
 */
package unnamed;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.JsonObject;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import network.sonoyuncu.launcher.json.models.JsonSonOyuncuMembership;
import network.sonoyuncu.launcher.json.models.NewsSliderJSON;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.AuthMessages.GEJsonMessage;
import unnamed.HeadImageCache.HeadFutureListener;
import unnamed.HeadImageCache.ImageDownloadListener;
import unnamed.UpdaterManager.UserBridge;
import unnamed.ConsoleCommandListener.UserDetailsCallback;
import unnamed.VersionManifestRegistry.Version;

public class LauncherActionHandler implements LoginPanelListener {
	private Launcher launcher;
	private URI resetPasswordUri;
	private URI loginHelpUri;
	/**
	 * Shared by every handler instance and single-threaded, so queued download tasks run one at a
	 * time in the order startDownload submitted them.
	 */
	private final static ExecutorService syncExecutor = Executors
			.newSingleThreadExecutor(new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY)
					.setNameFormat("Button Sync Worker").build());
	/**
	 * Used with String.matches, which must match the whole string: 3 to 16 ASCII letters, digits
	 * or underscores. For example "Player_1" passes, while "ab" and names with Turkish letters or
	 * spaces fail.
	 */
	private static String usernamePattern = "[a-zA-Z0-9_]{3,16}";
	/**
	 * Checked against the decimal text of a long, so it accepts 3 to 5 digits only. For example
	 * 100000 and 99 fail, and a negative value fails on its minus sign.
	 */
	private static String ramPattern = "^[0-9]{3,5}";
	/**
	 * Created on the first resource-pack install and then reused, so later dialogs open in the
	 * folder the user last browsed.
	 */
	private JFileChooser fileChooser;

	public LauncherActionHandler(Launcher launcher, boolean newProfile) {
		this.launcher = launcher;
	}

	@Override
	public void loadNews(LauncherFrame frame) {
		// Each index of the feed yields one slider entry. Its image is loaded later by a listener,
		// so entries appear at once and get their pictures when these arrive.
		NewsSliderJSON newsJSON = NewsSliderJSON.loadFrom(launcher.getConfigLoader().getLauncherUrls().getValue("sonoyuncu_news"));
		for (int i = 0; i < newsJSON.getSize(); i++) {
			String photoURL = newsJSON.getImageURLOf(i);
			String action = newsJSON.getActionOf(i);
			String topic = newsJSON.getTopicTextOf(i);
			String desc = newsJSON.getDescriptionTextOf(i);
			// An action runnable is built only for a non-empty action. Only the "openurl:" prefix
			// is acted on, and only after the user confirms the redirect.
			Runnable actionRunnable = action != null && !action.isEmpty() ? new Runnable() {
				private URI uri;

				@Override
				public void run() {
					try {
						if (Dialogs.showConfirm(frame, "Başka Bir Sayfaya Yönlendirileceksin",
								"Bu haberin içeriğini görmek için siteye aktarılacaksın. \nSiteye gitmek istiyor musun?") == Dialogs.YES) {
							if (action.startsWith("openurl:")) {
								// The URI is parsed on first use and kept in this runnable.
								// Repeated clicks on the same news item reuse it.
								if (uri == null) {
									uri = new URL(action.substring("openurl:".length())).toURI();
								}
								Desktop.getDesktop().browse(uri);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} : null;
			final NewsEntry newsItem = new NewsEntry(null, topic, desc, actionRunnable);
			frame.newsItems.add(newsItem);
			// The cache name comes from the last path segment of the image URL. For example
			// "a/b/banner.png" gives "news_banner.png". With no '/', lastIndexOf returns -1, so
			// the whole string is used.
			File file = launcher.getFileSystem().getCacheFile("news_" + photoURL.substring(photoURL.lastIndexOf('/') + 1));
			boolean hashMatches = false;
			// A cached image counts as current only when the file exists and the feed supplies a
			// SHA-1 equal to the file's. Any other case downloads again.
			if (file.exists() && newsJSON.getImageSHA1Of(i) != null) {
				hashMatches = FileHelper.computeSha1(file).equals(newsJSON.getImageSHA1Of(i));
			}
			final ImageDownloadListener downloadListener = new ImageDownloadListener() {
				@Override
				public void onError(Exception ex) {
					LogManager.getRootLogger().info("Bir hata oluştu!", ex);
				}

				@Override
				public void onImageLoaded(BufferedImage image) {
					newsItem.setImage(image);
					try {
						// Any failure while refreshing the slider is ignored. The image is already
						// set on the entry and shows on the next refresh.
						frame.newsSlider.refresh();
					} catch (Exception ex) {
					}
				}
			};
			if (hashMatches == true) {
				HeadImageCache.requestLocalImage(file, downloadListener);
			} else {
				HeadImageCache.requestImageToFile(photoURL, file, downloadListener);
			}
		}
		frame.accountLink.setUrl(launcher.getConfigLoader().getConfig().getGUIVariable("sonoyuncu_create_account"));
	}

	@Override
	public void onNextStep(LauncherFrame frame, int step) {
		// Only step 1 moves on. It pre-fills saved credentials and hides the error and help
		// widgets left from an earlier attempt before showing step 2.
		if (step == 1) {
			this.fillSavedCredentials(frame);
			frame.errorLabel.setVisible(false);
			frame.helpLink.setVisible(false);
			frame.showLoginStep(2);
		} else {
			Dialogs.showMessage(frame, "Hazır olmayan şeyler var", "Bu özellik şu an için mevcut değil.");
		}
	}

	@Override
	public void onLogin(LauncherFrame frame, int step, String username, char[] password, boolean remember) {
		if (step == 1) {
			SOAuthModule auth = findAuthModule();
			// Without an enabled auth module, login cannot continue, so the process exits with
			// status 1 after telling the user to restart.
			if (auth == null) {
				Dialogs.showMessage(frame, "Bir Hata Oluştu",
						"Giriş yapılırken bir hata oluştu!\nLütfen SonOyuncu Minecraft Launcher'ı tekrar başlatın!");
				System.exit(1);
				return;
			}
			// A second click while a connection is still being made is ignored, so no second
			// listener or connect call is started.
			if (auth.getAuthClient().isConnecting()) {
				// Zaten bağlanıyoruz.
				return;
			}
			if (!username.matches(usernamePattern)) {
				Dialogs.showMessage(frame, "Yanlış Bir Şeyler Var",
						"Yazdığın kullanıcı adı geçersiz! \nKullanıcı adında Türkçe karakter, boşluk ve özel karakter olmamasına dikkat et!");
				return;
			}
			// The listener is set before connect() so that the LoginTask receives every event of
			// this attempt. The credentials are also set before connecting.
			auth.getAuthClient().setListener(
					new LoginTask(this, frame, launcher, auth, username, new String(password), remember));
			frame.loggingInLabel.setText("Sunucuya bağlanılıyor...");
			frame.showLoginStep(3);
			frame.loginButton.setEnabled(false);
			auth.getAuthClient().setCredentials(username, new String(password));
			auth.getAuthClient().connect();
		}
	}

	@Override
	public void openResetPassword(LauncherFrame frame) {
		try {
			// Built lazily from the GUI config. Any failure is ignored and leaves the field null,
			// so the next click tries to build it again.
			if (resetPasswordUri == null) {
				resetPasswordUri = new URL(launcher.getConfigLoader().getConfig().getGUIVariable("sonoyuncu_reset_password")).toURI();
			}
			Desktop.getDesktop().browse(resetPasswordUri);
		} catch (Exception ex) {
		}
	}

	@Override
	public void openLoginHelp(LauncherFrame frame) {
		try {
			// Same lazy build as the reset-password link, with failures ignored and retried on the
			// next click.
			if (loginHelpUri == null) {
				loginHelpUri = new URL(launcher.getConfigLoader().getConfig().getGUIVariable("sonoyuncu_login_help")).toURI();
			}
			Desktop.getDesktop().browse(loginHelpUri);
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean startDownload(final LauncherFrame frame) {
		// Runs on syncExecutor in this order: launcher update check, account check for logged-in
		// users, Java version notice, then fetching the version and asset metadata and starting
		// the installer. Any exception ends the run with a status message.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					LogManager.getRootLogger().info("İndirme işleminden önce başlatıcı güncelleyicisi kontrol ediliyor...");
					UpdaterManager updater = new UpdaterManager(launcher.getFileSystem().getBaseDir());
					updater.updateLauncher(new UserBridge() {
						// Shows percentages with at most two decimals, for example 33.333 as
						// "33.33".
						private DecimalFormat percentFormat = new DecimalFormat("#.##");

						@Override
						public boolean requestPermission() {
							// Always grants permission, so the updater never asks the user.
							return true;
						}

						@Override
						public void onDownloadStart() {
							frame.fileStatus.setTexts("Güncelleyici indirilecek...", "");
						}

						@Override
						public void onDownloadProgress(int downloaded, int total) {
							// Progress is scaled to 0–100 for the bar. For example 512 of 2048
							// bytes gives 0.25 × 100 = 25, so the bar shows 25 and the text shows
							// "%25".
							float progress = (float) downloaded / (float) total;
							progress = progress * 100.0f;
							frame.progressBar.setRange(0L, 100L);
							frame.progressBar.setValue(Math.round(progress));
							frame.fileStatus.setTexts("Güncelleyici indiriliyor...", "%" + percentFormat.format(progress));
						}

						@Override
						public void onDownloadComplete() {
						}

						@Override
						public void onDownloadFailed() {
							Dialogs.showMessage(frame, "Hata",
									"Güncelleyici indirilirken bir hata oluştu!\nLütfen bu sorunu bize bildir veya daha sonra tekrar dene.");
						}

						@Override
						public void onLaunchStarted() {
							Dialogs.showMessage(frame, "Hata",
									"Güncelleyici başlatılırken bir hata oluştu!\nLütfen bu sorunu bize bildir veya daha sonra tekrar dene.");
						}
					});
					// Holds the name returned by the user-details callback. It stays null for
					// anonymous users and on failure, and is passed to the installer.
					final AtomicReference<String> finalUsername = new AtomicReference<String>(null);
					final boolean isLoggedIn = launcher.getCredentials() != null;
					if (isLoggedIn) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								frame.fileStatus.setTexts("Sunuculara bağlanılıyor...", "");
							}
						});
						final AtomicReference<String> err = new AtomicReference<String>(null);
						// After the request returns, a null name means no success result was
						// recorded. The run then stops with either the recorded error code or a
						// no-response message.
						launcher.getUserDetailsClient().requestUserDetails(launcher.getCredentials().getUsername(), new UserDetailsCallback() {
							@Override
							public void onLoginResult(boolean success, int errorCode, String name) {
								if (success == true) {
									finalUsername.set(name);
								} else {
									err.set("Hata kodu: " + errorCode);
								}
							}
						});
						if (finalUsername.get() == null) {
							frame.getLaunchController().showStatus(err.get() != null ? "Sunucu bağlantı hatası!" : "Hata oluştu!",
									err.get() != null ? err.get() : "Oyun sunucularından yanıt alınamadı!");
							return;
						}
					}
					// Re-enabled only after the account check passes. The button now reads
					// "İPTAL", so from here it acts as cancel.
					frame.playButton.setEnabled(true);
					LogManager.getRootLogger().info("İndirme işlemi başlatıldı.");
					String version = launcher.getJavaVersion();
					// Versions containing "1.8.0" or "1.9.0" pass silently. Any other non-empty
					// version gets an informational dialog, and a null or empty version skips the
					// check.
					if (version != null && !version.isEmpty()) {
						if (version.contains("1.8.0") || version.contains("1.9.0")) {
						} else {
							Dialogs.showMessage(frame, "Bilgilendirme",
									"Düşük Java sürümü tespit edildi! Hata alma ihtimalin çok yüksek.\nHata alırsan veya daha iyi performans istiyorsan Java'nı güncellemeni öneririz.\nBuradan güncel sürümü indirebilirsin;\nhttps://www.java.com/tr/");
						}
					}
					LogManager.getRootLogger().info("Hedeflenen versiyon aranıyor...");
					Version targetVersion = Launcher.instance.getVersions()
							.findVersion(Launcher.instance.getProfile().getVersion());
					LogManager.getRootLogger().info("Hedeflenen versiyon: " + targetVersion.getInfo().getDisplayName()
							+ ", paket bilgileri isteniyor...");
					MinecraftVersionJson versionJson = MinecraftVersionJson.loadFrom(targetVersion.getInfo().getURLString());
					SOAuthModule auth = findAuthModule();
					// The client download's SHA-1 is reported to the auth server only when the
					// module is present and connected. Otherwise this report is skipped and
					// installation goes on.
					if (auth != null && auth.getAuthClient().isConnected()) {
						JsonObject data = new JsonObject();
						data.addProperty("clientSHA1", versionJson.getDownload("client").getSHA1());
						auth.getAuthClient().sendPacket(new GEJsonMessage("onGamePreInstall", "", "", data.toString()));
					}
					LogManager.getRootLogger().info("Hedeflenen versiyonun asset bilgileri isteniyor...");
					MinecraftAssetsJson assets = MinecraftAssetsJson.loadFrom(Launcher.instance,
							versionJson.getAssetIndex());
					LogManager.getRootLogger().info("Kurulum işlemi isteği bildiriliyor...");
					VersionInstaller vInstaller = new VersionInstaller(versionJson, assets, frame.getLaunchController(), isLoggedIn,
							finalUsername.get());
					// The launch controller gets the version JSON before the installer is initialized
					// and started.
					frame.getLaunchController().setVersionJson(versionJson);
					vInstaller.initialize(Launcher.instance);
					vInstaller.start();
				} catch (Exception e) {
					// Shows the exception message, or the simple class name when there is no
					// message, such as "NullPointerException".
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
					frame.getLaunchController().showStatus("Bir hata oluştu!",
							e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
				}
			}
		};
		// The task is only queued here. The UI changes below run at once on the calling thread and
		// put the window into its downloading state.
		syncExecutor.execute(task);
		LogManager.getRootLogger().info("İndirme işlemi işleyiciye bildirildi.");
		frame.playButton.setText("İPTAL");
		frame.playButton.setEnabled(false);
		frame.navigationBar.setSecondaryEnabled(false);
		frame.showContentCard(true);
		frame.fileStatus.setTexts("İndirme başlatılıyor...", "");
		frame.fileStatus.setVisible(true);
		return true;
	}

	@Override
	public void cancelDownload(LauncherFrame frame) {
		// Does nothing once the launch controller reports it is cancelled. Answering no re-enables
		// the play button so the user can still cancel later.
		if (!frame.getLaunchController().isCancelled()) {
			if (Dialogs.showConfirm(frame, "Bunu Yapmak İstediğine Emin Misin?",
					"İndirmeyi iptal etmek istediğine emin misin?\n(Not: Son indirilen dosyan indikten sonra indirme iptal olacak!)") == Dialogs.YES) {
				frame.getLaunchController().onCancel();
			} else {
				frame.playButton.setEnabled(true);
			}
		}
	}

	@Override
	public void saveSettings(LauncherFrame frame, String username, String selectedVersion, long ram, boolean snapshots,
			boolean sharedGameDir) {
		// Read before any changes are saved so the restart prompt can compare it with the new
		// value.
		Long oldRAM = Launcher.instance.getProfile().getMaxram();
		// Checks run in order and the first failure returns before anything is saved. Together
		// they allow 256 to 32767, or 256 to 1024 on 32-bit Java. For example 200 passes the digit
		// check but fails the lower bound, and 40000 fails the upper bound.
		if (!(ram + "").matches(ramPattern)) {
			Dialogs.showMessage(frame, "Geçersiz Değer",
					"Yazdığın maksimum RAM değeri hatalı! \nMaksimum RAM değeri sadece rakamlardan oluşmalı ve en az 3 en fazla 5 haneli olmalı.");
			return;
		}
		if (ram < 256) {
			Dialogs.showMessage(frame, "Geçersiz Değer",
					"Yazdığın maksimum ram değeri çok küçük! \nMaksimum RAM değeri 512'den büyük olmalı.");
			return;
		}
		if (!OperatingSystem.is64Bit() && ram > 1024) {
			Dialogs.showMessage(frame, "Geçersiz Değer",
					"Yazdığın maksimum RAM değeri 32-bit Java için çok büyük! \nMaksimum RAM değeri 1024'ten küçük olmalı.");
			return;
		}
		if (ram > 32767) {
			Dialogs.showMessage(frame, "Geçersiz Değer",
					"Yazdığın maksimum ram değeri çok büyük! \nMaksimum RAM değeri 32768'den küçük olmalı.");
			return;
		}
		if (!username.matches(usernamePattern)) {
			Dialogs.showMessage(frame,
					"Geçersiz Değer", "Yazdığın kullanıcı adı geçersiz! \nKullanıcı adında Türkçe karakter, boşluk ve özel karakter "
							+ "olmamasına ve 3-16 karakter uzunluğunda olmasına dikkat et!");
			return;
		}
		// The nick is stored here only for anonymous accounts. Logged-in accounts get their nick
		// from completeAccountLogin.
		if (launcher.getCredentials().getType() == AccountType.ANONYMOUSE) {
			launcher.getProfile().setNick(username);
		}
		launcher.getProfile().setVersion(selectedVersion);
		launcher.getProfile().setSnapshotBox(snapshots);
		launcher.getProfile().setPublicGameDirBox(sharedGameDir);
		launcher.getProfile().setMaxram(ram);
		launcher.getProfile().save(launcher.getFileSystem().getBaseDir());
		if (launcher.getCredentials().getType() == AccountType.ANONYMOUSE) {
			showPlayerHead(frame, username);
		}
		Version version = launcher.getVersions().findVersion(selectedVersion);
		frame.versionLabel.setText(version.getInfo().getDisplayName() + " " + version.getInfo().getTypeAsEnum().getDisplayName());
		frame.saveButton.setEnabled(false);
		// A change in RAM asks for a restart. Answering yes exits with status 0 after the profile
		// has already been saved.
		if (oldRAM.longValue() != ram) {
			if (Dialogs.showConfirm(frame, "Yeniden Başlatma Gerekiyor",
					"RAM miktarı değişikliklerinin geçerli olabilmesi için Launcher'ı tekrar başlatman gerekmektedir!\nLauncher'ı şimdi kapatmak istiyor musun?\n(Not: Launcher bu mesaja onay verdiğinde kapanacak.)") == Dialogs.YES) {
				System.exit(0);
			}
		}
	}

	@Override
	public void runTool(LauncherFrame frame, String action) {
		// Action names are compared ignoring case. Unknown names do nothing.
		if (action.equalsIgnoreCase("screenshotsFolder")) {
			openScreenshotsFolder(frame);
		} else if (action.equalsIgnoreCase("resourcePackInstall")) {
			installResourcePacks(frame);
		} else if (action.equalsIgnoreCase("logFolder")) {
			openLogsFolder(frame);
		}
	}

	public void completeAccountLogin(LauncherFrame frame, String username, String password, boolean remember) {
		// The module is looked up twice here. A missing or disconnected module exits with status
		// 1.
		if (findAuthModule() == null || !findAuthModule().getAuthClient().isConnected()) {
			Dialogs.showMessage(frame, "Bir Hata Oluştu",
					"Giriş yapılırken bir hata oluştu!\nLütfen SonOyuncu Minecraft Launcher'ı tekrar başlatın!");
			System.exit(1);
			return;
		}
		String recommendedVersion = launcher.getConfigLoader().getConfig().getSORecommendedVersion();
		// A profile version outside the supported set is replaced by the configured recommended
		// version, or by the built-in fallback id when none is set.
		if (Bootstrap2.supportedVersions.contains(launcher.getProfile().getVersion()) == false) {
			launcher.getProfile().setVersion(
					recommendedVersion != null && !recommendedVersion.isEmpty() ? recommendedVersion : "1.8.9-Optifine-Ultra_");
		}
		launcher.getProfile().setNick(username);
		launcher.getProfile().save(launcher.getFileSystem().getBaseDir());
		File membershipFile = new File(Launcher.instance.getFileSystem().getBaseDir(), "sonoyuncu-membership.json");
		// Remember writes the membership file. Not remembering deletes any earlier one, so stale
		// credentials are not pre-filled next time.
		if (remember) {
			MembershipStorage.save(new JsonSonOyuncuMembership(username, password), membershipFile);
		} else if (membershipFile.exists()) {
			membershipFile.delete();
		}
		// Credentials must be set before loadSettingsIntoForm, which reads the account type to
		// decide which versions to list.
		launcher.setCredentials(new AccountCredentials(username, password));
		showPlayerHead(frame, username);
		Version version = launcher.getVersions().findVersion(launcher.getProfile().getVersion());
		frame.versionLabel.setText(version.getInfo().getDisplayName() + " " + version.getInfo().getTypeAsEnum().getDisplayName());
		// Locks the nick field because the nick now comes from the logged-in account.
		frame.settingsUsername.setEnabled(false);
		loadSettingsIntoForm(frame);
		frame.showMainScreen();
		if (!OperatingSystem.is64Bit() && launcher.getProfile().getMaxram() > 1024L) {
			Dialogs.showMessage(frame, "Uyarı",
					"32-bit olarak çalıştırılmış Java'da geçersiz bir RAM miktarı girdin."
							+ "\n32-bit ortamda Minecraft için MB cinsinden maksimum RAM miktarı 1024'tür.\nGeçerli RAM miktarı 512MB olarak ayarlandı.");
		}
	}

	/**
	 * Pre-fills the login form only from a stored membership of the matching account type. A
	 * missing file or a different type leaves the form untouched.
	 */
	private void fillSavedCredentials(LauncherFrame frame) {
		JsonSonOyuncuMembership membership = MembershipStorage
				.load(new File(launcher.getFileSystem().getBaseDir(), "sonoyuncu-membership.json"));
		if (membership == null)
			return;
		if (membership.getMembershipType() != AccountType.SON_OYUNCU)
			return;
		if (membership.getSonOyuncuUsername() != null) {
			frame.usernameField.setText(membership.getSonOyuncuUsername());
		}
		if (membership.getDecodedSonOyuncuPassword() != null) {
			frame.passwordField.setText(membership.getDecodedSonOyuncuPassword());
		}
		// Remember is ticked when either the stored username or the stored password is non-empty.
		if (membership.getSonOyuncuUsername() != null && !membership.getSonOyuncuUsername().isEmpty()
				|| membership.getDecodedSonOyuncuPassword() != null && !membership.getDecodedSonOyuncuPassword().isEmpty()) {
			frame.rememberCheck.setSelected(true);
		}
	}

	private void loadSettingsIntoForm(LauncherFrame frame) {
		frame.settingsUsername.setText(launcher.getProfile().getNick());
		frame.settingsRam.setText(launcher.getProfile().getMaxram() + "");
		frame.snapshotCheck.setSelected(launcher.getProfile().getSnapshotBox());
		frame.sharedFolderCheck.setSelected(launcher.getProfile().getPublicGameDirBox());
		// SON_OYUNCU accounts see only ids in Bootstrap2.supportedVersions. addVersions clears the
		// combo first.
		if (launcher.getCredentials() != null && launcher.getCredentials().getType() == AccountType.SON_OYUNCU) {
			List<Version> vers = new ArrayList<Version>();
			for (Version version : launcher.getVersions().listVersions()) {
				if (Bootstrap2.supportedVersions.contains(version.getInfo().getID())) {
					vers.add(version);
				}
			}
			addVersions(frame, vers);
		} else {
			// Versions are appended grouped by type in this order: the three Optifine types, then
			// releases. Snapshots, old beta and old alpha follow only when the snapshot box is
			// ticked.
			List<Version> vers = launcher.getVersions().listVersions();
			if (launcher.getProfile().getSnapshotBox()) {
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_ULTRA);
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_STANDART);
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_LIGHT);
				addVersionsOfType(frame, vers, VersionType.RELEASE);
				addVersionsOfType(frame, vers, VersionType.SNAPSHOT);
				addVersionsOfType(frame, vers, VersionType.OLD_BETA);
				addVersionsOfType(frame, vers, VersionType.OLD_ALPHA);
			} else {
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_ULTRA);
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_STANDART);
				addVersionsOfType(frame, vers, VersionType.OPTIFINE_LIGHT);
				addVersionsOfType(frame, vers, VersionType.RELEASE);
			}
		}
		Version version = launcher.getVersions().findVersion(launcher.getProfile().getVersion());
		// A profile version missing from the registry falls back to the latest release id, so the
		// combo always has a selection.
		if (version == null) {
			version = launcher.getVersions().findVersion(launcher.getVersions().getLatest().getReleaseID());
		}
		frame.versionCombo.setSelectedItem(version.getInfo().getID());
		frame.saveButton.setEnabled(false);
	}

	/**
	 * Each call scans the full list once for one type. Ids ending in "_", such as
	 * "1.8.9-Optifine-Ultra_", are listed only for membership accounts.
	 */
	private void addVersionsOfType(LauncherFrame frame, List<Version> list, VersionType type) {
		for (int i = 0; i < list.size(); i++) {
			Version version = list.get(i);
			if (launcher.getCredentials() != null && launcher.getCredentials().getType() == AccountType.SON_OYUNCU
					|| !version.getInfo().getID().endsWith("_")) {
				if (version.getInfo().getTypeAsEnum() == type) {
					frame.versionCombo.addItem(version.getInfo().getID());
				}
			}
		}
	}

	/**
	 * Clears the combo, then adds every version in list order, using the same "_" suffix rule as
	 * addVersionsOfType.
	 */
	private void addVersions(LauncherFrame frame, List<Version> list) {
		frame.versionCombo.removeAllItems();
		for (int i = 0; i < list.size(); i++) {
			Version version = list.get(i);
			if (launcher.getCredentials() != null && launcher.getCredentials().getType() == AccountType.SON_OYUNCU
					|| !version.getInfo().getID().endsWith("_")) {
				frame.versionCombo.addItem(version.getInfo().getID());
			}
		}
	}

	/**
	 * Returns the module only when it is registered, enabled and of type SOAuthModule. Otherwise
	 * it returns null, which callers treat as fatal or as a reason to skip.
	 */
	private SOAuthModule findAuthModule() {
		if (Launcher.instance.getModuleManager().hasModule("SOAuthModule")
				&& Launcher.instance.getModuleManager().getModule("SOAuthModule").isEnabled()
				&& Launcher.instance.getModuleManager().getModule("SOAuthModule") instanceof SOAuthModule) {
			return (SOAuthModule) Launcher.instance.getModuleManager().getModule("SOAuthModule");
		}
		return null;
	}

	private void showPlayerHead(final LauncherFrame frame, String name) {
		// The name is set first, so the avatar carries it while the head image loads in the
		// background.
		frame.userAvatar.setUsername(name);
		HeadImageCache.requestHelmetAsync(name, 45, new HeadFutureListener() {
			@Override
			public void onHeadLoaded(String name, boolean isDefault, Image image) {
				// A null image keeps the current avatar, and load errors are ignored.
				if (image == null) {
					return;
				}
				frame.userAvatar.setImage(image);
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	private void openScreenshotsFolder(LauncherFrame frame) {
		try {
			// The inner catch covers opening the folder. The outer catch covers the version and
			// path lookup, for example when the profile version is not in the registry. Both show
			// the exception's class name.
			Version version = launcher.getVersions().findVersion(Launcher.instance.getProfile().getVersion());
			File folder = new File(Launcher.instance.getFileSystem().getGameDirForVersion(version.getInfo()), "screenshots");
			// The folder must be an existing directory under the current version's game directory.
			// Otherwise the user is told it was not found.
			if (!folder.getParentFile().exists() || !folder.isDirectory() || !folder.exists()) {
				Dialogs.showMessage(frame, "Eksik Bir Şeyler Var",
						Launcher.instance.getProfile().getVersion() + " için ekran görüntüsü klasörü bulunamadı.");
				return;
			}
			try {
				Desktop.getDesktop().open(folder);
			} catch (Exception ex) {
				Dialogs.showMessage(frame, "Bir Hata Oluştu",
						Launcher.instance.getProfile().getVersion() + " için ekran görüntüsü klasörü bulunurken hata oluştu!\n-> "
								+ ex.getClass().getSimpleName());
			}
		} catch (Exception ex) {
			Dialogs.showMessage(frame, "Bir Hata Oluştu",
					Launcher.instance.getProfile().getVersion() + " için ekran görüntüsü klasörü bulunurken hata oluştu!\n-> "
							+ ex.getClass().getSimpleName());
		}
	}

	private void installResourcePacks(LauncherFrame frame) {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					String name = f.getName().toLowerCase();
					// Directories are accepted so the user can move between folders. The file
					// check is by extension only and ignores case.
					return f.isDirectory() || name.endsWith(".zip") || name.endsWith(".rar");
				}

				@Override
				public String getDescription() {
					return "ZIP veya RAR Dosyaları (*.zip, *.rar)";
				}
			});
			fileChooser.setMultiSelectionEnabled(true);
		}
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			boolean failed = false;
			// Each selected file is copied into the current version's resourcepacks folder under
			// its own name. FileOutputStream replaces an existing file of that name.
			for (File selected : fileChooser.getSelectedFiles()) {
				try {
					Version version = Launcher.instance.getVersions()
							.findVersion(Launcher.instance.getProfile().getVersion());
					File copyTo = new File(
							new File(Launcher.instance.getFileSystem().getGameDirForVersion(version.getInfo()), "resourcepacks"),
							selected.getName());
					copyTo.getParentFile().mkdirs();
					InputStream in = null;
					OutputStream out = null;
					try {
						in = new FileInputStream(selected);
						out = new FileOutputStream(copyTo);
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of file, which ends the loop. Each pass writes
						// only the len bytes actually read.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// The output is closed before the input. Close errors are ignored so one
						// failed close does not skip the other.
						if (out != null) {
							try {
								out.close();
							} catch (Exception ex) {
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (Exception ex) {
							}
						}
					}
				} catch (Exception ex) {
					LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
					// A failing file does not stop the remaining copies. One summary dialog
					// reports failure if any file failed.
					failed = true;
				}
			}
			if (failed) {
				Dialogs.showMessage(frame, "Bir Hata Oluştu",
						Launcher.instance.getProfile().getVersion() + " için kaynak paketi yüklenirken hata oluştu!");
				return;
			}
			Dialogs.showMessage(frame, "İşlem Başarılı",
					Launcher.instance.getProfile().getVersion() + " için kaynak paketi yükleme başarılı.");
		}
	}

	private void openLogsFolder(LauncherFrame frame) {
		try {
			// The logs folder sits directly under the launcher's base directory, not under a
			// version's game directory.
			File folder = new File(Launcher.instance.getFileSystem().getBaseDir(), "logs");
			if (!folder.getParentFile().exists() || !folder.isDirectory() || !folder.exists()) {
				Dialogs.showMessage(frame, "Eksik Bir Şeyler Var", "Konsol mesajları klasörü bulunamadı.");
				return;
			}
			try {
				Desktop.getDesktop().open(folder);
			} catch (Exception ex) {
				Dialogs.showMessage(frame, "Bir Hata Oluştu",
						"Konsol mesajları klasörü açılırken hata oluştu.!\n-> " + ex.getClass().getSimpleName());
			}
		} catch (Exception ex) {
			Dialogs.showMessage(frame, "Bir Hata Oluştu",
					"Konsol mesajları klasörü açılırken hata oluştu.!\n-> " + ex.getClass().getSimpleName());
		}
	}

	/**
	 * Static accessors give other code the handler's private launcher and its auth-module lookup.
	 */
	public static Launcher getLauncher(LauncherActionHandler handler) {
		return handler.launcher;
	}

	public static SOAuthModule getAuthModuleOf(LauncherActionHandler handler) {
		return handler.findAuthModule();
	}
}
