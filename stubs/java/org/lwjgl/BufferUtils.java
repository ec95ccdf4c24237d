package org.lwjgl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

// Stand-in for LWJGL's org.lwjgl.BufferUtils (inside the game stand-in's jar): direct buffers in native order.
public class BufferUtils {

	public static IntBuffer createIntBuffer(int size) {
		return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

}
