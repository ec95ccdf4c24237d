/*
 * Reads hardware identifiers on Windows. wmic supplies the disk drive serial, BIOS serial and
 * product UUID, and a temporary VBScript run by cscript supplies a volume serial; the output is
 * parsed as whitespace-separated tokens. The three getX wmic readers return
 * HardwareIdentifier.unknownValue instead of null when output is missing, malformed or a
 * placeholder, so getHardwareId can chain them. readBiosSerial instead returns null and caches its
 * result in a static field. Each wmic reader closes the child's stdin before reading, and the
 * three getX readers destroy the process once its output is consumed.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class WindowsSerialReader
{
	
	/**
	 * Used only by readBiosSerial. It stays null until a run finds a serial, so failed runs are
	 * retried on the next call.
	 */
	private static String		cachedSerial		= null;
	
	private static final String	wmicBinary			= "wmic";
	private static final String	subcommandDiskdrive	= "DISKDRIVE";
	private static final String	subcommandBios		= "bios";
	private static final String	subcommandUuid		= "csproduct";
	private static final String	cmdGet				= "get";
	private static final String	serialNumberKey		= "SerialNumber";
	private static final String	biosSerialKey		= "SerialNumber";
	private static final String	uuidKey				= "UUID";
	
	/**
	 * Argument arrays go straight to exec without a shell. The first output token is the property
	 * header, which the getX parsers compare ignoring case.
	 */
	private static String[]		serialReadCommand	= { wmicBinary, subcommandDiskdrive, cmdGet, serialNumberKey };
	
	private static String[]		biosReadCommand		= { wmicBinary, subcommandBios, cmdGet, biosSerialKey.toLowerCase() };
	
	private static String[]		productReadCommand	= { wmicBinary, subcommandUuid, cmdGet, uuidKey };
	
	/**
	 * Scans tokens for exactly "SerialNumber" (case-sensitive, unlike getBiosSerial) and takes the
	 * following token, so "SerialNumber ABC123" gives "ABC123" and only the first word of a
	 * multi-word serial is kept. If the header is the last token, sc.next throws; this is logged
	 * and null is returned.
	 */
	public static final String readBiosSerial()
	{
		try
		{
			if(cachedSerial != null)
				return cachedSerial;
			
			String id = null;
			
			Runtime runtime = Runtime.getRuntime();
			InputStream stream = null;
			OutputStream os = null;
			String[] command = { "wmic", "bios", "get", "serialnumber" };
			
			Process process = null;
			try
			{
				process = runtime.exec(command);
			}
			catch(IOException ex)
			{
				
				return null;
			}
			
			os = process.getOutputStream();
			stream = process.getInputStream();
			
			try
			{
				// Closing the child's stdin signals that no input is coming, so the child does not
				// wait for any before finishing its output.
				os.close();
			}
			catch(IOException ee)
			{
			}
			Scanner sc = new Scanner(stream);
			
			try
			{
				while(sc.hasNext())
				{
					String next = sc.next();
					if("SerialNumber".equals(next))
					{
						
						id = sc.next().trim();
						break;
					}
				}
				
				cachedSerial = id;
			}
			finally
			{
				try
				{
					stream.close();
				}
				catch(Exception e)
				{
				}
				try
				{
					sc.close();
				}
				catch(Exception e)
				{
				}
				
			}
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return cachedSerial;
	}
	
	// Reads a drive's volume serial through a temporary VBScript
	public static String getDriveSerial(String drive)
	{
		String result = "";
		try
		{
			File file = File.createTempFile("sowinsn", "");
			file.deleteOnExit();
			FileWriter fw = new java.io.FileWriter(file);
			
			String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" + "Set colDrives = objFSO.Drives\n" + "Set objDrive = colDrives.item(\"" + drive + "\")\n" + "Wscript.Echo objDrive.SerialNumber";
			
			fw.write(vbs);
			
			fw.close();
			// //NoLogo suppresses the cscript banner, so stdout carries only the echoed serial.
			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", file.getPath() });
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while((line = input.readLine()) != null)
			{
				result += line;
			}
			
			input.close();
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return result.trim();
	}
	
	/**
	 * Collects every output token and requires the first one to be the header "SerialNumber",
	 * ignoring case. With only the header present, get(1) throws and the catch returns
	 * unknownValue.
	 */
	public static String getDiskDriveSerial()
	{
		
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(serialReadCommand);
			Scanner sc = new Scanner(process.getInputStream());
			List<String> elements = new ArrayList<String>();
			try
			{
				try
				{
					process.getOutputStream().close();
				}
				catch(Exception e)
				{
				}
				while(sc.hasNext())
				{
					elements.add(sc.next());
				}
			}
			finally
			{
				try
				{
					process.getInputStream().close();
				}
				catch(Exception e)
				{
				}
				try
				{
					sc.close();
				}
				catch(Exception e)
				{
				}
				try
				{
					process.destroy();
				}
				catch(Exception e)
				{
				}
				
			}
			if(elements == null || elements.isEmpty())
				return HardwareIdentifier.unknownValue;
			String name;
			if(!elements.get(0).equalsIgnoreCase("serialnumber"))
				return HardwareIdentifier.unknownValue;
			else
			{
				// With three or more tokens, the second and third are joined without a space, so
				// "SerialNumber WD-ABC 123XY" gives "WD-ABC123XY". Later tokens are ignored, and
				// the placeholder check below is not applied on this path.
				if(elements.size() >= 3)
				{
					String firstToken = elements.get(1).trim();
					String secondToken = elements.get(2).trim();
					
					if(firstToken == null || secondToken == null || firstToken.isEmpty() || secondToken.isEmpty())
					{
						return HardwareIdentifier.unknownValue;
					}
					return firstToken + secondToken;
				}
				else
				{
					name = elements.get(1).trim();
					if(name == null || name.isEmpty())
					{
						return HardwareIdentifier.unknownValue;
					}
				}
				
				// On the two-token path, a token containing placeholderValue in any case is
				// rejected as unknown.
				if(!name.toLowerCase().contains(HardwareIdentifier.placeholderValue.toLowerCase()))
				{
					return name;
				}
				else
				{
					return HardwareIdentifier.unknownValue;
				}
				
			}
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return HardwareIdentifier.unknownValue;
	}
	
	/**
	 * Same pipeline as getDiskDriveSerial, but only the second token is ever used; anything after
	 * it is ignored.
	 */
	public static String getBiosSerial()
	{
		
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(biosReadCommand);
			Scanner sc = new Scanner(process.getInputStream());
			List<String> elements = new ArrayList<String>();
			try
			{
				try
				{
					process.getOutputStream().close();
				}
				catch(Exception e)
				{
				}
				while(sc.hasNext())
				{
					elements.add(sc.next());
				}
			}
			finally
			{
				try
				{
					process.getInputStream().close();
				}
				catch(Exception e)
				{
				}
				try
				{
					sc.close();
				}
				catch(Exception e)
				{
				}
				try
				{
					process.destroy();
				}
				catch(Exception e)
				{
				}
			}
			if(elements == null || elements.isEmpty())
				return HardwareIdentifier.unknownValue;
			String name;
			if(!elements.get(0).equalsIgnoreCase("serialnumber"))
				return HardwareIdentifier.unknownValue;
			else
			{
				name = elements.get(1).trim();
				// Rejects an empty token or one containing placeholderValue, ignoring case.
				if(name == null || name.isEmpty() || name.toLowerCase().contains(HardwareIdentifier.placeholderValue.toLowerCase()))
					return HardwareIdentifier.unknownValue;
				
				return name;
			}
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return HardwareIdentifier.unknownValue;
	}
	
	/**
	 * Requires the header "UUID", ignoring case, and returns the second token unchanged. There is
	 * no placeholder check, so any non-empty token is accepted.
	 */
	public static String getProductUuid()
	{
		
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(productReadCommand);
			Scanner sc = new Scanner(process.getInputStream());
			List<String> elements = new ArrayList<String>();
			try
			{
				try
				{
					process.getOutputStream().close();
				}
				catch(Exception e)
				{
				}
				while(sc.hasNext())
				{
					elements.add(sc.next());
				}
			}
			finally
			{
				try
				{
					process.getInputStream().close();
				}
				catch(Exception e)
				{
				}
				try
				{
					sc.close();
				}
				catch(Exception e)
				{
				}
				try
				{
					process.destroy();
				}
				catch(Exception e)
				{
				}
			}
			if(elements == null || elements.isEmpty())
				return HardwareIdentifier.unknownValue;
			String name;
			if(!elements.get(0).equalsIgnoreCase("uuid"))
				return HardwareIdentifier.unknownValue;
			else
			{
				name = elements.get(1).trim();
				if(name == null || name.isEmpty())
					return HardwareIdentifier.unknownValue;
				
				return name;
			}
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return HardwareIdentifier.unknownValue;
	}
	
}
