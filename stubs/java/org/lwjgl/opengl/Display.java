package org.lwjgl.opengl;

// Stand-in for LWJGL's org.lwjgl.opengl.Display (inside the game stand-in's jar). There is no window:
// it records what is drawn on it (GL11.glDrawPixels writes the last* fields) and how often it is updated.
public final class Display {

	private static DisplayMode displayMode = new DisplayMode(320, 240);
	private static final Drawable drawable = new Drawable() {
	};

	public static volatile int lastDrawWidth;
	public static volatile int lastDrawHeight;
	public static volatile int lastDrawCapacity;
	public static volatile int updateCount;

	public static DisplayMode getDisplayMode() {
		return displayMode;
	}

	public static void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
	}

	public static Drawable getDrawable() {
		return drawable;
	}

	public static void update() {
		updateCount++;
	}

}
