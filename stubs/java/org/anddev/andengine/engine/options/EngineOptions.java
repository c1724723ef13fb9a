// Stand-in for AndEngine's EngineOptions: the camera and resolution policy an engine is built with.
// The other options are accepted and ignored.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final IResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	/**
	 * Fullscreen, orientation, sound, music and wake-lock settings are dropped in this stub;
	 * AndEngine's EngineOptions keeps them for the engine.
	 */
	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation,
			IResolutionPolicy pResolutionPolicy, Camera pCamera) {
		this.mResolutionPolicy = pResolutionPolicy;
		this.mCamera = pCamera;
	}

	public IResolutionPolicy getResolutionPolicy() { return this.mResolutionPolicy; }
	public Camera getCamera() { return this.mCamera; }
	public RenderOptions getRenderOptions() { return this.mRenderOptions; }

	public EngineOptions setNeedsSound(boolean pNeedsSound) { return this; }
	public EngineOptions setNeedsMusic(boolean pNeedsMusic) { return this; }
	public EngineOptions setWakeLockOptions(WakeLockOptions pWakeLockOptions) { return this; }

	public static enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}
}
