package org.lwjgl.opengl;

// Stand-in for LWJGL's org.lwjgl.opengl.SharedDrawable (inside the game stand-in's jar): a context shared
// with a drawable; it only keeps whether it is current or destroyed.
public final class SharedDrawable implements Drawable {

	public final Drawable drawable;
	public volatile boolean current;
	public volatile boolean destroyed;

	public SharedDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void makeCurrent() {
		this.current = true;
	}

	public void releaseContext() {
		this.current = false;
	}

	public boolean isCurrent() {
		return this.current;
	}

	public void destroy() {
		this.current = false;
		this.destroyed = true;
	}

}
