package network.sonoyuncu.launcher.profile;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.Launcher;
import unnamed.VersionManifestRegistry;

public class ProfileLoader {

	private Launcher launcher;
	private File jsonFolderPath = new File("");
	private File jsonFile = new File("profile.json");

	public ProfileLoader(Launcher launcher, File jsonFolderPath) {
		this.launcher = launcher;
		this.jsonFolderPath = jsonFolderPath;
		this.jsonFile = new File(this.jsonFolderPath, "profile.json");
	}

	public Profile loadProfile() {
		if (jsonFile.exists()) {
			checkProfileCompatibility();
			Profile loaded = null;
			try {
				loaded = Profile.load(jsonFolderPath);
				if (loaded != null) {
					// Nick 16 karakterden daha uzunsa 16 karaktere kısaltalım
					if (loaded.getNick() != null && (loaded.getNick().length() > 16)) loaded.setNick(loaded.getNick().substring(0, 16));
				}
				fixOldProfileVersion(loaded);
				return loaded;
			} catch (Exception e) {LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e); return loaded;}
		} else {
			return null;
		}
	}

	public void checkProfileCompatibility() {
		try {
			if (!jsonFile.exists()) return;
			
			Profile currPro = Profile.load(jsonFolderPath);
			if (currPro == null) return;
			
			// Profil boş mu yoksa farklı mı kontrolü
			consoleMessage("Profil uyumluluğu kontrol ediliyor...");
			
			boolean incompatible = false;
			try {
				Field[] fields = currPro.getClass().getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					field.setAccessible(true);
					if (field.get(currPro) == null) incompatible = true;
					if (field.get(currPro) != null) {if (field.get(currPro) instanceof String) {if (((String) field.get(currPro)).isEmpty()) incompatible = true;}}
				}
			} catch (Exception ex) {LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);}
			
			// Alan hatası olan profil de uyumsuz sayılır
			if (!incompatible) incompatible = currPro.hasFieldError();
			
			if (incompatible) {
				consoleMessage("Profil uyumsuz, yeni profil oluşturulması için şu anki siliniyor...");
				
				consoleMessage("" + (jsonFile.delete() ? "silindi." : "silinemedi!"));
			} else {
				consoleMessage("Profil şu anki Launcher versiyonu ile uyumlu.");
			}
			
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			
			// Okunamayan profil hatalıdır, silelim
			try {
				jsonFile.delete(); } catch (Exception ex2) {LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex2);
			}
		}
	}
	
	private void fixOldProfileVersion(Profile profile) {
		VersionManifestRegistry.Version version = launcher.getVersions().findVersion(profile.getVersion());
		
		if (version != null) {
			// Seçili olan versiyon hala bulunabiliyor
			return;
		}
		
		// Versiyon artık bulunamıyor; eskisini en son sürümle değiştir.
		profile.setVersion(launcher.getVersions().getLatest().getReleaseID());
		profile.save(launcher.getFileSystem().getBaseDir());
	}

	public void consoleMessage(String msg) {LogManager.getRootLogger().info(msg);}
	
}
