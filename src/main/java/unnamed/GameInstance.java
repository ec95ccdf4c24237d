package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * One launchable game: its mapping, version, main class and arguments, plus fields and methods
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
    private Map<String, ReflectedField> fields;
    private Map<String, ReflectiveMethod> methods;

    /*  Constructors    */
    public GameInstance(GameInstance source) {
        // The arguments list is passed by reference, so both instances share it. The maps below
        // are new, but their entries are the same objects as in the source instance.
        this(source.getMapping(), source.getGameVersion(), source.getName(), source.getMainClass(), source.getArguments());

        // Pass all fields
        for(Map.Entry<String, ReflectedField> entry : source.getFields().entrySet()) {
            this.addField(entry.getValue());
        }

        // Pass all methods
        for(Map.Entry<String, ReflectiveMethod> entry : source.getMethods().entrySet()) {
            this.addMethod(entry.getValue());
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

        fields = new HashMap<>();
        methods = new HashMap<>();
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

    public Map<String, ReflectedField> getFields() {
        return fields;
    }

    public ReflectedField getField(String alias) {
        return fields.get(alias);
    }

    public void addField(ReflectedField field) {
        // Keyed by the field's alias, so a later field with the same alias replaces the earlier one.
        // getField therefore expects an alias.
        fields.put(field.getAlias(), field);
    }

    public Map<String, ReflectiveMethod> getMethods() {
        return methods;
    }

    public ReflectiveMethod getMethod(String alias) {
        return methods.get(alias);
    }

    public void addMethod(ReflectiveMethod method) {
        // Keyed by alias, so two methods with the same alias keep only the last one
        // added.
        this.methods.put(method.getAlias(), method);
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
