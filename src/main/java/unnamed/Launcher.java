package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;
import network.sonoyuncu.launcher.profile.Profile;
import network.sonoyuncu.launcher.profile.ProfileLoader;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class Launcher implements ClientContext {
	
	public static Launcher instance;
	
	private String javaVersion, dataModel;
	
	private Profile profile;
	private LauncherDirectories fileSystem;
	private LauncherConfigLoader configLoader;
	private ProfileLoader profileLoader;

	private VersionManifestRegistry versions;
	
	private ModuleManager moduleManager;
	
	private LauncherActionHandler actionHandler;
	
	private LogFilter logFilter;
	private FontManager fontManager;
	
	private LauncherFrame mainWindow;
	
	private MainLoopThread mainLoop;
	
	private GameLauncherThread gameLauncherThread;
	private GameListenerCallback gameListenerCallback;
	
	// Konsol komutları
	private ConsoleCommandListener userDetailsClient;
	
	private AccountCredentials credentials;
	
	public Launcher() {
		instance = this;
		
		System.setSecurityManager(new LauncherSecurityManager());
		
		log("--- Son Oyuncu Minecraft Launcher ---");
		
		try {this.javaVersion = System.getProperty("java.version");} catch (Exception ex) {ex.printStackTrace();}
		try {this.dataModel = System.getProperty("sun.arch.data.model");} catch (Exception ex) {ex.printStackTrace();}
		if (javaVersion != null && !javaVersion.isEmpty()) log("Java Version: " + javaVersion + (dataModel != null && !dataModel.isEmpty() ? dataModel + "" : ""));
		
		mainLoop = new MainLoopThread(this);
		mainLoop.startLoop();
		
		SplashFrame splashFrame = new SplashFrame();
		splashFrame.setProgress(0, 10, "");
		splashFrame.setLocationRelativeTo(null);
		splashFrame.setVisible(true);
		
		/////////////////////////
		// Log filtresi
		/////////////////////////
		
		log("Konsol mesajlarını kullanmak için filtre ekleniyor...");
		
		addLogFilter();
		
		log("Konsol mesajlarını kullanmak için filtre eklendi.");
		
		
		/////////////////////////
		// Font tanımlama
		/////////////////////////
		splashFrame.setProgress(1, 10, "");
		
		log("Kullanıcı arayüzü menajerleri ayarlanıyor ve yükleniyor...");
		
		this.fontManager = new FontManager();
		this.fontManager.loadFont("/assets/fonts/AmsiPro-Bold.ttf");
		this.fontManager.loadFont("/assets/fonts/AmsiPro-Italic.ttf");
		this.fontManager.loadFont("/assets/fonts/AmsiPro-Light.ttf");
		this.fontManager.loadFont("/assets/fonts/AmsiPro-LightItalic.ttf");
		this.fontManager.loadFont("/assets/fonts/AmsiPro-SemiBold.ttf");
		this.fontManager.loadFont("/assets/fonts/AmsiPro-Ultra.ttf");
		
		log("Kullanıcı arayüzü menajerleri ayarlandı ve yüklendi.");
		
		
		/////////////////////////
		// Gerekli konfigürasyonların verilmesi
		/////////////////////////
		splashFrame.setProgress(2, 10, "Dosya sistemi hazırlanıyor...");
		
		log("Uygulama klasörleri oluşturuluyor...");
		
		this.fileSystem = new LauncherDirectories();
		
		splashFrame.setProgress(3, 10, "");
		log("Launcher konfigürasyonu yükleniyor...");
		
		this.configLoader = new LauncherConfigLoader(this);
		this.configLoader.loadConfig();
		this.configLoader.initLauncherUrls();
		this.relistVersions(configLoader);
		
		// Konfigürasyonu yükledik, skin adresini buradan alalım
		HeadImageCache.urlTemplate = configLoader.getLauncherUrls().getValue("sonoyuncu_skin_link") + HeadImageCache.USERNAME_PLACEHOLDER + "";
		
		log("İnternet bağlantısı kontrol ediliyor...");
		this.checkConnection();
		
		/////////////////////////
		// Minecraft sürümlerini enlist ediyoruz
		/////////////////////////
		splashFrame.setProgress(5, 10, "Minecraft versiyonları kontrol ediliyor...");
		log("Minecraft versiyonları kontrol ediliyor...");
		
		this.versions = new VersionManifestRegistry
				.Builder()
				.addSource(VersionManifestRegistry.ManifestSourceType.MINECRAFT, configLoader.getLauncherUrls().getValue("minecraft_version_manifest"))
				.addSource(VersionManifestRegistry.ManifestSourceType.SONOYUNCU, configLoader.getLauncherUrls().getValue("sonoyuncu_version_manifest"))
				.build();
		this.versions.reload();
		
		log(this.versions.countVersions() + " adet Minecraft versiyonu bulundu.");
		
		
		
		/////////////////////////
		// Yeni profil sisteminin tanımlanması
		/////////////////////////
		splashFrame.setProgress(6, 10, "");
		log("Launcher profili yükleniyor...");
		
		this.profileLoader = new ProfileLoader(this, this.fileSystem.getBaseDir());
		this.profile = profileLoader.loadProfile();
		
		boolean newProfile = false;
		if (this.profile == null) log("Launcher profili bulunamadı, oluşturuluyor...");
		if (this.profile == null) {
			Profile profile = new Profile();
			profile.setNick("Varsayilan");
			profile.setVersion(versions.getLatest().getReleaseID());
			profile.setSnapshotBox(false);
			profile.setPublicGameDirBox(true);
			profile.setMaxram(MemoryUtils.getMaxAllocationMb());
			
			newProfile = true;
			this.profile = profile;
			this.profile.save(this.fileSystem.getBaseDir());
		}
		if (this.profile.getMaxram() == 0L || this.profile.getMaxram() < 256L || this.profile.getMaxram() > 32767L) {
			// Geçersiz RAM değeri varsayılana çekilip kaydedilir
			this.profile.setMaxram(MemoryUtils.getMaxAllocationMb());
			this.profile.save(this.fileSystem.getBaseDir());
		}
		log("Launcher profili yüklendi.");
		
		
		/////////////////////////
		// Eski kalma dosyaların temizlenmesi
		/////////////////////////
		splashFrame.setProgress(7, 10, "Geçici dosyalar temizleniyor...");
		
		// Eski native kütüphanelerin silinmesi
		log("Eski Native kütüphaneler siliniyor...");
		
		File file = this.fileSystem.getLibrariesExtractDir();
		if (file.exists()) FileHelper.deleteRecursively(file);
		
		log("Eski Native kütüphaneler silindi.");
		
		
		/////////////////////////
		// Module
		/////////////////////////
		splashFrame.setProgress(8, 10, "");
		log("Launcher modül menajeri tanımlanıyor...");
		
		this.moduleManager = new ModuleManager(this);
		
		log("Launcher modül menajeri tanımlandı. Modüller başlatılıyor...");
		
		this.moduleManager.runModules();
		
		log("Launcher modülleri başlatıldı.");
		
		
		/////////////////////////
		// GUI
		/////////////////////////
		splashFrame.setProgress(9, 10, "");
		log("Kullanıcı arayüzü açılıyor...");
		
		this.actionHandler = new LauncherActionHandler(this, newProfile);
		this.mainWindow = new LauncherFrame(this, this.fontManager, this.actionHandler);
		
		log("Kullanıcı arayüzü arka planda açılacak.");
		
		
		/////////////////////////
		// Ve her şey OK ise eğer; 
		/////////////////////////
		
		log("Launcher başarıyla çalıştırıldı.");
		
		splashFrame.setProgress(10, 10, "");
		
		userDetailsClient = new ConsoleCommandListener();
		userDetailsClient.startAndWait();
		
		this.mainWindow.setVisible(true);
		
		// Splash frame'i kapatalım
		splashFrame.dispose();
		
		System.err.println("Arayuz gosterildi.");
		addShutdownHook();
	}
	
	// Konsol mesajlarını yakalamak için log4j'ye filtre eklenir
	private void addLogFilter() {
		logFilter = new LogFilter(this);
		((LoggerContext) LogManager.getContext(false)).addFilter(logFilter);
	}
	
	private void addShutdownHook() {
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("Launcher kapatılıyor...");
				
				// Thread'lerin kapanma süreci
				Launcher l = Launcher.this;
				
				System.out.println("Ana işlemler durduruluyor...");
				
				Launcher.getMainLoopOf(l).stopLoop();
				
				System.out.println("Modüller kapatılıyor...");
				
				// Modüllerin kapanma süreci
				Launcher.getModuleManagerOf(l).shutdown();
				
				System.out.println("Launcher kapatıldı.");
			}
		}));
	}
	
	public String getLauncherInfo() {
		return TokenGenerator.randomSeparator();
	}
	
	private void checkConnection() {
		try {
			
			if (configLoader.isAuthServerConfigured()) return;
			
			JOptionPane.showMessageDialog(
					null,
					"Launcher sunucusuyla bağlantı kurulamadı! \nSunucularımız bakımda olabilir veya internetinde bir problem olabilir.\nKendi internetinde problem olmadığını düşünüyorsan bu hatayı bize bildirebilirsin.",
					LauncherUtils.decodeString("") + " | Hata",
					JOptionPane.ERROR_MESSAGE);
			
			System.exit(0);
		} catch (Exception ex) {
			
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			
			JOptionPane.showMessageDialog(
					null,
					"İnternet bağlantın yok veya hatalı! \nLütfen internet bağlantını kontrol edip tekrar dene.",
					LauncherUtils.decodeString("") + " | Hata",
					JOptionPane.ERROR_MESSAGE);
			
			System.exit(0);
		}
	}
	
	// Konfigürasyondaki mevcut versiyon listesini aktarır
	private void relistVersions(LauncherConfigLoader configLoader) {
		if (configLoader == null || configLoader.getConfig() == null) return;
		
		if (!configLoader.hasAvailableVersions()) return;
		Bootstrap2.supportedVersions = new ArrayList<String>(configLoader.getConfig().getSOAvailableVersions());
		
		log("ConfMan | Relisted " + configLoader.getConfig().getSOAvailableVersions().size() + " versions.");
	}
	
	public void log(String message) {
		LogManager.getRootLogger().info(message);
	}
	
	public String getJavaVersion() { return javaVersion; }
	
	public Profile getProfile() { return this.profile; }
	public LauncherDirectories getFileSystem() { return this.fileSystem; }
	public LauncherConfigLoader getConfigLoader() { return this.configLoader; }
	public VersionManifestRegistry getVersions() { return this.versions; }
	
	public ModuleManager getModuleManager() { return this.moduleManager; }
	
	public LogFilter getLogFilter() { return this.logFilter; }
	public FontManager getFontManager() { return this.fontManager; }
	
	public LauncherFrame getMainWindow() { return this.mainWindow; }
	public MainLoopThread getMainLoop() { return this.mainLoop; }
	public GameLauncherThread getGameLauncherThread() { return this.gameLauncherThread; }
	public void setGameLauncherThread(GameLauncherThread gameLauncherThread) { this.gameLauncherThread = gameLauncherThread; }
	public GameListenerCallback getGameListenerCallback() { return this.gameListenerCallback; }
	public void setGameListenerCallback(GameListenerCallback gameListenerCallback) { this.gameListenerCallback = gameListenerCallback; }
	
	public ConsoleCommandListener getUserDetailsClient() { return this.userDetailsClient; }
	
	public AccountCredentials getCredentials() { return this.credentials; }
	public void setCredentials(AccountCredentials credentials) { this.credentials = credentials; }
	
	@Override
	public Launcher getLauncher() { return this; }
	
	// Oyun sunucusu doğrulaması konfigürasyondaki sunucu listesinden yapılır
	public LauncherConfigurationJSON getServerVerifier() { return this.configLoader == null ? null : this.configLoader.getConfig(); }
	
	// Şifreli oyun dosyası çalışıyorsa onun sınıf yükleyicisi
	public EncryptedClassLoader getBinaryLoader() {
		if (this.gameLauncherThread == null || !(this.gameLauncherThread.getContextClassLoader() instanceof EncryptedClassLoader)) return null;
		return (EncryptedClassLoader) this.gameLauncherThread.getContextClassLoader();
	}
	
	// Kapanış thread'inden erişim için
	public static MainLoopThread getMainLoopOf(Launcher launcher) {
		return launcher.mainLoop;
	}
	
	public static ModuleManager getModuleManagerOf(Launcher launcher) {
		return launcher.moduleManager;
	}
	
}
