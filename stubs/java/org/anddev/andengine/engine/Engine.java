// Stand-in for AndEngine's Engine: holds the camera, the managers and the scene. Once started it
// updates the scene on the main looper about 60 times a second, passing the seconds since the last
// frame by SystemClock.uptimeMillis, so Robolectric's clock drives it. Touches on the render view
// go through the touch controller to the scene at once, in camera units.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.ITouchController.ITouchEventCallback;
import org.anddev.andengine.input.touch.controller.SingleTouchControler;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener, ITouchEventCallback {
	private static final long FRAME_MILLISECONDS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private Scene mScene;
	private ITouchController mTouchController;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;
	private long mLastFrameMillis;
	private float mSurfaceWidth;
	private float mSurfaceHeight;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastFrameMillis) / 1000f;
			Engine.this.mLastFrameMillis = now;
			if (Engine.this.mScene != null) Engine.this.mScene.onUpdate(secondsElapsed);
			if (Engine.this.mRunning) Engine.this.mHandler.postDelayed(this, FRAME_MILLISECONDS);
		}
	};

	public Engine(EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		this.setTouchController(new SingleTouchControler());
	}

	public EngineOptions getEngineOptions() { return this.mEngineOptions; }
	public Camera getCamera() { return this.mCamera; }
	public TextureManager getTextureManager() { return this.mTextureManager; }
	public FontManager getFontManager() { return this.mFontManager; }
	public SoundManager getSoundManager() { return this.mSoundManager; }
	public MusicManager getMusicManager() { return this.mMusicManager; }
	public Scene getScene() { return this.mScene; }
	public void setScene(Scene pScene) { this.mScene = pScene; }

	public void setTouchController(ITouchController pTouchController) {
		this.mTouchController = pTouchController;
		pTouchController.setTouchEventCallback(this);
	}

	public void start() {
		if (this.mRunning) return;
		this.mRunning = true;
		this.mLastFrameMillis = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mFrame, FRAME_MILLISECONDS);
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	/**
	 * Touch coordinates are scaled from the size of the view they happen on.
	 */
	public boolean onTouch(View pView, MotionEvent pMotionEvent) {
		this.mSurfaceWidth = pView.getWidth();
		this.mSurfaceHeight = pView.getHeight();
		// Touches reach the touch controller here even while the engine is stopped; AndEngine's
		// Engine handles them only while running and returns false otherwise.
		return this.mTouchController.onHandleMotionEvent(pMotionEvent);
	}

	public boolean onTouchEvent(TouchEvent pTouchEvent) {
		// Only the camera's size scales the touch here; AndEngine's camera conversion also offsets
		// it by the camera's position.
		pTouchEvent.set(pTouchEvent.getX() * this.mCamera.getWidth() / this.mSurfaceWidth,
				pTouchEvent.getY() * this.mCamera.getHeight() / this.mSurfaceHeight);
		return this.mScene != null && this.mScene.onSceneTouchEvent(pTouchEvent);
	}
}
