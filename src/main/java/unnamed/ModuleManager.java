/*
 * Keeps an ordered list of modules, filled with a fixed default set at construction, and drives
 * them. It finds modules by name or exact class, routes messages to enabled ones, starts them
 * according to their run type, and stops them. Each module receives the shared ClientContext and
 * this manager when it is initialised. Continuous modules start on a cached daemon pool, and a
 * single daemon worker is exposed publicly. Both executors are shut down after the modules stop.
 */
package unnamed;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ModuleManager {

    /*  Variables   */
    private ArrayList<Module> modules = new ArrayList<>();
    private ClientContext context;

    /**
     * Daemon threads never keep the JVM alive. Guava numbers the threads from zero, giving
     * "LModule #0", "LModule #1" and so on.
     */
    private ExecutorService asyncExecutor = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder()
                    .setDaemon(true)
                    .setNameFormat("LModule #%1$d")
                    .build()
    );

    public ExecutorService syncExecutor = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder()
                    .setDaemon(true)
                    .setNameFormat("LModule Sync Worker")
                    .build()
    );

    /*  Constructors */
    public ModuleManager(ClientContext context) {
        this.context = context;

        registerDefaultModules();
    }

    /*  Functions   */
    private boolean addModule(Module module) {
        // Duplicates by equals are rejected, so the list keeps the first copy and addModule
        // returns false.
        if(modules.contains(module)) {
            return false;
        }
        return modules.add(module);
    }

    private boolean removeModule(Module module) {
        if(!modules.contains(module)) {
            return false;
        }
        return modules.remove(module);
    }

    /**
     * The name match ignores case and the first match in list order wins. When nothing matches,
     * the result is null.
     */
    public Module getModule(String name) {
        for(int i=0;i<modules.size();i++) {
            Module module = modules.get(i);
            if(module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    public Module getModule(Class<? extends Module> clazz) {
        for(int i=0;i<modules.size();i++) {
            Module module = modules.get(i);
            // This compares exact runtime classes, so a subclass of clazz does not match.
            if(module.getClass() == clazz) {
                return module;
            }
        }
        return null;
    }

    public boolean hasModule(String name) {
        for(int i=0;i<modules.size();i++) {
            Module module = modules.get(i);
            if(module.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsModule(Module module) {
        return modules.contains(module);
    }

    /**
     * A message to an unknown or disabled module is dropped silently. An exception from the
     * module's handler is logged at info level instead of reaching the caller.
     */
    public void dispatchMessage(String to, String channel, String message) {
        try {
            Module module = this.getModule(to);
            if(module == null) {
                return;
            }
            if(!module.isEnabled()) {
                return;
            }
            module.handleMessage(channel, message);
        } catch(Exception e) {
            LogManager.getRootLogger().info("Bir hata oluştu!", e);
        }
    }

    public void runModules() {
        try {
            for (int i=0;i<this.modules.size();i++) {
                try {
                    Module module = this.modules.get(i);
                    Runnable starterFunction = new Runnable() {
                        @Override
                        public void run() {
                            // A module that already reports itself enabled is not initialised or
                            // started a second time.
                            if(module.isEnabled()) {
                                return;
                            }
                            module.init(getContext(ModuleManager.this), ModuleManager.this);
                            module.start();
                        }
                    };

                    // SYNCHRONIZED_EXECUTOR and SYNCHRONIZED_MAIN both run init and start on the
                    // calling thread before the loop moves on. ASYNCHRONIZED_CONTINUOUS is handed
                    // to the cached pool, and any other run type is not started.
                    if(module.getRunType() == Module.ModuleRunType.SYNCHRONIZED_EXECUTOR) {
                        starterFunction.run();
                    } else if(module.getRunType() == Module.ModuleRunType.ASYNCHRONIZED_CONTINUOUS) {
                        asyncExecutor.execute(starterFunction);
                    } else if(module.getRunType() == Module.ModuleRunType.SYNCHRONIZED_MAIN) {
                        starterFunction.run();
                    }
                } catch(Exception e) {
                    // A module that fails to start is logged, and the loop continues with the next
                    // one.
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }
            }
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }

    public void stopModules() {
        try {
            for(int i=0;i<this.modules.size();i++) {
                try {
                    Module module = this.modules.get(i);
                    if(!module.isEnabled()) {
                        continue;
                    }
                    module.stop();
                } catch(Exception e) {
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
                }
            }
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
    }

    /**
     * Modules stop before the executors shut down. Shutdown lets tasks already submitted finish
     * but accepts no new ones.
     */
    public void shutdown() {
        stopModules();

        asyncExecutor.shutdown();
        syncExecutor.shutdown();
    }

    /**
     * Registration order sets list order, which is the order in which modules are started, stopped
     * and searched.
     */
    private void registerDefaultModules() {
        addModule(new HttpUrlHandlerModule());
        addModule(new SOAuthModule());
        addModule(new SystemTrayModule());
        addModule(new MinecraftNetworkModule());
        addModule(new PluginMessageModule());
    }

    public static ClientContext getContext(ModuleManager moduleManager) {
        return moduleManager.context;
    }

}
