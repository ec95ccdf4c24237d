/*
 * Builds a per-machine identifier string. It picks an OS-specific serial reader from
 * OperatingSystem.current(), and when that reader yields unknownValue or placeholderValue it falls
 * back to getMacAddress, which in turn falls back to a UUID derived from system properties. On
 * Windows four readers are chained, and each later one runs only while the result is still one of
 * the two sentinels. Any exception is logged and turned into unknownValue. A separate private
 * helper reads or creates a random UUID in the Windows registry under storeNode and storeKey.
 */
package unnamed;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class HardwareIdentifier
{
	private static String	storeNode		= "";
	private static String	storeKey		= "soid";
	
	/**
	 * Sentinel results shared with WindowsSerialReader. Here they are compared by exact equals,
	 * while the Windows readers test placeholderValue as a case-insensitive substring.
	 */
	public static String	unknownValue	= "UNKNOWN";
	public static String	placeholderValue = "To be filled by";
	
	public static String getHardwareId()
	{
		try
		{
			String hardwareId = unknownValue;
			OperatingSystem os = OperatingSystem.current();
			if(os == OperatingSystem.WINDOWS)
			{
				hardwareId = WindowsSerialReader.getDiskDriveSerial();
				// The order of the Windows chain is disk drive serial, BIOS serial, product UUID,
				// then volume serial, so the first non-sentinel value wins.
				if(hardwareId.equals(unknownValue) || hardwareId.equals(placeholderValue))
				{
					hardwareId = WindowsSerialReader.getBiosSerial();
				}
				if(hardwareId.equals(unknownValue) || hardwareId.equals(placeholderValue))
				{
					hardwareId = WindowsSerialReader.getProductUuid();
				}
				if(hardwareId.equals(unknownValue) || hardwareId.equals(placeholderValue))
				{
					hardwareId = WindowsSerialReader.getDriveSerial("");
				}
				
			}
			else if(os == OperatingSystem.LINUX)
			{
				hardwareId = LinuxSerialReader.getSerialNumber();
				
			}
			else if(os == OperatingSystem.SOLARIS)
			{
				// Solaris uses the same reader as Linux.
				hardwareId = LinuxSerialReader.getSerialNumber();
			}
			else if(os == OperatingSystem.OSX)
			{
				hardwareId = MacSerialReader.getSerialNumber();
			}
			
			// A sentinel from any platform branch, or an unmatched OS that leaves hardwareId as
			// unknownValue, falls through to the network or property-based identifier.
			if(hardwareId.equals(unknownValue) || hardwareId.equals(placeholderValue))
			{
				String mac = getMacAddress();
				if(mac != null && !mac.isEmpty())
				{
					return mac;
				}
				else
				{
					return unknownValue;
				}
			}
			else
			{
				return hardwareId;
			}
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return unknownValue;
	}
	
	/**
	 * Walks the network interfaces reported by the JDK. If no address is kept, it returns a
	 * name-based UUID text instead, so the result is never empty.
	 */
	public static String getMacAddress()
	{
		String address = "";
		try
		{
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while(networkInterfaces.hasMoreElements())
            {
                NetworkInterface network = networkInterfaces.nextElement();
                // Interfaces with no hardware address, such as loopback, are skipped before their
                // bytes are read.
                if(network.getHardwareAddress()==null)
                {
                	continue;
                }
                byte[] mac = network.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < mac.length; i++)
                {
                    sb.append(String.format("", new Object[] { Byte.valueOf(mac[i]), i < mac.length - 1 ? "-" : "" }));
                }
                String match = "";
                if(!sb.toString().toLowerCase().contains(match.toLowerCase()))
                	address=sb.toString();
            }
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		
		// Fall back to an id derived from system properties
		if(address.isEmpty()){
            // nameUUIDFromBytes gives a version 3 (MD5) UUID. The same home directories, user
            // name, Java vendor and version, and OS name, version and architecture therefore give
            // the same value on every run, and a change to any of them changes it.
            UUID uuid = UUID.nameUUIDFromBytes(new StringBuilder().append(System.getProperty("user.home")).append("").append(System.getProperty("java.home")).append("-").append(System.getProperty("user.name")).append("-").append(System.getProperty("java.vendor")).append("-").append(System.getProperty("java.vendor.url")).append("-").append(System.getProperty("java.version")).append("-").append(System.getProperty("os.name")).append(":").append(System.getProperty("os.version")).append(":").append(System.getProperty("os.arch")).toString().getBytes());
            return uuid.toString();
		}
		
		return address;
	}
	
	/**
	 * Returns the first length characters of a random UUID string, for example 8 hex digits for
	 * randomId(8). The length must be between 0 and 36, or substring throws.
	 */
	public static String randomId(int length)
	{
		return UUID.randomUUID().toString().substring(0, length);
	}
	
	/**
	 * Returns the stored id when the registry read succeeds with a non-null value. Otherwise it
	 * deletes storeNode, writes a fresh random UUID under storeKey and returns that UUID, or
	 * returns null if the write fails.
	 */
	private static String loadOrCreateStoredId()
	{
		String id = null;
		
		try
		{
			// -2147483646 is HKEY_LOCAL_MACHINE
			id = WindowsRegistry.getValue(WindowsRegistry.HKEY_LOCAL_MACHINE, storeNode, storeKey);
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			// Clearing id makes a failed read take the same create path as a missing value.
			id = null;
		}
		if(id == null)
		{
			try
			{
				String newId = UUID.randomUUID().toString();
				WindowsRegistry.deleteKey(WindowsRegistry.HKEY_LOCAL_MACHINE, storeNode);
				WindowsRegistry.setValue(WindowsRegistry.HKEY_LOCAL_MACHINE, storeNode, storeKey, newId);
				// id is assigned only after both registry calls return, so a failed delete or
				// write leaves it null.
				id = newId;
			}
			catch(Exception ex)
			{
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			}
		}
		return id;
	}
	
}
