/*
 * Recursive filesystem helpers for deleting, sizing, emptiness checks and copying, plus hashing of
 * files and of the running code's own jar. The copy methods walk directories depth-first and log
 * failures instead of throwing, so callers get no error signal. Hash methods return lowercase hex,
 * or an empty string when the file cannot be read.
 */
package unnamed;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class FileHelper {


	/**
	 * Deletes children before the directory itself, because File.delete fails on a directory that
	 * still has entries.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();

			for (int i = 0; i < children.length; ++i) {
				deleteRecursively(new File(file, children[i]));
			}
		}

		file.delete();
	}

	/**
	 * Sums child file lengths through nested directories; a null argument gives 0 and a
	 * non-directory argument gives 1, not its length.
	 */
	public static long getSize(File file) {
		long size = 0L;
		if (file == null) {
			return size;
		} else {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				int count = children.length;

				for (int index = 0; index < count; ++index) {
					File child = children[index];
					if (child.isFile()) {
						size += child.length();
					} else {
						size += getSize(child);
					}
				}
			} else {
				size = 1L;
			}

			return size;
		}
	}

	/**
	 * Stops at the first file with a positive length, in any nested directory; zero-length files
	 * and empty subdirectories still count as empty.
	 */
	public static boolean isEmpty(File file) {
		if (file == null) {
			return true;
		} else {
			if (file.isDirectory()) {
				int totalLength = 0;
				File[] children = file.listFiles();
				int count = children.length;

				for (int index = 0; index < count; ++index) {
					File child = children[index];
					if (child.isFile()) {
						totalLength = (int) (totalLength + child.length());
						if (totalLength > 0) {
							return false;
						}
					} else if (!isEmpty(child)) {
						return false;
					}
				}

				if (totalLength <= 0) {
					return true;
				}
			}
			return true;
		}
	}

	/**
	 * mkdir creates only the last path component, so dest's parent must already exist. Each
	 * recursive call catches its own exception, so a file that fails to copy is logged and its
	 * siblings are still copied.
	 */
	public static void copyRecursively(File src, File dest) {
		try {
			if (src.isDirectory()) {
				if (!dest.exists()) {
					dest.mkdir();
				}

				String[] names = src.list();
				int count = names.length;

				for (int index = 0; index < count; ++index) {
					String name = names[index];
					copyRecursively(new File(src, name), new File(dest, name));
				}
			} else {
				try (InputStream input = new FileInputStream(src); OutputStream output = new FileOutputStream(dest)) {
					byte[] buffer = new byte[1024];

					int read;
					while ((read = input.read(buffer)) > 0) {
						output.write(buffer, 0, read);
					}
				}
			}
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		}

	}

	/**
	 * onFileCopied fires before the bytes are written. onCopyFinished runs at the end of every
	 * call, nested ones included, so the observer receives it once per file and directory visited,
	 * not once per copy.
	 */
	public static void copyRecursivelyWithObserver(File src, File dest, FolderCopyObserver observer) {
		try {
			if (src.isDirectory()) {
				if (!dest.exists()) {
					dest.mkdir();
				}

				String[] names = src.list();
				int count = names.length;

				for (int index = 0; index < count; ++index) {
					String name = names[index];
					copyRecursivelyWithObserver(new File(src, name), new File(dest, name), observer);
				}
			} else {
				if (observer != null) {
					String fileName = dest.getName();
					if (fileName.contains("" + File.separatorChar)) {
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}

					observer.onFileCopied(fileName);
				}

				try (InputStream input = new FileInputStream(src); OutputStream output = new FileOutputStream(dest)) {
					byte[] buffer = new byte[1024];

					int read;
					while ((read = input.read(buffer)) > 0) {
						output.write(buffer, 0, read);
					}
				}
			}
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		}

		if (observer != null) {
			observer.onCopyFinished();
		}

	}

	/**
	 * Guava's HashCode.toString gives lowercase hex, e.g. 32 characters for MD5.
	 */
	public static String computeMd5(File file) {
		String md5;
		try {
			md5 = Files.hash(file, Hashing.md5()).toString();
		} catch (IOException e) {
			md5 = "";
		}

		return md5;
	}

	public static String computeSha256(File file) {
		String sha256;
		try {
			sha256 = Files.hash(file, Hashing.sha256()).toString();
		} catch (IOException e) {
			sha256 = "";
		}

		return sha256;
	}

	public static String computeSha1(File file) {
		String sha1;
		try {
			sha1 = Files.hash(file, Hashing.sha1()).toString();
		} catch (IOException e) {
			sha1 = "";
		}

		return sha1;
	}

	/**
	 * Hashes the jar that Launcher was loaded from. When the code runs from a class directory, the
	 * isDirectory check returns an empty string instead of hashing.
	 */
	public static String computeOwnJarHash(HashFunction algorithm) {
		try {
			URL location = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
			File selfFile = new File(location.toURI());
			return selfFile.exists() && !selfFile.isDirectory() && selfFile.canRead() ? Files.hash(selfFile, algorithm).toString() : "";
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
			return "";
		}
	}

	/**
	 * Callback for copyRecursivelyWithObserver; it receives only the bare file name, not the path.
	 */
	public interface FolderCopyObserver {

		void onFileCopied(String fileName);

		void onCopyFinished();
	}
}
