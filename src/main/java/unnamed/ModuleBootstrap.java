/*
 * Static initialization fetches the network and auth modules by name from the launcher's module
 * manager, initializes the auth client, then asks the network module to shut down.
 * Launcher.instance must be set before this class is first loaded.
 */
package unnamed;

public class ModuleBootstrap {
	private static Launcher root = Launcher.instance;
	private static ModuleManager moduleRegistry;
	private static MinecraftNetworkModule networkModule;
	private static SOAuthModule authModule;

	static {
		moduleRegistry = root.getModuleManager();
		networkModule = (MinecraftNetworkModule) moduleRegistry.getModule("MinecraftNetworkModule");
		authModule = (SOAuthModule) moduleRegistry.getModule("SOAuthModule");
		authModule.getAuthClient().initialize();
		networkModule.requestShutdown();
	}

	/**
	 * Adds 500, e.g. 1000 becomes 1500.
	 */
	public static long addTimeoutBuffer(long timeout) {
		return timeout + 500L;
	}

}
