/*
 * Entry point for the launcher. It sets system properties and Turkish dialog button texts, then
 * stops with an error dialog when an outdated-launcher flag is present or the required start flag
 * is missing. Otherwise it records every argument, installs the process-wide HTTPS defaults, and
 * creates the single Launcher kept in a static field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Bootstrap2 {

	public static Launcher launcher;

	public static ArrayList<String> supportedVersions = new ArrayList<String>();
	public static List<String> allArguments = new ArrayList<String>();

	public static String argValue = null;

	public static void main(String[] args) {
		boolean safeValue = false;

		configureSystemProperties();
		// Button labels must be in UIManager before the first JOptionPane below is shown, or the
		// dialogs would use the default labels.
		configureDialogTexts();

		if (hasOutdatedFlag(args)) {
			JOptionPane.showMessageDialog(null, "Sendeki Launcher başlatıcısının sürümü eski!\nYenisini sitemizden indirmeyi unutma:\nhttps://launcher.example\nNot: Sitemize girip 'İNDİR' butonuna basman gerekiyor.", LauncherUtils.decodeString(""), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			return;
		}

		// Every argument is added to allArguments, whether or not it matched a flag.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(LauncherUtils.decodeString(""))) {
				safeValue = true;
			} else if (args[i].startsWith("")) {
				argValue = args[i].substring(4);
			}

			allArguments.add(args[i]);
		}

		if (!safeValue) {
			JOptionPane.showMessageDialog(null, "Launcher'ı ana klasörden açamazsın!\nLütfen önce Launcher Başlatıcı'yı aç!", LauncherUtils.decodeString(""), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			return;
		}

		// HTTPS defaults are installed before the Launcher is built, so its connections pick them
		// up.
		TrustAllManager.trustAllCertificates();

		launcher = new Launcher();
	}

	private static boolean hasOutdatedFlag(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("") || args[i].equals("")) {
				return true;
			}
		}

		return false;
	}

	private static void configureSystemProperties() {
		System.setProperty("", "true");
		System.setProperty("file.encoding", "UTF-8");
	}

	public static long currentTimeMillis() {
		// Gives the same milliseconds-since-epoch value as System.currentTimeMillis, read through
		// a new Date.
		return new Date().getTime();
	}

	private static void configureDialogTexts() {
		UIManager.put("OptionPane.okButtonText", "Tamam");
		UIManager.put("OptionPane.yesButtonText", "Evet");
		UIManager.put("OptionPane.noButtonText", "Hayır");
		UIManager.put("OptionPane.cancelButtonText", "İptal Et");
	}

}
