// Stand-in for the device's EGLContextImpl, which EGL10's constants build (EGL_NO_CONTEXT): it holds
// the handle only, with no native GL behind it.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// Gives null here; on a device getGL returns the GL object made for this context.
		return null;
	}
}
