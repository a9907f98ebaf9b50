/*
 * Stand-in for the device's EGL, for tests under Robolectric. Robolectric loads javax.* classes
 * outside its sandbox, so the platform's EGLContext would reach the native EGL driver. This one
 * hands out an EGL10 that offers one config and one current context, and draws nothing.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGLContext CURRENT = new EGLContextImpl(1);
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglChooseConfig":
					EGLConfig[] configs = (EGLConfig[]) args[2];
					if (configs != null && configs.length > 0)
						configs[0] = CONFIG;
					((int[]) args[4])[0] = 1;
					return true;
				case "eglGetCurrentContext":
					return CURRENT;
				case "eglGetDisplay":
					return EGL10.EGL_NO_DISPLAY;
				default:
					return method.getReturnType() == boolean.class ? Boolean.TRUE
							: method.getReturnType() == int.class ? Integer.valueOf(EGL10.EGL_SUCCESS) : null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
