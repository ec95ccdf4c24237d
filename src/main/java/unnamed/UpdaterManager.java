/*
 * Keeps an updater jar in the game folder in step with a bootstrap description fetched over HTTP,
 * then hands control to it. fetchBootstrapInfo reads a JSON object with a version and an updater
 * block holding url and checksum. updateLauncher compares the local jar's SHA-1 and
 * Globals.updaterVersion against that, asks the UserBridge for permission, downloads the jar,
 * rechecks its hash, starts it with the current JVM and exits. Along the way the bridge gets
 * start, progress, failure and completion callbacks; a missing bootstrap, refused permission or
 * failed download leaves the launcher running.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class UpdaterManager {
	
	/**
	 * The launcher.bootstrapUrl system property overrides this address, read again on each
	 * attempt.
	 */
	private static final String BOOTSTRAP_URL = "https://launcher.example/bootstrap.new.json";
	private static final int MAX_ATTEMPTS = 3;
	private static final JsonParser JSON_PARSER = new JsonParser();
	private File gameDir;
	
	public UpdaterManager(File gameDir) {
		this.gameDir = gameDir;
	}
	
	private JsonObject fetchBootstrapInfo() {
		try {
			// Up to three attempts; a response that parses but is not a JSON object leads to
			// another attempt, while any exception, such as a timeout or parse error, ends all
			// attempts and the method returns null.
			for (int i = 0; i < MAX_ATTEMPTS; i++) {
				URL url = new URL(System.getProperty("launcher.bootstrapUrl", BOOTSTRAP_URL));
				HttpURLConnection connection = url.getProtocol().equalsIgnoreCase("https") ? 
						(HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
				// Only a read timeout is set here; connecting has no timeout of its own.
				connection.setReadTimeout(5000);
				connection.connect();
				InputStream stream = null;
				Reader reader = null;
				JsonElement element;
				try {
					stream = connection.getInputStream();
					reader = new InputStreamReader(stream, Charset.forName("UTF-8"));
					element = JSON_PARSER.parse(reader);
				} finally {
					try {
						reader.close();
					} catch (Exception e) {
							
					}
					try {
						stream.close();
					} catch (Exception e) {
							
					}
					try {
						connection.disconnect();
					} catch (Exception e) {
							
					}
				}
				// Retry while the response is not a JSON object
				if (element != null && element.isJsonObject()) {
					return element.getAsJsonObject();
				}
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Başlatıcı güncelleme bilgileri çekilirken hata oluştu!", e);
		}
		return null;
	}
	
	public void updateLauncher(UserBridge bridge) {
		LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisinin güncel versiyon bilgileri isteniyor...");
		JsonObject bootstrapInfo = this.fetchBootstrapInfo();
		// A missing or non-primitive version field becomes null, which the check below treats as
		// matching any local version.
		String serverVersion = bootstrapInfo != null && bootstrapInfo.has("version") && bootstrapInfo.get("version").isJsonPrimitive() ? 
				bootstrapInfo.get("version").getAsString() : null;
		JsonObject updaterInfo = bootstrapInfo == null ? null : bootstrapInfo.getAsJsonObject("updater");
		String updaterChecksum = updaterInfo != null && updaterInfo.has("checksum") && updaterInfo.get("checksum").isJsonPrimitive() ? 
				updaterInfo.get("checksum").getAsString() : null;
		String updaterUrl = updaterInfo != null && updaterInfo.has("url") && updaterInfo.get("url").isJsonPrimitive() ? 
				updaterInfo.get("url").getAsString() : null;
		// Without both checksum and url nothing can be verified or downloaded, so the update is
		// skipped.
		if (updaterChecksum == null || updaterUrl == null) {
			LogManager.getRootLogger().warn("[BUI] Başlatıcı güncelleyicisinin güncel versiyon bilgileri çekilemedi! Pas geçiliyor...");
			return;
		}
		LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisinin güncelliği kontrol ediliyor...");
		// E.g. server version "5" and Globals.updaterVersion "5" pass; "4" against "5" fails and
		// forces a download even when the hash matches.
		boolean checkSuccess = serverVersion == null || 
				Globals.updaterVersion != null && Globals.updaterVersion.equals(serverVersion);
		File updaterDest = new File(this.gameDir, "updater.jar");
		// Skipped only when the jar exists, its SHA-1 equals the published checksum, and the
		// version check passed.
		if (updaterDest.exists() && FileHelper.computeSha1(updaterDest).equals(updaterChecksum) && checkSuccess) {
			LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisi güncel.");
			return;
		}
		LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisini güncellemek için izin isteniyor...");
		if (bridge == null || !bridge.requestPermission()) {
			LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisini yükleme izini alınamadı! Pas geçiliyor...");
			return;
		}
		LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisi indiriliyor...");
		// The old jar is removed before downloading, so after a failed download no stale jar is
		// left to pass the check on a later run.
		if (updaterDest.exists()) {
			updaterDest.delete();
		}
		if (bridge != null) {
			bridge.onDownloadStart();
		}
		try {
			URL url = new URL(updaterUrl);
			HttpURLConnection connection = url.getProtocol().equalsIgnoreCase("https") ? 
					(HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(6000);
			connection.connect();
			InputStream stream = null;
			OutputStream output = null;
			try {
				// getContentLength returns -1 when the server sends no length, and that value is
				// passed as the total to onDownloadProgress.
				int size = connection.getContentLength();
				stream = connection.getInputStream();
				output = new FileOutputStream(updaterDest);
				int totalRead = 0;
				int read = 0;
				byte[] b = new byte[1024];
				// Copies in 1024-byte chunks and reports the running byte count after each chunk;
				// a 3000-byte file gives progress 1024, 2048, 3000.
				while((read = stream.read(b, 0, b.length)) != -1) {
					output.write(b, 0, read);
					totalRead += read;
					if (bridge != null) {
						bridge.onDownloadProgress(totalRead, size);
					}
				}
			} finally {
				try {
					output.close();
				} catch (Exception e) {
						
				}
				try {
					stream.close();
				} catch (Exception e) {
						
				}
				try {
					connection.disconnect();
				} catch (Exception e) {
						
				}
			}
		} catch (Exception e) {
			LogManager.getRootLogger().warn("[BUI] Başlatıcı güncelleyicisi indirilirken hata oluştu!", e);
			if (bridge != null) {
				bridge.onDownloadFailed();
			}
			return;
		}
		// The downloaded file must match the published SHA-1; otherwise the failure callback fires
		// and the jar is not run.
		if (!updaterDest.exists() || !FileHelper.computeSha1(updaterDest).equals(updaterChecksum)) {
			LogManager.getRootLogger().warn("[BUI] Başlatıcı güncelleyicisinin indirilmiş dosyası geçersiz.");
			if (bridge != null) {
				bridge.onDownloadFailed();
			}
			return;
		}
		if (bridge != null) {
			bridge.onDownloadComplete();
		}
		LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisi indirildi, başlatılıyor...");
		try {
			// Start the updater with the current JVM, then exit this process
			File java = new File(new File(System.getProperty("java.home"), "bin"), 
					"java" + (OperatingSystem.current() == OperatingSystem.WINDOWS ? ".exe" : ""));
			// The updater runs with the game folder as its working directory; once start succeeds,
			// System.exit(0) runs whatever the process state.
			ProcessBuilder builder = new ProcessBuilder(java.getAbsolutePath(), "-jar", updaterDest.getAbsolutePath());
			builder.directory(this.gameDir);
			Process process = builder.start();
			// onLaunchStarted fires only when no process was returned or it has already ended.
			if ((process == null || !process.isAlive()) && bridge != null) {
				bridge.onLaunchStarted();
			}
			LogManager.getRootLogger().info("[BUI] Başlatıcı güncelleyicisi çalıştırıldı, çıkış yapılıyor...");
			System.exit(0);
		} catch (Exception e) {
			LogManager.getRootLogger().warn("[BUI] Başlatıcı güncelleyicisi çalıştırılırken hata oluştu!", e);
		}
	}
	
	/**
	 * Host callbacks: requestPermission decides whether the download happens, and the rest report
	 * its progress and outcome.
	 */
	public interface UserBridge  {
		
		boolean requestPermission();
		
		void onDownloadStart();
		
		void onDownloadProgress(int totalRead, int total);
		
		void onDownloadComplete();
		
		void onDownloadFailed();
		
		void onLaunchStarted();
	}
}
