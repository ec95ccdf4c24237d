/*
 * Width and height are read from the wrapped object by calling its public getWidth and getHeight
 * through reflection. Any failure is logged and gives 0.
 */
package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// One of the game's org.lwjgl.opengl.DisplayMode objects, reached by reflection.
public class DisplayModeWrapper {

	private Object displayMode;

	public DisplayModeWrapper(Object displayMode) {
		this.displayMode = displayMode;
	}

	public int getWidth() {
		try {
			// The method is looked up on every call, and its Integer result is unboxed.
			return (Integer) this.displayMode.getClass().getMethod("getWidth").invoke(this.displayMode);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return 0;
	}

	public int getHeight() {
		try {
			return (Integer) this.displayMode.getClass().getMethod("getHeight").invoke(this.displayMode);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return 0;
	}

}
