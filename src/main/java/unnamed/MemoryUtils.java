/*
 * Derives JVM heap sizes in megabytes from physical RAM, which is read reflectively from the
 * operating-system MXBean. On a 32-bit JVM usable memory is capped at 1024 MB, and every size
 * method works from that capped value. Each call queries the bean again; nothing is cached.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class MemoryUtils {

	/**
	 * Gives 512 MB per whole 1000 MB of usable memory, using integer division. For example, 3000
	 * gives 1536 and 8192 gives 4096, and results are capped at 4096 (64-bit) or 1536 (32-bit).
	 * Less than 1000 MB gives 0.
	 */
	public static Long getMaxAllocationMb() {
		int maxValue = 512;
		if (is64Bit()) {
			maxValue = (getSafeMemoryMb() / 1000) * 512;
			maxValue = maxValue >= 4096 ? 4096 : maxValue;
		} else {
			maxValue = (getSafeMemoryMb() / 1000) * 512;
			maxValue = maxValue >= 1536 ? 1536 : maxValue;
		}
		return (long) maxValue;
	}

	public static Long getMinAllocationMb() {
		int maxValue = getMaxAllocationMb().intValue();
		int minValue = 256;
		if (minValue > getSafeMemoryMb()) {
			minValue = 256;
		} else if (minValue > maxValue) {
			minValue = 256;
		}
		return (long) minValue;
	}

	/**
	 * A request above usable memory, or outside 256 to 32767, is replaced by the computed maximum
	 * on 64-bit and by 512 on 32-bit. For example, with 8000 MB usable, a request for 200 becomes
	 * 4096.
	 */
	public static Long clampAllocationMb(final long requestedMb) {
		int maxValue = 512;
		int requestedAlloc = (int) requestedMb;
		int storedValue = (int) requestedMb;
		if (is64Bit()) {
			maxValue = (getSafeMemoryMb() / 1000) * 512;
			maxValue = maxValue >= 4096 ? 4096 : maxValue;
			requestedAlloc = storedValue;
			if (requestedAlloc > getSafeMemoryMb()) {
				requestedAlloc = maxValue;
			}
			if (requestedAlloc < 256 || requestedAlloc > 32767) {
				requestedAlloc = maxValue;
			}
		} else {
			requestedAlloc = storedValue;
			if (requestedAlloc > getSafeMemoryMb()) {
				requestedAlloc = 512;
			}
			if (requestedAlloc < 256 || requestedAlloc > 32767) {
				requestedAlloc = 512;
			}
		}
		return (long) requestedAlloc;
	}

	/**
	 * One label per 512 MB step; for example, 2048 MB usable gives "512 MB" through "2048 MB".
	 * Below 512 MB the array is empty.
	 */
	public static String[] getMemoryOptions() {
		int optionCount = getSafeMemoryMb() / 512;
		int limit = 0;
		int count = 0;
		String[] options = new String[optionCount];
		while (limit + 512 <= getSafeMemoryMb()) {
			limit += 512;
			options[count] = limit + " MB";
			++count;
		}
		return options;
	}

	/**
	 * Looks up the method on the bean's runtime class, since the standard interface does not
	 * declare it. Bytes are divided by 1048576 to get MB; a null result gives 1024, and any caught
	 * exception is logged and gives 0.
	 */
	public static int getTotalPhysicalMemoryMb() {
		int result = 0;
		long bytes = 0;
		final OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		Object obj = null;
		try {
			final Method getTotalPhysicalMemory = os.getClass().getMethod("getTotalPhysicalMemorySize");
			getTotalPhysicalMemory.setAccessible(true);
			obj = getTotalPhysicalMemory.invoke(os);
			if (obj != null) {
				bytes = Long.parseLong(obj.toString());
				bytes /= 1048576;
				result = (int) bytes;
			} else {
				result = 1024;
			}
		} catch (final SecurityException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		} catch (final NoSuchMethodException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		} catch (final IllegalArgumentException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		} catch (final IllegalAccessException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		} catch (final InvocationTargetException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata olu\u015ftu!", ex);
		}
		return result;
	}

	public static int getSafeMemoryMb() {
		int total = getTotalPhysicalMemoryMb();
		if (!is64Bit()) {
			if (total < 1024) {
				return total;
			}
			return 1024;
		}
		return total;
	}

	/**
	 * Half of physical memory, except on a 32-bit JVM with at least 1024 MB, where it is a fixed
	 * 512.
	 */
	public static int getRecommendedMemoryMb() {
		final int total = getTotalPhysicalMemoryMb();
		if (!is64Bit()) {
			if (total < 1024) {
				return total / 2;
			}
			return 512;
		}
		return total / 2;
	}

	public static boolean is64Bit() {
		final String dataModel = System.getProperty("sun.arch.data.model");
		return dataModel.contains("64");
	}

	public static String getArchBits() {
		if (is64Bit()) {
			return "64";
		}
		return "32";
	}

}
