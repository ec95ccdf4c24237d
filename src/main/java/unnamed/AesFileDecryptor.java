/*
 * Decrypts an AES-128 CBC file using a 32-byte blob that holds the IV followed by the key. Callers
 * split the blob with extractIv and extractAesKey, build a decrypting cipher from both, then
 * stream the encrypted file through it.
 */
package unnamed;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileDecryptor {

	/**
	 * Takes bytes 16 to 31 as the key; an array shorter than 32 bytes makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public static SecretKey extractAesKey(final byte[] ivAndKey) {
		final byte[] aesKeyBytes = new byte[16];
		System.arraycopy(ivAndKey, 16, aesKeyBytes, 0, aesKeyBytes.length);
		return new SecretKeySpec(aesKeyBytes, "AES");
	}

	/**
	 * The first 16 bytes are the IV, which is the AES block size that CBC requires.
	 */
	public static IvParameterSpec extractIv(final byte[] ivAndKey) {
		final byte[] ivBytes = new byte[16];
		System.arraycopy(ivAndKey, 0, ivBytes, 0, ivBytes.length);
		return new IvParameterSpec(ivBytes);
	}

	public static Cipher createDecryptCipher(final SecretKey secretKey, final IvParameterSpec iv) throws Exception {
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		return cipher;
	}

	/**
	 * Overwrites target with the plaintext; the padding is removed as the stream reaches its end.
	 */
	public static void decryptFile(final Cipher cipher, final File encrypted, final File target) throws Exception {
		try (final FileInputStream fis = new FileInputStream(encrypted);
				final CipherInputStream cis = new CipherInputStream(fis, cipher);
				final FileOutputStream fos = new FileOutputStream(target)) {
			ByteStreams.copy(cis, fos);
		}
	}
}
