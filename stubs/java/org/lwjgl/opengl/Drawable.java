package org.lwjgl.opengl;

// Stand-in for LWJGL's org.lwjgl.opengl.Drawable (inside the game stand-in's jar): something a context can be shared with.
public interface Drawable {
}
