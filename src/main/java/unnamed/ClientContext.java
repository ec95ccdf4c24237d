package unnamed;

/**
 * What the modules see of the launcher.
 */
public interface ClientContext {

	Launcher getLauncher();

	ModuleManager getModuleManager();

}
