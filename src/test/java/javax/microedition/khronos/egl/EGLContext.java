package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Test-only stand-in for the phone's EGL under Robolectric: android-all's EGLContext loads a native
 * EGL a JVM does not have, and Robolectric cannot shadow javax classes. This one reports a device
 * with one OpenGL ES 2.0 config, so the activity's onCreate completes; no surface ever appears.
 */
public abstract class EGLContext {
	private static final EGL10 DEVICE = new EGL10() {
		@Override
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			// A fresh display on every call, never null.
			return new EGLDisplay() {
			};
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			return true;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
			// This one count is what makes the caller see a usable config; count must have at
			// least one element, or this throws.
			count[0] = 1;
			return true;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	};

	public static EGL getEGL() {
		return DEVICE;
	}

	public abstract GL getGL();
}
