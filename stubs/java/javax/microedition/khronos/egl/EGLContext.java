// Stand-in for the device's EGLContext, whose EGL is native: getEGL answers the display and config
// queries for one config with a 16-bit depth buffer, and every other EGL call with a plain default.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new DeviceEgl();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	private static class DeviceEgl implements EGL10 {
		private final EGLDisplay display = new EGLDisplay() {
		};
		private final EGLConfig config = new EGLConfig() {
		};

		@Override
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return display;
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			// Reports EGL 1.0 for any display; a device reports its own version.
			majorMinor[0] = 1;
			majorMinor[1] = 0;
			return true;
		}

		/**
		 * With a null array only the count is given.
		 */
		@Override
		public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize,
				int[] numConfig) {
			if (configs == null) {
				numConfig[0] = 1;
			} else {
				int count = Math.min(configSize, 1);
				for (int i = 0; i < count; i++) {
					configs[i] = config;
				}
				numConfig[0] = count;
			}
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
				int[] value) {
			if (attribute == EGL_DEPTH_SIZE) {
				value[0] = 16;
				return true;
			}
			return false;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
				int configSize, int[] numConfig) {
			// Always fails and leaves numConfig unset, unlike a device, which picks the configs
			// that match attribList.
			return false;
		}

		@Override
		public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
			return false;
		}

		@Override
		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
				EGLContext shareContext, int[] attribList) {
			// Gives null here; on failure a device gives EGL_NO_CONTEXT, and EGL_NO_SURFACE for
			// the surface calls below.
			return null;
		}

		@Override
		public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
				int[] attribList) {
			return null;
		}

		@Override
		public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
				Object nativePixmap, int[] attribList) {
			return null;
		}

		@Override
		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
				Object nativeWindow, int[] attribList) {
			return null;
		}

		@Override
		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return false;
		}

		@Override
		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			return false;
		}

		@Override
		public EGLContext eglGetCurrentContext() {
			return null;
		}

		@Override
		public EGLDisplay eglGetCurrentDisplay() {
			return null;
		}

		@Override
		public EGLSurface eglGetCurrentSurface(int readdraw) {
			return null;
		}

		@Override
		public int eglGetError() {
			// Reports success even after the calls here return false, unlike a device, which
			// reports why a call failed.
			return EGL_SUCCESS;
		}

		@Override
		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
				EGLContext context) {
			return false;
		}

		@Override
		public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute,
				int[] value) {
			return false;
		}

		@Override
		public String eglQueryString(EGLDisplay display, int name) {
			return null;
		}

		@Override
		public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute,
				int[] value) {
			return false;
		}

		@Override
		public boolean eglReleaseThread() {
			return false;
		}

		@Override
		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			return false;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return false;
		}

		@Override
		public boolean eglWaitGL() {
			return false;
		}

		@Override
		public boolean eglWaitNative(int engine, Object bindTarget) {
			return false;
		}
	}
}
