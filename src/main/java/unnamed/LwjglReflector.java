/*
 * Reaches the game's LWJGL classes without linking against them. Each factory loads a class by its
 * fully qualified name through the given class loader, initializes it, and wraps the Class object.
 * Any failure, such as the class missing from that loader, is logged as a warning and returns
 * null, so callers must check for null.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.nio.IntBuffer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// Reaches the game's LWJGL classes by name through the game's class loader.
public class LwjglReflector {

	public static DisplayWrapper getDisplay(ClassLoader loader) {
		try {
			return new DisplayWrapper(Class.forName("org.lwjgl.opengl.Display", true, loader));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	public static ContextWrapper createSharedDrawable(ClassLoader loader, Object drawable) {
		try {
			Class<?> sharedDrawableClass = Class.forName("org.lwjgl.opengl.SharedDrawable", true, loader);
			Class<?> drawableClass = Class.forName("org.lwjgl.opengl.Drawable", true, loader);
			// The SharedDrawable constructor takes a Drawable, so that parameter type is also
			// looked up through the game's loader. The drawable argument must be an instance of
			// that loader's Drawable class, or newInstance throws.
			Constructor<?> constructor = sharedDrawableClass.getConstructor(drawableClass);
			return new ContextWrapper(loader, sharedDrawableClass, constructor.newInstance(drawable));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	public static BufferUtilsWrapper getBufferUtils(ClassLoader loader) {
		try {
			return new BufferUtilsWrapper(Class.forName("org.lwjgl.BufferUtils", true, loader));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	public static GL11Wrapper getGL11(ClassLoader loader) {
		try {
			return new GL11Wrapper(Class.forName("org.lwjgl.opengl.GL11", true, loader));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	// org.lwjgl.BufferUtils
	public static class BufferUtilsWrapper {
		private Class<?> bufferUtilsClass;

		public BufferUtilsWrapper(Class<?> bufferUtilsClass) {
			this.bufferUtilsClass = bufferUtilsClass;
		}

		public IntBuffer createIntBuffer(int size) {
			try {
				// The static method is looked up on every call and invoked with a null target. A
				// failure is logged and returns null.
				return (IntBuffer) this.bufferUtilsClass.getMethod("createIntBuffer", int.class).invoke(null, size);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
			return null;
		}
	}

}
