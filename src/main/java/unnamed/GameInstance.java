package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * One launchable game: its mapping, version, main class and arguments, plus modules and plugins
 * collected for it. The target, once set, decides which class loader loadMainClass uses.
 */
public class GameInstance extends ReflectiveMember {

    /*  Variables   */
    private MinecraftReflectionMapping mapping;
    private String gameVersion;
    private String mainClass;
    private List<String> arguments;

    private Object target;
    private NameValuePair entryPoint;
    private Map<String, ReflectedField> modules;
    private Map<String, ReflectiveMethod> plugins;

    /*  Constructors    */
    public GameInstance(GameInstance source) {
        // The arguments list is passed by reference, so both instances share it. The maps below
        // are new, but their entries are the same objects as in the source instance.
        this(source.getMapping(), source.getGameVersion(), source.getName(), source.getMainClass(), source.getArguments());

        // Pass all modules
        for(Map.Entry<String, ReflectedField> entry : source.getModules().entrySet()) {
            this.addModule(entry.getValue());
        }

        // Pass all plugins
        for(Map.Entry<String, ReflectiveMethod> entry : source.getPlugins().entrySet()) {
            this.addPlugin(entry.getValue());
        }

        // Pass other details
        this.setEntryPoint(source.getEntryPoint());
    }

    public GameInstance(MinecraftReflectionMapping mapping, String gameVersion, String name, String mainClass, List<String> arguments) {
        super(name);

        this.mapping = mapping;
        this.gameVersion = gameVersion;
        this.mainClass = mainClass;
        this.arguments = arguments;

        modules = new HashMap<>();
        plugins = new HashMap<>();
    }

    /*  Functions   */
    public MinecraftReflectionMapping getMapping() {
        return mapping;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public NameValuePair getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(NameValuePair entryPoint) {
        this.entryPoint = entryPoint;
    }

    public Object getTarget() {
        return this.target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Map<String, ReflectedField> getModules() {
        return modules;
    }

    public ReflectedField getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public void addModule(ReflectedField field) {
        // Keyed by the field's type, so a later field of the same type replaces the earlier one.
        // getModule therefore expects a type string.
        modules.put(field.getType(), field);
    }

    public Map<String, ReflectiveMethod> getPlugins() {
        return plugins;
    }

    public ReflectiveMethod getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(ReflectiveMethod plugin) {
        // Keyed by return type, so two plugins returning the same type keep only the last one
        // added.
        this.plugins.put(plugin.getReturnType(), plugin);
    }

    public Class<?> loadMainClass() {
        // Falls back to this class's loader when the thread has no context loader. A set target
        // overrides both, so the class comes from the target's own loader.
        ClassLoader cl = (Thread.currentThread().getContextClassLoader() == null ? GameInstance.class.getClassLoader() : Thread.currentThread().getContextClassLoader());
        if(getTarget() != null) {
            cl = getTarget().getClass().getClassLoader();
        }
        return loadClassWith(cl);
    }

    public Class<?> loadClassWith(ClassLoader cl) {
        try {
            // Loads the class named by getName(). Any failure is logged as a warning and yields
            // null.
            return cl.loadClass(getName());
        } catch(Exception e) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
        }
        return null;
    }
}
