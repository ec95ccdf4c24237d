/*
 * Returns a Linux machine identifier from the first file in a fixed list that is readable and has
 * non-empty trimmed content, and caches it for the life of the process. When no file yields a
 * value, HardwareIdentifier.unknownValue is returned and nothing is cached, so later calls try the
 * files again.
 */
package unnamed;

import com.google.common.io.Files;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Reads a machine id on Linux: the board serial when readable, else the system's machine-id.
 */
public class LinuxSerialReader {

	/**
	 * The files are tried in this order, and the first match wins. A file that throws while being
	 * read is logged, and the next one is tried.
	 */
	private static final String[] SOURCES = { "/sys/class/dmi/id/product_serial", "/sys/class/dmi/id/product_uuid",
			"/etc/machine-id", "/var/lib/dbus/machine-id" };

	private static String serialNumber = null;

	public static String getSerialNumber() {
		if (serialNumber != null)
			return serialNumber;
		for (int i = 0; i < SOURCES.length; i++) {
			try {
				File file = new File(SOURCES[i]);
				if (!file.canRead())
					continue;
				String value = Files.asCharSource(file, StandardCharsets.UTF_8).read().trim();
				if (!value.isEmpty()) {
					serialNumber = value;
					return serialNumber;
				}
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			}
		}
		return HardwareIdentifier.unknownValue;
	}

}
