package unnamed;

public class ModuleBootstrap {
	private static Launcher root = Bootstrap2.launcher;
	private static ModuleManager moduleRegistry;
	private static MinecraftNetworkModule networkModule;
	private static SOAuthModule authModule;

	static {
		moduleRegistry = root.getModuleManager();
		networkModule = (MinecraftNetworkModule) moduleRegistry.registry("MinecraftNetworkModule");
		authModule = (SOAuthModule) moduleRegistry.registry("SOAuthModule");
		authModule.getAuthClient().initialize();
		networkModule.requestShutdown();
	}

	/**
	 * Adds 500 to the given timeout, e.g. 3000 becomes 3500.
	 */
	public static long addTimeoutBuffer(long timeout) {
		return timeout + 500L;
	}

}
