/*
 * Builds a class loader whose first URL serves the client jar's entries, decrypted into memory
 * with AES, followed by the other URLs given. The constructor decrypts the whole jar before the
 * superclass sees any URL, so every entry is read once up front. The key and IV both come from the
 * download's Base64 game key. findVersionJar still reports the encrypted file on disk as the
 * version jar.
 */
package unnamed;

import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptedClassLoader extends GameClassLoader {
	
	private ClientJarDownload clientDownload;

	public EncryptedClassLoader(URL[] urls, ClientJarDownload clientDownload) {
		// decryptUrls is static because it has to run before super. If any step throws, it returns
		// null, and that null is what the superclass receives.
		super(decryptUrls(urls, clientDownload));
		this.clientDownload = clientDownload;
	}

	@Override
	public File findVersionJar(LauncherDirectories directories) {
		// Returns the encrypted file on disk, not the in-memory entries.
		return clientDownload.getTargetFile();
	}
	
	private static URL[] decryptUrls(URL[] urls, ClientJarDownload clientDownload) {
		try {
			// The game key is Base64 and holds both the AES key and the IV.
			byte[] encryptedIvAndKey = Base64.decodeBase64(clientDownload.getGameKey());
		    SecretKey aesKey = AesFileDecryptor.extractAesKey(encryptedIvAndKey);
		    IvParameterSpec initVector = AesFileDecryptor.extractIv(encryptedIvAndKey);
		    Cipher cipher = AesFileDecryptor.createDecryptCipher(aesKey, initVector);
		    
		    // Keys are entry names exactly as stored in the jar, and the URL handler below looks
		    // them up by that name.
		    Map<String, byte[]> decryptedEntries = Maps.newHashMap();
			JarInputStream jarInputStream = null;
				FileInputStream in = null;
				CipherInputStream cipherIn = null;
				try {
					in = new FileInputStream(clientDownload.getTargetFile());
					cipherIn = new CipherInputStream(in, cipher);
					// The true flag tells JarInputStream to verify signatures if the decrypted jar
					// is signed.
					jarInputStream = new JarInputStream(cipherIn, true);
					 JarEntry jarEntry = null;
			         while ((jarEntry = jarInputStream.getNextJarEntry()) != null) {
			            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			            // Reading from jarInputStream stops at the end of the current entry, so
			            // each buffer holds exactly one entry's bytes.
			            ByteStreams.copy(jarInputStream, byteArrayOutputStream);
			            byteArrayOutputStream.close();
			            decryptedEntries.put(jarEntry.getName(), byteArrayOutputStream.toByteArray());
			         }
				} finally {
					// Closing the cipher stream also closes the file stream beneath it. The
					// separate close below covers the case where the cipher stream was never
					// created.
					if (cipherIn != null) {
						try {
							cipherIn.close();
						} catch (Exception ex) {
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}
				}
				
		    // Serves the decrypted jar entries from memory
		    URL decryptedURL = new URL("so-minecraft", null, -1, "/", new URLStreamHandler() {
		            @Override
		            protected URLConnection openConnection(URL url) throws IOException {
		               // URL paths start with "/", and substring(1) drops it to form the entry
		               // name; a URL whose file is "/a/B.class" looks up "a/B.class".
		               byte[] data = decryptedEntries.get(url.getFile().substring(1));
		               if(data == null) {
		                  // An unknown entry name is reported as FileNotFoundException rather than
		                  // an empty stream.
		                  throw new FileNotFoundException(url.getFile());
		               } else {
		                  return new URLConnection(url) {
		                     // There is nothing to connect, since the bytes are already in memory.
		                     @Override
		                     public void connect() throws IOException {
		                     }

		                     @Override
		                     public InputStream getInputStream() throws IOException {
		                        // Each call returns a fresh stream over the same shared array, so
		                        // repeated reads start from the beginning.
		                        return new ByteArrayInputStream(data);
		                     }
		                  };
		               }
		            }
	            });
		    URL[] newUrls = new URL[urls.length + 1];
		    // The decrypted URL goes first because a URL class loader searches its URLs in array
		    // order, so its entries win over same-named entries elsewhere.
		    newUrls[0] = decryptedURL;
		    System.arraycopy(urls, 0, newUrls, 1, urls.length);
		    return newUrls;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
