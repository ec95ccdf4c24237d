/*
 * Static methods of the given class are invoked by name through reflection with a null receiver.
 * Failures are logged, and the getters then return null.
 */
package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// The game's org.lwjgl.opengl.Display (static methods), reached by reflection.
public class DisplayWrapper {

	private Class<?> displayClass;

	public DisplayWrapper(Class<?> displayClass) {
		this.displayClass = displayClass;
	}

	public DisplayModeWrapper getDisplayMode() {
		try {
			// Returns null rather than a wrapper when the call fails, so callers must check.
			return new DisplayModeWrapper(this.displayClass.getMethod("getDisplayMode").invoke(null));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	public Object getDrawable() {
		try {
			// The drawable is returned as a plain Object, without a wrapper.
			return this.displayClass.getMethod("getDrawable").invoke(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	public void update() {
		try {
			// Failures are only logged; the caller cannot tell whether the update ran.
			this.displayClass.getMethod("update").invoke(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

}
