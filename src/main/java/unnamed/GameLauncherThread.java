/*
 * Runs the game on its own non-daemon thread, whose context loader is the game's class loader. The
 * constructor registers the thread with the launcher and adds the launcher's log filter to the
 * game's log4j context. Then run loads the main class named in the version JSON and calls its main
 * method with the program arguments.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class GameLauncherThread extends Thread {

    /*  Variables   */
    private final MinecraftVersionJson versionJson;

    private final String[] programArguments;

    /*  Constructors    */
    public GameLauncherThread(MinecraftVersionJson json, String[] programArguments, ClassLoader gameClassLoader) {
        this.versionJson = json;
        this.programArguments = programArguments;

        this.setDaemon(false);
        this.setContextClassLoader(gameClassLoader);
        this.setPriority(Thread.MAX_PRIORITY);
        this.setName("Minecraft Client");

        // Registration happens in the constructor, so the launcher holds this thread before start
        // is called.
        Launcher.instance.setGameLauncherThread(this);
        // Add the launcher's filter to the game's log4j context
        registerLogFilter(gameClassLoader);
    }

    /*  Overridden Functions    */
    @Override
    public void run() {
        try {
            // Loading through the context loader set in the constructor resolves the game's main
            // class in the game loader.
            Class<?> mainClass = getContextClassLoader().loadClass(versionJson.getMainClassName());
            // Create instance
            Constructor<?> constructor = mainClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object mainClassInstance = constructor.newInstance();
            // Get method
            Method method = mainClass.getDeclaredMethod("main", String[].class);
            method.setAccessible(true);
            // Invoke
            method.invoke(mainClassInstance, new Object[] {programArguments});
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }

    /*  Functions   */
    private void registerLogFilter(ClassLoader gameClassLoader) {
        try {
            Class<?> logManagerClass = gameClassLoader.loadClass("org.apache.logging.log4j.LogManager");
            // Get current context
            Method getContext = logManagerClass.getDeclaredMethod("getContext", ClassLoader.class, boolean.class);
            // The log4j classes are reached by reflection through the game loader, so the filter
            // goes into the context tied to that loader.
            Object currentContext = getContext.invoke(null, gameClassLoader, false);
            // Add filter
            Class<?> filterClass = gameClassLoader.loadClass("org.apache.logging.log4j.core.Filter");
            Method addFilter = currentContext.getClass().getDeclaredMethod("addFilter", filterClass);
            addFilter.invoke(currentContext, Launcher.instance.getLogFilter());
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }
}
