/*
 * Runs a portrait card game on AndEngine and links its menus, game controller, ad helper and
 * market pages together. The ad helper is created in onCreate; BaseGameActivity then calls
 * onLoadEngine, onSetContentView, onLoadResources and onLoadScene, so the camera and engine come
 * first and the settings, asset loader, scene manager and game controller are built later. Menu
 * clicks and key presses pick a numbered scene or call startGame, which writes mode and opponent
 * to settings. onStop saves or deletes the game state, and a pending resume restarts the saved
 * mode and opponent.
 */
package com.zalveto.games.spit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.screens.AdManager;
import app.screens.AssetLoader;
import app.screens.GameController;
import app.screens.GameSettings;
import app.screens.SceneManager;
import app.screens.ScreenController;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.SingleTouchControler;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class SpitGameActivity extends BaseGameActivity implements
		MenuScene.IOnMenuItemClickListener {
	/**
	 * Defaults only: onLoadEngine overwrites both before the camera exists, and the width is
	 * always set to 480.
	 */
	public static int cameraWidth = 480;
	public static int cameraHeight = 800;

	/* App objects */
	private Engine engine;
	private Camera camera;

	/* Communication Objects */
	private ScreenController platformHelper;
	/**
	 * Stays null until onLoadResources, which is why onStop checks it.
	 */
	private GameController game = null;
	private AssetLoader assetLoader;
	private SceneManager sceneManager;
	private GameSettings settings;

	/* Touch Variables */
	private ITouchController singleTouchController = new SingleTouchControler();
	/**
	 * Created on the first two-player choice on a device that supports multi-touch, then reused.
	 */
	private ITouchController multiTouchController;
	/**
	 * Only ever set to true, so after one successful check later two-player choices skip the
	 * dialog.
	 */
	private boolean multiTouchDistinct = false;

	/**
	 * When true, onResume leaves the current scene alone and onResumeGame restarts the saved mode
	 * and opponent; it is cleared as soon as that restart is posted.
	 */
	private boolean resumeGamePending = false;

	// ===========================================================
	// Market Links
	// ===========================================================

	public static void openMarketPage(Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context, which
		// cannot start an activity without it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id="
				+ "com.zalveto.games.spit"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * The line added under every post: the game's name and its market page.
	 */
	public static String getMessageSuffix(Context context) {
		// The id comes from the running package rather than a constant, so the line points at
		// whichever package is installed.
		return context.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id="
				+ context.getPackageName();
	}

	/**
	 * Opens the listing of the separate ad-free package, whose id is fixed.
	 */
	public static void openAdFreeMarketPage(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id="
				+ "com.zalveto.games.spit_adfree"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Opens a market search for the publisher's other apps instead of a single listing.
	 */
	public static void openPublisherPage(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://search?q=pub:\"2-Person Studio\""));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	// ===========================================================
	// Private Methods
	// ===========================================================
	private void startGame(final int mode, final int opponent) {
		this.platformHelper.showBanner();

		// Mode and player count are written to settings when either changes, so that Resume
		// restores the opponent of the game that was started.
		if (this.settings.gameMode != mode || this.settings.playerCount != opponent) {
			this.settings.gameMode = mode;
			this.settings.playerCount = opponent;
			this.settings.save(getApplicationContext());
		}

		// The old game is reset before the new mode and opponent are set. The game scene (3) is
		// shown only after prepareGame, and beginGame runs last.
		this.game.resetGame();
		this.game.setMode(mode);
		this.game.setOpponent(opponent);
		this.game.prepareGame();
		this.sceneManager.showScene(3);
		this.game.beginGame();

	}

	/**
	 * Determines the depth size
	 * 
	 * @return the maximum depth size
	 */
	public int getMaxDepthSize() {
		// The first eglGetConfigs call passes a null array so it only fills in the number of
		// configs; the second fills an array of that size.
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(dpy, version);

		int[] num_config = new int[1];
		egl.eglGetConfigs(dpy, null, 0, num_config);
		int configCount = num_config[0];

		EGLConfig[] configs = new EGLConfig[configCount];
		egl.eglGetConfigs(dpy, configs, configCount, num_config);

		int maxDepth = 0;

		// Keeps the largest EGL_DEPTH_SIZE; for configs with depths 0, 16 and 24 the result is 24,
		// and with no configs it is 0.
		for (int c = 0; c < configCount; c++) {
			int[] valueDepth = new int[1];
			egl.eglGetConfigAttrib(dpy, configs[c], EGL10.EGL_DEPTH_SIZE,
					valueDepth);
			int depthValue = valueDepth[0];
			if (depthValue > maxDepth)
				maxDepth = depthValue;
		}

		return maxDepth;

	}

	public void trackEvent(String condition, String value) {
		// Events are not sent anywhere here; each pair is stored as a preference through the
		// helper.
		this.platformHelper.setPreference(condition, value);
	}

	// ===========================================================
	// Event Actions
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper has to exist before super.onCreate, because the base class calls
		// onSetContentView from there and that method attaches the helper to the layout.
		this.platformHelper = new AdManager();
		this.platformHelper.attachActivity(this);
		super.onCreate(savedInstanceState);
		this.platformHelper.onActivityCreated();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the base class tears down the engine and views.
		this.platformHelper.destroyBanner();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {

		// Back or menu on any scene other than 2 or 7 hides the banner, switches to scene 2 and
		// consumes the key. On scenes 2 and 7 the key goes to the default handling.
		if ((pKeyCode == KeyEvent.KEYCODE_BACK)
				|| (pKeyCode == KeyEvent.KEYCODE_MENU)) {
			if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
				// show menu with game in background
				if (this.sceneManager.getCurrentSceneId() != 2
						&& this.sceneManager.getCurrentSceneId() != 7) {
					this.platformHelper.hideBanner();

					// The interstitial is requested only when leaving the game scene, not from
					// other scenes.
					if (this.sceneManager.getCurrentSceneId() == 3) {
						this.platformHelper.showInterstitial();
					}
					this.sceneManager.showScene(2);
					return true;
				}
			}
		}
		return super.onKeyDown(pKeyCode, pEvent);

	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public Engine onLoadEngine() {
		// Width is fixed and height follows the screen's long-to-short ratio. For 1280x720, d is
		// 1.7777 and height is 853; for 800x480, d is 1.667 and height is 800; for 1024x768,
		// height is 639.
		final int MIN_CAMERA_WIDTH = 480;

		int displayHeight = this.getResources().getDisplayMetrics().heightPixels;
		int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
		float d;

		if (displayHeight > displayWidth)
			d = (float) displayHeight / displayWidth;
		else
			d = (float) displayWidth / displayHeight;

		// The ratio is clamped between 4:3 and 16:9, so a 2400x1080 screen (2.22) still gets a
		// height of 853.
		if (d > 1.7777f)
			d = 1.7777f;
		else if (d < 1.3333f)
			d = 1.3333f;

		SpitGameActivity.cameraWidth = MIN_CAMERA_WIDTH;
		// The cast truncates: 1.3333 × 480 = 639.98 becomes 639.
		SpitGameActivity.cameraHeight = (int) (d * MIN_CAMERA_WIDTH);

		this.camera = new Camera(0, 0, SpitGameActivity.cameraWidth,
				SpitGameActivity.cameraHeight);
		this.camera.setZClippingPlanes(-45.0f, 45.0f);

		// RatioResolutionPolicy keeps the camera's aspect ratio on screen, letterboxing when the
		// display ratio falls outside the clamp.
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(
						SpitGameActivity.cameraWidth,
						SpitGameActivity.cameraHeight), this.camera)
				.setNeedsSound(true).setNeedsMusic(true)
				.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		this.engine = new Engine(engineOptions);

		return this.engine;
	}

	@Override
	public void onLoadResources() {
		// load settings
		this.settings = new GameSettings();
		// Settings load first because the sound flags and the card deck passed to AssetLoader come
		// from them.
		this.settings.load(getApplicationContext());
		AssetLoader.soundEnabled = this.settings.soundEnabled;
		AssetLoader.musicEnabled = this.settings.musicEnabled;

		// initialize final components
		this.assetLoader = new AssetLoader(this, this.getEngine()
				.getTextureManager(), this.getEngine().getFontManager(), this
				.getEngine().getSoundManager(), this.getEngine()
				.getMusicManager(), this.settings.cardDeck);

		// The anonymous subclass only supplies onExtraClicked, which shows a toast.
		this.sceneManager = new SceneManager(this, this.camera,
				assetLoader, settings, SpitGameActivity.this,
				platformHelper.isShown()) {

			@Override
			protected void onExtraClicked() {
				Toast.makeText(SpitGameActivity.this,
						"This feature is coming back soon...", Toast.LENGTH_SHORT).show();
			}
		};

		// The controller is bound to scene 3. Leaderboard submission and closeMenu do nothing
		// here, and its startGame hook returns whether the helper showed an interstitial.
		this.game = new GameController(this, platformHelper,
				this.assetLoader, sceneManager.getScene(3),
				this.settings, platformHelper.isShown()) {

			@Override
			public void submitLeaderboardScore(long score,
					String leaderboardCode) {
			}

			@Override
			public void closeMenu() {}

			@Override
			protected boolean startGame(boolean lastGameSaved) {
				return SpitGameActivity.this.platformHelper
						.showInterstitial();
			}

		};

		// The scene manager is built before the controller, which needs its scene 3, so the link
		// back has to be set here.
		this.sceneManager.setController(this.game);

		// Assets requested while building the scenes and controller are loaded only now.
		this.assetLoader.loadPending();

	}

	@Override
	public Scene onLoadScene() {

		// A saved game opens scene 7 and otherwise the menu (2); either way scene 1 is what the
		// engine gets.
		if (this.game.hasSavedGame())
			this.sceneManager.showScene(7);
		else
			this.sceneManager.showScene(2);
		return this.sceneManager.getScene(1);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene,
			final IMenuItem pMenuItem, final float pMenuItemLocalX,
			final float pMenuItemLocalY) {

		// The click sound plays only when sound is enabled and the asset was found.
		Sound buttonSound = this.assetLoader
				.getSound("buttonclick.ogg");
		if (AssetLoader.soundEnabled && buttonSound != null)
			buttonSound.play();

		switch (pMenuItem.getID()) {
		case 10:
			this.platformHelper.showBanner();
			trackEvent("Main Menu", "NORMAL");
			// One-player modes switch back to single touch in case a two-player game set
			// multi-touch.
			this.engine.setTouchController(singleTouchController);
			startGame(0, GameSettings.defaultPlayerCount);
			return true;

		case 11:
			this.platformHelper.showBanner();
			trackEvent("Main Menu", "ARCADE");
			this.engine.setTouchController(singleTouchController);
			startGame(1, GameSettings.defaultPlayerCount);
			return true;

		case 14:
			try {
				// A MultiTouchException is swallowed, leaving the current touch controller and the
				// distinct flag unchanged.
				if (MultiTouch.isSupported(this)) {
					if (this.multiTouchController == null) {
						this.multiTouchController = new MultiTouchController();
					}
					engine.setTouchController(multiTouchController);
					if (MultiTouch.isSupportedDistinct(this)) {
						multiTouchDistinct = true;
					}
				}
			} catch (final MultiTouchException e) {
			}

			// Without distinct multi-touch only the dialog is shown and no game starts.
			if (!multiTouchDistinct) {
				// show dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.multitouch_unsupported)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				trackEvent("Main Menu", "NORMAL - TWO PLAYERS");
				// Passes GameSettings.initialLevel as the opponent value.
				startGame(0, GameSettings.initialLevel);
			}
			return true;

		case 9:
			trackEvent("Main Menu", "More Games");
			openPublisherPage(getApplicationContext());
			return true;

		case 4:
			trackEvent("Main Menu", "About");
			this.sceneManager.showScene(4);
			return true;

		case 3:
			trackEvent("Main Menu", "Settings");
			this.sceneManager.showScene(5);
			return true;

		case 8:
			trackEvent("Main Menu", "Statistics");
			this.sceneManager.showScene(8);
			return true;

		case 0:
			trackEvent("Main Menu", "New Game");
			this.sceneManager.showScene(9);
			return true;

		case 15:
			trackEvent("Main Menu", "Remove Ads");
			openAdFreeMarketPage(getApplicationContext());
			return true;

		case 1:
			trackEvent("Main Menu", "Resume Game");
			this.platformHelper.showBanner();
			this.sceneManager.showScene(3);
			// Resume does not reset the game; it restores the opponent from settings and flushes
			// messages queued while the game was away.
			this.game.setOpponent(this.settings.playerCount);
			this.game.flushQueuedMessages();
			return true;

		case 2:
			trackEvent("Main Menu", "Help");
			this.sceneManager.showScene(6);
			return true;

		case 7:
			// Returns to the main menu scene.
			this.sceneManager.showScene(2);
			return true;

		default:
			// Unknown ids are reported as not handled.
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// sceneManager is null until onLoadResources has run. While no resume is pending, coming
		// back to a running level (scene 3) hides the banner and shows scene 2.
		if (!resumeGamePending) {
			// Show the menu if paused at a level
			if (sceneManager != null
					&& sceneManager.getCurrentSceneId() == 3) {
				this.platformHelper.hideBanner();
				this.sceneManager.showScene(2);
			}
		}
		// The scene is switched before the base class resumes the engine.
		super.onResume();
	}

	@Override
	public void onResumeGame() {
		if (resumeGamePending) {
			resumeGamePending = false;
			// The restart is posted through scene 3 so startGame runs on the engine's update
			// thread, not the UI thread.
			sceneManager.getScene(3).postRunnable(new Runnable() {
				public void run() {
					// Resume the game
					startGame(settings.gameMode, settings.playerCount);
				}
			});
		}
	}

	@Override
	protected void onSetContentView() {
		// Replaces the base layout with a RelativeLayout, so the ad helper's views can sit beside
		// the render surface.
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// When the device offers more than 16 bits of depth, an RGBA 8888 surface with no depth or
		// stencil is requested; otherwise the default chooser stays.
		if (this.getMaxDepthSize() > 16) {
			mRenderSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			mRenderSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		this.mRenderSurfaceView.setRenderer(this.engine);
		this.mRenderSurfaceView.setFocusableInTouchMode(false);

		// The base class's params size the surface by the resolution policy; centring it puts any
		// letterbox space evenly on both sides.
		final android.widget.RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(
				super.createSurfaceViewLayoutParams());
		surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// The helper is attached to the layout next to the render surface, its banner hidden.
		this.platformHelper.attachToLayout(relativeLayout);
		this.platformHelper.hideBanner();

		this.setContentView(relativeLayout, frameLayoutLayoutParams);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// With a saved game the message queue is paused before saving; without one any old save
		// file is removed, so the next start goes to the menu.
		if (this.game != null) {
			if (this.game.hasSavedGame()) {
				this.game.pauseQueue();
				this.game.saveGame();
			} else {
				this.game.deleteSaveFile();
			}
		}

		// Null when the activity stops before onLoadResources has run.
		if (this.sceneManager != null)
			this.sceneManager.pauseMusic();

		super.onStop();
	}

}
