package org.lwjgl.opengl;

import java.nio.IntBuffer;

// Stand-in for LWJGL's org.lwjgl.opengl.GL11 (inside the game stand-in's jar): the two constants and the
// glDrawPixels the watermark uses; drawing is recorded on Display.
public final class GL11 {

	public static final int GL_RGBA = 0x1908;
	public static final int GL_UNSIGNED_BYTE = 0x1401;

	public static void glDrawPixels(int width, int height, int format, int type, IntBuffer pixels) {
		Display.lastDrawWidth = width;
		Display.lastDrawHeight = height;
		Display.lastDrawCapacity = pixels.capacity();
	}

}
