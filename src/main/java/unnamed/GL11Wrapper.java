/*
 * glDrawPixels is reached through reflection by its exact signature, and the pixel constants are
 * read from the class's public static fields by name. Failures are logged, and a constant that
 * cannot be read becomes 0.
 */
package unnamed;

import java.nio.IntBuffer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

// The game's org.lwjgl.opengl.GL11, reached by reflection. Pixels are given as GL_RGBA / GL_UNSIGNED_BYTE.
public class GL11Wrapper {

	private Class<?> gl11Class;

	public GL11Wrapper(Class<?> gl11Class) {
		this.gl11Class = gl11Class;
	}

	public void glDrawPixels(int width, int height, int format, int type, IntBuffer pixels) {
		try {
			// The lookup names the IntBuffer overload exactly, so the pixels must come as an
			// IntBuffer.
			this.gl11Class.getMethod("glDrawPixels", int.class, int.class, int.class, int.class, IntBuffer.class).invoke(null, width, height, format, type, pixels);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	public int getPixelFormat() {
		return getConstant("GL_RGBA");
	}

	public int getPixelType() {
		return getConstant("GL_UNSIGNED_BYTE");
	}

	private int getConstant(String name) {
		try {
			// Static field, so getInt is given a null receiver.
			return this.gl11Class.getField(name).getInt(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return 0;
	}

}
