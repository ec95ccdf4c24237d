/*
 * Reads and writes the Windows registry through private native methods of the JDK's Preferences
 * implementation, found by reflection once in the static initializer. Each public method picks the
 * system root for HKEY_LOCAL_MACHINE or the user root for HKEY_CURRENT_USER; a private helper then
 * opens the key to get a handle, calls the native operation and closes the handle. The native
 * calls return either an int array whose first element is a handle and second a status code, or a
 * bare status code, and the helpers turn a non-zero status into null or an
 * IllegalArgumentException. Key and value names travel as null-terminated byte arrays.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class WindowsRegistry {

	/**
	 * Win32 predefined root handles and status codes, passed unchanged to the native calls.
	 */
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int ERROR_ACCESS_DENIED = 5;
	public static final int SUCCESS_CODE = 0;
	/**
	 * KEY_READ (0x20019) opens keys for queries; KEY_ALL_ACCESS (0xF003F) is used where a value is
	 * written or deleted.
	 */
	private static final int KEY_READ = 0x20019;
	private static final int KEY_ALL_ACCESS = 983103;
	private static Preferences USER_ROOT = Preferences.userRoot();
	private static Preferences SYSTEM_ROOT = Preferences.systemRoot();
	/**
	 * Methods are looked up on the runtime class of the user root and invoked on both roots, which
	 * share that class; on other platforms that class lacks them and the lookups fail.
	 */
	private static Class<? extends Preferences> PREFERENCES_CLASS = USER_ROOT.getClass();
	private static Method queryInfoMethod = null;
	private static Method enumKeyMethod = null;
	private static Method enumValueMethod = null;
	private static Method queryValueMethod = null;
	private static Method openKeyMethod = null;
	private static Method createKeyMethod = null;
	private static Method setValueMethod = null;
	private static Method closeKeyMethod = null;
	private static Method deleteValueMethod = null;
	private static Method deleteKeyMethod = null;
	
	// Looks up the private native registry methods of the JDK's Windows preferences implementation.
	static {
		// Lookups run in order and stop at the first failure, which is only logged; every Method
		// field after it stays null, so calls needing one throw NullPointerException.
		try {
			openKeyMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegOpenKey",
					new Class[] { int.class, byte[].class, int.class });
			openKeyMethod.setAccessible(true);
			closeKeyMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegCloseKey",
					new Class[] { int.class });
			closeKeyMethod.setAccessible(true);
			queryValueMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegQueryValueEx",
					new Class[] { int.class, byte[].class });
			queryValueMethod.setAccessible(true);
			enumValueMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegEnumValue",
					new Class[] { int.class, int.class, int.class });
			enumValueMethod.setAccessible(true);
			queryInfoMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegQueryInfoKey1",
					new Class[] { int.class });
			queryInfoMethod.setAccessible(true);
			enumKeyMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegEnumKeyEx",
					new Class[] { int.class, int.class, int.class });
			enumKeyMethod.setAccessible(true);
			
			createKeyMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegCreateKeyEx",
					new Class[] { int.class, byte[].class });
			createKeyMethod.setAccessible(true);
			setValueMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegSetValueEx",
					new Class[] { int.class, byte[].class, byte[].class });
			setValueMethod.setAccessible(true);
			deleteValueMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegDeleteValue",
					new Class[] { int.class, byte[].class });
			deleteValueMethod.setAccessible(true);
			deleteKeyMethod = PREFERENCES_CLASS.getDeclaredMethod(
					"WindowsRegDeleteKey", 
					new Class[] { int.class, byte[].class });
			deleteKeyMethod.setAccessible(true);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	/**
	 * The private constructor leaves only the static methods in use.
	 */
	private WindowsRegistry() {
	}

	
	public static String getValue(int rootKey, String key, String value)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Any root other than the two supported ones is rejected before a key is opened.
		if (rootKey == HKEY_LOCAL_MACHINE)
			return readValueFrom(SYSTEM_ROOT, rootKey, key, value);
		else if (rootKey == HKEY_CURRENT_USER)
			return readValueFrom(USER_ROOT, rootKey, key, value);
		else
			throw new IllegalArgumentException("hkey=" + rootKey);
	}

	public static Map<String, String> getValues(int rootKey, String key)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		if (rootKey == HKEY_LOCAL_MACHINE)
			return readValuesFrom(SYSTEM_ROOT, rootKey, key);
		else if (rootKey == HKEY_CURRENT_USER)
			return readValuesFrom(USER_ROOT, rootKey, key);
		else
			throw new IllegalArgumentException("hkey=" + rootKey);
	}

	public static List<String> listSubKeys(int rootKey, String key)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		if (rootKey == HKEY_LOCAL_MACHINE)
			return listSubKeysFrom(SYSTEM_ROOT, rootKey, key);
		else if (rootKey == HKEY_CURRENT_USER)
			return listSubKeysFrom(USER_ROOT, rootKey, key);
		else
			throw new IllegalArgumentException("hkey=" + rootKey);
	}

	public static void createKey(int rootKey, String key)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		int[] ret;
		// ret[0] is the new handle and ret[1] the status; the handle is closed before the status
		// is checked.
		if (rootKey == HKEY_LOCAL_MACHINE) {
			ret = createKeyFrom(SYSTEM_ROOT, rootKey, key);
			closeKeyMethod.invoke(SYSTEM_ROOT, new Object[] { new Integer(ret[0]) });
		} else {
            if (rootKey != HKEY_CURRENT_USER) {
                throw new IllegalArgumentException("hkey=" + rootKey);
            }
            ret = createKeyFrom(USER_ROOT, rootKey, key);
            closeKeyMethod.invoke(USER_ROOT, new Object[] { new Integer(ret[0]) });
        }
        if (ret[1] != SUCCESS_CODE) {
            throw new IllegalArgumentException("rc=" + ret[1] + "  key=" + key);
        }
    }

	public static void setValue(int root, String key, String valueName,String value)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		if (root == HKEY_LOCAL_MACHINE)
			setValueFrom(SYSTEM_ROOT, root, key, valueName, value);
		else if (root == HKEY_CURRENT_USER)
			setValueFrom(USER_ROOT, root, key, valueName, value);
		else
			throw new IllegalArgumentException("hkey=" + root);
	}

	public static void deleteKey(int rootKey, String key) throws IllegalArgumentException,
            IllegalAccessException,InvocationTargetException {
        // returnCode starts at -1, so an unsupported root falls through to the check and is
        // reported as rc=-1 rather than as hkey.
        int returnCode = -1;
        if (rootKey == HKEY_LOCAL_MACHINE) {
            returnCode = deleteKeyFrom(SYSTEM_ROOT, rootKey, key);
        } else if (rootKey == HKEY_CURRENT_USER) {
            returnCode = deleteKeyFrom(USER_ROOT, rootKey, key);
        }
        if (returnCode != SUCCESS_CODE) {
            throw new IllegalArgumentException("rc=" + returnCode + "  key=" + key);
        }
    }

	public static void deleteValue(int rootKey, String key, String value)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// As in deleteKey, an unsupported root surfaces as rc=-1.
		int rc = -1;
		if (rootKey == HKEY_LOCAL_MACHINE)
			rc = deleteValueFrom(SYSTEM_ROOT, rootKey, key, value);
		else if (rootKey == HKEY_CURRENT_USER)
			rc = deleteValueFrom(USER_ROOT, rootKey, key, value);
		if (rc != SUCCESS_CODE)
				throw new IllegalArgumentException("rc=" + rc + "  key=" + key + "  value=" + value);
	}

	private static int deleteValueFrom(Preferences root, int hkey, String key, String value)
			throws IllegalArgumentException, IllegalAccessException,InvocationTargetException 
	{
		// The key is opened with full access; if that fails the open status (e.g.
		// ERROR_ACCESS_DENIED, 5) is returned and no handle needs closing.
		int[] handles = (int[]) openKeyMethod.invoke(root, new Object[] { new Integer(hkey), toNullTerminated(key), new Integer(KEY_ALL_ACCESS) });
		if (handles[1] != SUCCESS_CODE) {
			return handles[1];
		}
        int rc = (Integer) deleteValueMethod.invoke(root, new Object[] {new Integer(handles[0]), toNullTerminated(value)});
        closeKeyMethod.invoke(root, new Object[] { new Integer(handles[0]) });
        return rc;
    }

	private static int deleteKeyFrom(Preferences root, int hkey, String key)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The delete call takes the root handle and subkey path directly, with no open step, and
        // returns a bare status code.
        return ((Integer) deleteKeyMethod.invoke(root, new Object[] { new Integer(hkey), toNullTerminated(key) })).intValue();
    }

	private static String readValueFrom(Preferences root, int hkey, String key, String value)
			throws IllegalArgumentException, IllegalAccessException,InvocationTargetException {
		
		int[] handles = (int[]) openKeyMethod.invoke(root, new Object[] {new Integer(hkey), toNullTerminated(key), new Integer(KEY_READ) });
		if (handles[1] != SUCCESS_CODE) {
			// A key that cannot be opened, and a query returning null, both give null.
			return null;
		}
		byte[] valb = (byte[]) queryValueMethod.invoke(root, new Object[] {new Integer(handles[0]), toNullTerminated(value) });
		closeKeyMethod.invoke(root, new Object[] { new Integer(handles[0]) });
		// The bytes are decoded with the platform charset and trimmed, which also strips the
		// trailing null, since trim removes every char up to a space.
		return (valb != null ? new String(valb).trim() : null);
	}

	private static Map<String, String> readValuesFrom(Preferences root, int hkey, String key) 
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		Map<String, String> results = new HashMap<String, String>();
		int[] handles = (int[]) openKeyMethod.invoke(root, new Object[] {new Integer(hkey), toNullTerminated(key), new Integer(KEY_READ)});
		if (handles[1] != SUCCESS_CODE) {
			return null;
		}
		// The buffer size maxlen + 1 leaves room for the terminator after the longest name.
		int[] info = (int[]) queryInfoMethod.invoke(root,new Object[]{new Integer(handles[0])});
		int count = info[2]; // count
		int maxlen = info[4]; // value length max
		for (int index = 0; index < count; index++) {
			byte[] name = (byte[]) enumValueMethod.invoke(root, new Object[] {
					new Integer(handles[0]), new Integer(index),new Integer(maxlen + 1) });
			// Each value is read through the public getValue, which reopens the key for every name
			// while the outer handle stays open; the map key is the trimmed name.
			String value = getValue(hkey, key, new String(name));
			results.put(new String(name).trim(), value);
		}
		closeKeyMethod.invoke(root, new Object[] { new Integer(handles[0]) });
		return results;
	}

	private static List<String> listSubKeysFrom(Preferences root, int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException,InvocationTargetException 
	{
		List<String> results = new ArrayList<String>();
		int[] handles = (int[]) openKeyMethod.invoke(root, new Object[] {new Integer(hkey), toNullTerminated(key), new Integer(KEY_READ)});
		if (handles[1] != SUCCESS_CODE) {
			return null;
		}
		int[] info = (int[]) queryInfoMethod.invoke(root, new Object[] {new Integer(handles[0])});
		// Sub-key enumeration reads other slots of the same info array; a key that cannot be
		// opened gives null, one with no sub-keys an empty list.
		int count = info[0]; // count
		int maxlen = info[3]; // value length max
		for (int index = 0; index < count; index++) {
			byte[] name = (byte[]) enumKeyMethod.invoke(root, new Object[] { new Integer(handles[0]), new Integer(index), new Integer(maxlen + 1) });
			results.add(new String(name).trim());
		}
		closeKeyMethod.invoke(root, new Object[] { new Integer(handles[0]) });
		return results;
	}

	
	private static int[] createKeyFrom(Preferences root, int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Returns {handle, status}; the handle is left open for the caller to close.
		return (int[]) createKeyMethod.invoke(root, new Object[] {
				new Integer(hkey), toNullTerminated(key) });
	}

	private static void setValueFrom(Preferences root, int hkey, String key,
			String valueName, String value) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		
		int[] handles = (int[]) openKeyMethod.invoke(root, new Object[] {
				new Integer(hkey), toNullTerminated(key),
				new Integer(KEY_ALL_ACCESS) });
		// Unlike the read helpers, a failed open here throws instead of returning null.
		if (handles[1] != SUCCESS_CODE) {
			throw new IllegalArgumentException("rc=" + handles[1] + "  key=" + key);
		}
		int rc = (Integer) setValueMethod.invoke(root, new Object[] { new Integer(handles[0]),
				toNullTerminated(valueName), toNullTerminated(value) });
		// The handle is closed before the status is checked, so a failed write still releases it.
		closeKeyMethod.invoke(root, new Object[] { new Integer(handles[0]) });
		if (rc != SUCCESS_CODE) {
			throw new IllegalArgumentException("rc=" + rc + "  key=" + key + "  value=" + valueName);
		}
	}

	private static byte[] toNullTerminated(String s) {
		// Each char keeps only its low 8 bits, so text beyond Latin-1 is altered: 'é' (0xE9) stays
		// 0xE9 but U+0130 becomes 0x30; an empty string becomes the single byte 0.
		byte[] b = new byte[s.length() + 1];
		for (int i = 0; i < s.length(); i++) {
			b[i] = (byte) s.charAt(i);
		}
		b[s.length()] = '\0';
		return b;
	}
	
}
