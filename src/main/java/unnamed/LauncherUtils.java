/*
 * Static helpers for the launcher: a character-shift string decoder, an optional MD5 hasher,
 * AES/CBC encryption to Base64, and the builder of the game request JSON. buildRequestJson gathers
 * SHA-1 hashes of the selected version's game file and of the launcher's own jar, a hardware id
 * and a token, and serializes them with one shared Gson instance. Every failure is logged at WARN
 * and turned into a fallback value rather than thrown.
 */
package unnamed;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import network.sonoyuncu.launcher.json.models.JsonSOGameRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class LauncherUtils {

	// Shifts every character back by 10.
	public static String decodeString(String x) {
		// Each char code is lowered by 10 and appended, e.g. 'k' (107) becomes 'a' (97); codes
		// below 10 wrap around, so 5 becomes 0xFFFB.
		String r = "";
		int len = x.length();
		for (int i = 0; i < len; i++) {
			int c = (int) x.charAt(i);
			c -= 10;
			r += (char) c;
		}
		Charset charset = Charset.forName("UTF-8");
		byte[] b = r.getBytes(charset);
		return new String(b, charset);
	}

	public static String hashIfRequested(String value, int strategy) {
		String r = value;
		// Strategy 0 and any unknown value return the input unchanged; only 1 replaces it with the
		// 32-character lowercase hex MD5 of its UTF-8 bytes.
		switch (strategy) {
			case 0:
				break;
			case 1: // MD5
				r = Hashing.md5().hashString(value, Charset.forName("UTF-8"))
						.toString();
				break;
			default:
				break;
		}
		return r;
	}

	public static String aesEncrypt(final String skey, final String src) {
		try {
			// The key is the raw UTF-8 bytes of skey, so AES accepts it only at 16, 24 or 32
			// bytes; any other length throws at init and ends in the catch.
			final SecretKeySpec key = new SecretKeySpec(skey.getBytes(Charset.forName("UTF-8")), "AES");
			final Cipher rawCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			rawCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
			// The ciphertext, padded to a multiple of 16 bytes, is returned as standard Base64 on
			// one line.
			return Base64.encodeBase64String(rawCipher.doFinal(src.getBytes(Charset.forName("UTF-8"))));
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			// On any failure the plaintext itself is returned, so the result alone does not show
			// whether encryption happened.
			return src;
		}
	}

	private static Gson gson = new Gson();

	public static String buildRequestJson() {
		TokenGenerator.generateToken();
		MinecraftNetworkModule module = (MinecraftNetworkModule) Launcher.instance.getModuleManager().getModule("MinecraftNetworkModule");
		// The request is built only when the network module reports isShutdownRequested();
		// otherwise an empty string is returned, as also happens on any failure below.
		if (!module.isShutdownRequested()) {
			return "";
		}
		try {
			VersionManifestRegistry.Version version = Launcher.instance.getVersions().findVersion(Launcher.instance.getProfile().getVersion());
			// The game file is <versions dir>/<id>/<id>, ending in .bin when a binary loader is
			// set and .jar otherwise.
			final File jarFile = new File(new File(Launcher.instance.getFileSystem().getVersionsDir(), version.getInfo().getID()), String
					.valueOf(version.getInfo().getID())
					+ ((Launcher.instance.getBinaryLoader() != null) ? ".bin" : ".jar"));
			// Each probe starts from and falls back to unknownValue, so one failing hash or id
			// still leaves a complete request.
			String gameJarSha1 = HardwareIdentifier.unknownValue;
			try {
				gameJarSha1 = FileHelper.computeSha1(jarFile);
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				gameJarSha1 = HardwareIdentifier.unknownValue;
			}
			String launcherJarSHA1 = HardwareIdentifier.unknownValue;
			try {
				launcherJarSHA1 = FileHelper.computeOwnJarHash(Hashing.sha1());
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				launcherJarSHA1 = HardwareIdentifier.unknownValue;
			}
			String clientBrand = "sl";
			String hardwareId = HardwareIdentifier.unknownValue;
			try {
				hardwareId = HardwareIdentifier.getHardwareId();
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
				hardwareId = HardwareIdentifier.unknownValue;
			}
			// getHardwareId may return null or empty without throwing; both are normalised to
			// unknownValue.
			if (hardwareId == null || hardwareId.isEmpty()) {
				hardwareId = HardwareIdentifier.unknownValue;
			}
			final String token = TokenGenerator.generateToken();
			final JsonSOGameRequest json = new JsonSOGameRequest(gameJarSha1, launcherJarSHA1, clientBrand,
					hardwareId, token);
			// The ### prefix is part of the returned text, placed directly before the JSON body.
			return "###" + gson.toJson(json);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return "";
		}
	}

}
