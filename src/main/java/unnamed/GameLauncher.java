/*
 * Starts the game on a new thread after pointing native-library lookup at the version's natives
 * directory and checking the client jar's SHA-1 against the version JSON. A plain client jar goes
 * first on a GameClassLoader's URL list. A binary one is handed to an EncryptedClassLoader, which
 * decrypts it into memory. launch returns true once the thread is started and false on any
 * exception.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class GameLauncher {
	
	/**
	 * Maps each download to its target file, keeping list order.
	 */
	public static List<File> toFiles(List<LibraryDownload> list) {
		List<File> files = new ArrayList<>();
		for (int i = 0; i < list.size(); i++)
			files.add(list.get(i).getTargetFile());
		return files;
	}
	
	public static boolean launch(Launcher launcher, MinecraftVersionJson minecraftJson, //Json
			String[] commands, ClientJarDownload clientDownload, List<File> list //Disartı kararlaştırılmış olanlar
	) {
		try {
			String path = launcher.getFileSystem().getNativesDir(minecraftJson.getID()).getAbsolutePath();
			// The same natives directory goes to the runtime library path and to the properties
			// that LWJGL and JInput read, so all native libraries load from one place.
			ClassPathUtil.addUserLibraryPath(path);
			System.setProperty("org.lwjgl.librarypath", path);
			System.setProperty("net.java.games.input.librarypath", path);
			System.setProperty("java.library.path", path);
			
			// On a hash mismatch, a dialog warns that the game files are not correct, and then the
			// whole JVM exits; the return after System.exit is not reached.
			if (!minecraftJson.getDownload("client").getSHA1().equals(FileHelper.computeSha1(clientDownload.getTargetFile()))) {
				Dialogs.showMessage(launcher.getFontManager(), "Önlem Alınması Gerek",
						"Çalıştırılacak olan Minecraft dosyaları doğru değil.\nHile olma ihtimali ile launcher kapatılıyor!");
				System.exit(0);
				return false;
			}
			
			//Temel yapı oluşturuluyor
			GameLauncherThread gameThread = null;
			boolean encrypt = clientDownload.isBinary();
			// Only version IDs containing "1.12.1" get the client jar path as a system property.
			if (minecraftJson.getID().contains("1.12.1"))
				System.setProperty("minecraft.client.jar", clientDownload.getTargetFile().getAbsolutePath());
			try {
				// Logging is wrapped on its own, so a failure while reading memory figures never
				// stops the launch.
				Launcher.instance.log("Minecraft " + Launcher.instance.getProfile().getMaxram() + " MB RAM ile başlatılıyor. " + 
						"PC RAM: " + MemoryUtils.getTotalPhysicalMemoryMb() + " MB " + 
						"Önerilen RAM: " + MemoryUtils.getMaxAllocationMb());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (!encrypt) { //Default olanlar
				// The array has one slot more than the library list, with the client jar at index
				// 0.
				URL[] urls = new URL[list.size() + 1];
				urls[0] = clientDownload.getTargetFile().toURI().toURL();
				for (int i = 0; i < list.size(); i++)
					urls[i + 1] = list.get(i).toURI().toURL();
				GameClassLoader classLoader = new GameClassLoader(urls);
				gameThread = new GameLauncherThread(minecraftJson, commands, classLoader);
			} else {
				// The client jar is left out here because EncryptedClassLoader puts its own
				// in-memory URL in front.
				URL[] urls = new URL[list.size()];
				for (int i = 0; i < list.size(); i++)
					urls[i] = list.get(i).toURI().toURL();
				EncryptedClassLoader classLoader = new EncryptedClassLoader(urls, clientDownload);
				gameThread = new GameLauncherThread(minecraftJson, commands, classLoader);
			}
			//Temel yapı oluşturuldu
			
			gameThread.start();
			
			return true;
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return false;
		}
	}

}
