/*
 * Resolves a mapped method on the game's class each time it is asked. It loads the owner class by
 * its game name through the given loader, turns each parameter type name into a Class, then looks
 * up the declared method and makes it accessible. Failures return null and are logged only when
 * the mapping allows printing exceptions.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// A method of a mapped game class: keyed by its alias (getAlias), found by its name in the game (getName).
public class ReflectiveMethod extends ReflectiveMember {

	private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();

	static {
		for (Class<?> type : new Class<?>[] { int.class, long.class, float.class, double.class, boolean.class, byte.class, short.class, char.class }) {
			PRIMITIVES.put(type.getName(), type);
		}
	}

	private GameInstance owner;
	private String alias;
	private List<String> parameters;

	public ReflectiveMethod(GameInstance owner, String alias, String name, String returnType, String modifiers, List<String> parameters) {
		super(name);
		this.owner = owner;
		this.alias = alias;
		this.parameters = parameters;
	}

	public String getAlias() {
		return this.alias;
	}

	public Method getMethod(ClassLoader classLoader) {
		try {
			Class<?> clazz = classLoader.loadClass(owner.getName());
			int count = this.parameters == null ? 0 : this.parameters.size();
			Class<?>[] parameterTypes = new Class<?>[count];
			for (int i = 0; i < count; i++) {
				String type = this.parameters.get(i);
				parameterTypes[i] = PRIMITIVES.containsKey(type) ? PRIMITIVES.get(type) : classLoader.loadClass(type);
			}
			// getDeclaredMethod finds only methods declared on the owner class itself, not
			// inherited ones. The parameter types must match in number and order.
			Method method = clazz.getDeclaredMethod(getName(), parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return null;
	}

}
