package org.lwjgl.opengl;

// Stand-in for LWJGL's org.lwjgl.opengl.DisplayMode (inside the game stand-in's jar): a width and a height.
public final class DisplayMode {

	private final int width;
	private final int height;

	public DisplayMode(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

}
