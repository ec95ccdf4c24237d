/*
 * Reads the machine serial on macOS by running system_profiler SPHardwareDataType and taking the
 * text after "Serial Number:" on the first line that contains it. The first parsed value is cached
 * in a static field, and later calls return it without starting a process. Failed runs return null
 * rather than a sentinel and leave the cache empty, so the next call tries again.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class MacSerialReader
{
	
	private static String	serialNumber	= null;
	
	public final static String getSerialNumber()
	{
		try
		{
			
			if(serialNumber != null)
				return serialNumber;
			
			Runtime runtime = Runtime.getRuntime();
			InputStream stream = null;
			OutputStream os = null;
			
			Process process = null;
			try
			{
				process = runtime.exec(new String[] { "/usr/sbin/system_profiler", "SPHardwareDataType" });
			}
			catch(IOException ex)
			{
				return null;
			}
			
			os = process.getOutputStream();
			stream = process.getInputStream();
			
			try
			{
				// Closing the child's stdin at once tells it no input will come. A failure to
				// close is ignored.
				os.close();
			}
			catch(IOException ex)
			{
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			
			String idline = null;
			try
			{
				String strline;
				while((strline = reader.readLine()) != null)
				{
					if(strline.indexOf("Serial Number:") != -1)
					{
						idline = strline;
						break;
					}
				}
				if(idline == null)
				{
					return null;
				}
				// Example: the line "    Serial Number: ABC123" splits into a prefix and "
				// ABC123", which trims to "ABC123".
				serialNumber = idline.split("Serial Number:")[1].trim();
				
			}
			catch(IOException ex)
			{
				return null;
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch(IOException ex)
				{
				}
				try
				{
					stream.close();
				}
				catch(IOException ex)
				{
				}
			}
			
		}
		catch(Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return serialNumber;
	}
}
