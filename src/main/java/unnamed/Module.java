/*
 * Base class that gives each module its context, a Settings holder, and logging prefixed with the
 * module name. init must run before getContext or settings.executor hold anything; it sets the
 * executor to the ModuleManager's sync executor. start calls onEnable, stop calls onDisable,
 * getName calls getModuleName, and handleMessage goes through handleModuleMessage to onMessage. A
 * subclass that overrides the outer method, as SOAuthModule does with start and stop, bypasses the
 * inner hook.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

/**
 * Base of the launcher modules. Each pair of names below is one step: a module overrides one
 * name of each pair, and ModuleManager reaches it through the other.
 */
public abstract class Module {

	public enum ModuleRunType {
		SYNCHRONIZED_EXECUTOR, ASYNCHRONIZED_CONTINUOUS, SYNCHRONIZED_MAIN
	}

	public static class Settings {
		public ExecutorService executor;
	}

	private ClientContext context;
	private Settings settings = new Settings();

	public void init(ClientContext context, ModuleManager moduleManager) {
		this.context = context;
		this.settings.executor = moduleManager.syncExecutor;
	}

	public ClientContext getContext() {
		return this.context;
	}

	public Settings getSettings() {
		return this.settings;
	}

	public void log(String message) {
		LogManager.getRootLogger().info("[" + getName() + "] " + message);
	}

	public void start() {
		onEnable();
	}

	public void onEnable() {
	}

	public void stop() {
		onDisable();
	}

	public void onDisable() {
	}

	public String getName() {
		return getModuleName();
	}

	public String getModuleName() {
		return getClass().getSimpleName();
	}

	public void handleMessage(String channel, String message) {
		handleModuleMessage(channel, message);
	}

	public void handleModuleMessage(String sender, String value) {
		onMessage(sender, value);
	}

	public void onMessage(String prefix, String message) {
	}

	public abstract ModuleRunType getRunType();

	public abstract boolean isEnabled();

}
