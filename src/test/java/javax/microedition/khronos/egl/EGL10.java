package javax.microedition.khronos.egl;

/**
 * Test-only stand-in for the phone's EGL (a JVM has none; see EGLContext): the calls libGDX's
 * Android backend makes before a surface exists, and the object constants.
 */
public interface EGL10 extends EGL {
	/**
	 * Null constants: eglGetDisplay below always returns a new object, so a display never equals
	 * EGL_NO_DISPLAY.
	 */
	Object EGL_DEFAULT_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = null;
	EGLDisplay EGL_NO_DISPLAY = null;
	EGLSurface EGL_NO_SURFACE = null;

	EGLDisplay eglGetDisplay(Object nativeDisplay);

	boolean eglInitialize(EGLDisplay display, int[] majorMinor);

	boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count);

	boolean eglTerminate(EGLDisplay display);
}
