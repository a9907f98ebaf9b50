/*
 * Stand-in for the platform's EGL context, for tests under Robolectric: the platform's one builds
 * a GLImpl, whose natives the JVM lacks. getGL() gives a GL10 that names an OpenGL ES 2.0 driver
 * and draws nothing; the drawing calls go through android.opengl.GLES20, which Robolectric shadows.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
	private static final GL GL_INSTANCE = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("glGetString"))
					return ((Integer) args[0]) == GL10.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
				return null;
			});

	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return GL_INSTANCE;
	}
}
