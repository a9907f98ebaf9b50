/*
 * Stand-in for the device's GPU driver, for tests under Robolectric: adds to Robolectric's
 * ShadowGLES20 the forms that libGDX calls. Shaders compile and link, eight texture
 * units exist, every buffer gets a fresh id, and the last clear colour is kept, as a screen
 * would show it.
 */
package de.talvora.game2048.gpu;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Buffers extends ShadowGLES20 {
	private static int lastBufferId = 0;
	/** Red, green, blue and alpha of the last glClearColor call. */
	public static float[] clearColor = new float[4];

	@Implementation
	protected static void glClearColor(float red, float green, float blue, float alpha) {
		clearColor = new float[] { red, green, blue, alpha };
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : 0);
	}

	@Implementation
	protected static synchronized void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++)
			buffers[offset + i] = ++lastBufferId;
	}
}
