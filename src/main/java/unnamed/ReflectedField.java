/*
 * Describes one field of the class a GameInstance owner names, and reads or writes it by
 * reflection. Some accessors load the owner's class by name through a class loader, while
 * getDeclaredValue, getInheritedValue and setValue(instance, value) look the field up on the
 * runtime class of the given instance. Each access passes the Field to the Modifiers built from
 * the modifiers keyword first, and each failure returns null or false, logging only when the
 * owner's mapping allows it.
 */
package unnamed;

import java.lang.reflect.Field;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ReflectedField extends ReflectiveMember {
	
	private GameInstance owner;
	private String alias;
	private String fieldType;
	private Modifiers modifiers;
	
	public ReflectedField(GameInstance owner, String alias, String name, String fieldType, String modifiers) {
		super(name);
		this.owner = owner;
		this.alias = alias;
		this.fieldType = fieldType;
		// The keyword is parsed once here; the resulting Modifiers is applied to each Field before
		// it is read or written.
		this.modifiers = Modifiers.fromKeyword(modifiers);
	}
	
	public String getAlias() {
		return this.alias;
	}
	
	public String getFieldType() {
		return this.fieldType;
	}
	
	public Modifiers getModifiers() {
		return this.modifiers;
	}
	
	public Field getField() {
		// The context loader is used, or this class's loader when that is null; a non-null target
		// overrides both with its own class's loader, so the name resolves to the same Class the
		// target uses.
		ClassLoader loader = Thread.currentThread().getContextClassLoader() == null ? ReflectedField.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		if (owner.getTarget() != null) {
			loader = owner.getTarget().getClass().getClassLoader();
		}
		return getField(loader);
	}

	public Field getField(ClassLoader classLoader) {
		Class<?> clazz;
		try {
			// Only fields declared directly on the owner class are found; one inherited from a
			// superclass throws NoSuchFieldException and yields null.
			clazz = classLoader.loadClass(owner.getName());
			Field field = clazz.getDeclaredField(getName());
			modifiers.makeAccessible(field);
			return field;
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return null;
	}
	
	public Object getValue() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader() == null ? ReflectedField.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		if (owner.getTarget() != null) {
			loader = owner.getTarget().getClass().getClassLoader();
		}
		return getValue(loader);
	}
	
	public Object getValue(ClassLoader classLoader) {
		// With a null target this reads a static field; an instance field then throws inside the
		// try and null is returned.
		return getValue(owner.getTarget(), classLoader);
	}
	
	public Object getValue(Object objectSource, ClassLoader classLoader) {
		try {
			Class<?> targetClass = classLoader.loadClass(owner.getName());
			Field targetField = targetClass.getDeclaredField(getName());
			modifiers.makeAccessible(targetField);
			return targetField.get(objectSource);
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return null;
	}
	
	public Object getDeclaredValue() {
		return getDeclaredValue(owner.getTarget());
	}
	
	public Object getDeclaredValue(Object reflectedClassInstance) {
		try {
			// The lookup uses the instance's own runtime class, so a subclass instance fails here
			// unless it redeclares the field; getInheritedValue covers that case.
			Field targetField = reflectedClassInstance.getClass().getDeclaredField(getName());
			modifiers.makeAccessible(targetField);
			return targetField.get(reflectedClassInstance);
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return null;
	}
	
	public Object getInheritedValue(Object reflectedClassInstance) {
		try {
			Class<?> reflectedInstanceClass = reflectedClassInstance.getClass();
			// Falls back to the superclass when the instance is a subclass of the owner class.
			if (!reflectedInstanceClass.getName().equals(owner.getName())) {
				// Only one level is climbed: for a grandchild of the owner class the field is
				// searched on its direct parent and not found.
				reflectedInstanceClass = reflectedInstanceClass.getSuperclass();
			}
			Field targetField = reflectedInstanceClass.getDeclaredField(getName());
			modifiers.makeAccessible(targetField);
			return targetField.get(reflectedClassInstance);
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return null;
	}
	
	public Object setValueWithLoader(Object newValue) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader() == null ? ReflectedField.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		if (owner.getTarget() != null) {
			loader = owner.getTarget().getClass().getClassLoader();
		}
		return setValueWithLoader(loader, newValue);
	}
	
	public Object setValueWithLoader(ClassLoader classLoader, Object newValue) {
		// The boolean from setValue comes back boxed as an Object, true on success.
		return setValue(owner.getTarget(), classLoader, newValue);
	}
	
	/**
	 * A value the field's type cannot take makes set throw, which is caught so the method returns
	 * false.
	 */
	public boolean setValue(Object objectTarget, ClassLoader classLoader, Object newValue) {
		try {
			Class<?> sourceClass = classLoader.loadClass(owner.getName());
			Field field = sourceClass.getDeclaredField(getName());
			modifiers.makeAccessible(field);
			field.set(objectTarget, newValue);
			return true;
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return false;
	}
	
	public boolean setValue(Object newValue) {
		return setValue(owner.getTarget(), newValue);
	}
	
	/**
	 * Like getDeclaredValue, this resolves the field on the instance's runtime class; a null
	 * instance throws inside the try and returns false.
	 */
	public boolean setValue(Object reflectedClassInstance, Object newValue) {
		try {
			Field targetField = reflectedClassInstance.getClass().getDeclaredField(getName());
			modifiers.makeAccessible(targetField);
			targetField.set(reflectedClassInstance, newValue);
			return true;
		} catch (Exception e) {
			if (owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		return false;
	}

}
