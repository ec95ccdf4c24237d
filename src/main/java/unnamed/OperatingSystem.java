/*
 * Maps the os.name system property to a constant, trying each constant's aliases in declaration
 * order and returning on the first case-insensitive substring hit. fromId instead compares the
 * whole osId, ignoring case. Both fall back to UNKNOWN.
 */
package unnamed;

public enum OperatingSystem
{
	
	/**
	 * Declaration order decides ties, so WINDOWS aliases are tried first. UNKNOWN has no aliases
	 * and is reached only when no other constant matches.
	 */
	WINDOWS("windows", "win"), LINUX("linux", "", "", ""), SOLARIS("solaris", "sunos"), OSX("", ""), UNKNOWN("NULL");
	
	private String		osId;
	
	private String[]	aliases;
	
	private OperatingSystem(String osId, String... aliases)
	{
		this.osId = osId;
		this.aliases = aliases;
	}
	
	public String[] getAliases()
	{
		return this.aliases;
	}
	
	public String getOsId()
	{
		return this.osId;
	}
	
	public static String getArchDataModel()
	{
		return System.getProperty("sun.arch.data.model");
	}
	
	/**
	 * True whenever the property contains "64", so "64" gives true and "32" gives false.
	 */
	public static boolean is64Bit()
	{
		return OperatingSystem.getArchDataModel().contains("64");
	}
	
	public static OperatingSystem current()
	{
		String currentOsId = System.getProperty("os.name").toLowerCase();
		for(OperatingSystem os : values())
		{
			String[] aliases = os.getAliases();
			for(int i = 0; i < aliases.length; i++)
			{
				// Example: "Windows 10" lowercases to "windows 10", which contains "win", so
				// WINDOWS is returned.
				if(currentOsId.indexOf(aliases[i].toLowerCase()) >= 0)
					return os;
			}
			
		}
		return OperatingSystem.UNKNOWN;
	}
	
	public static OperatingSystem fromId(String osId)
	{
		for(OperatingSystem os : values())
		{
			if(os.getOsId().equalsIgnoreCase(osId))
				return os;
		}
		return OperatingSystem.UNKNOWN;
	}
	
}
