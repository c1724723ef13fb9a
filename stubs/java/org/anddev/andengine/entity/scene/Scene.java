// Stand-in for AndEngine's Scene: the root of an entity tree, with optional plain layers, a
// background, one child scene, runnables posted to its next update, and touch areas that get the
// touches handed to it.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private IBackground mBackground;
	private boolean mBackgroundEnabled = true;

	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mTouchAreasFrontToBack = false;
	private boolean mTouchAreaBindingEnabled = false;
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();

	public Scene() {
	}

	/**
	 * Attaches pLayerCount plain entities as layers.
	 */
	public Scene(int pLayerCount) {
		for (int i = 0; i < pLayerCount; i++) this.attachChild(new Entity());
	}

	public void setBackground(IBackground pBackground) { this.mBackground = pBackground; }
	public void setBackgroundEnabled(boolean pEnabled) { this.mBackgroundEnabled = pEnabled; }

	// child scene

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public void setChildScene(Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	/**
	 * Nothing is drawn, so pModalDraw has no effect.
	 */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		// The child scene is not given this scene as its parent here, unlike AndEngine's Scene,
		// which sets the child's parent scene.
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	// update

	public void postRunnable(Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	/**
	 * Runs the runnables posted before this update, then this scene's entities unless the child
	 * scene is modal for updates, then the child scene.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!this.mRunnables.isEmpty()) {
			final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mRunnables);
			this.mRunnables.clear();
			for (Runnable runnable : runnables) runnable.run();
		}
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) super.onUpdate(pSecondsElapsed);
		if (childScene != null) childScene.onUpdate(pSecondsElapsed);
	}

	// touch

	public void registerTouchArea(ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	/**
	 * From then on the area registered last is tried first.
	 */
	public void setOnAreaTouchTraversalFrontToBack() {
		this.mTouchAreasFrontToBack = true;
	}

	/**
	 * With binding on, the area that handled a pointer's DOWN gets that pointer's later events
	 * wherever they are, until its UP or CANCEL.
	 */
	public void setTouchAreaBindingEnabled(boolean pEnabled) {
		this.mTouchAreaBindingEnabled = pEnabled;
		if (!pEnabled) this.mTouchAreaBindings.clear();
	}

	/**
	 * The child scene gets the touch first. Areas are not checked for visibility.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) return true;
			if (this.mChildSceneModalTouch) return false;
		}

		final int action = pSceneTouchEvent.getAction();
		final int pointerID = pSceneTouchEvent.getPointerID();
		if (this.mTouchAreaBindingEnabled && !pSceneTouchEvent.isActionDown()) {
			final ITouchArea boundArea = this.mTouchAreaBindings.get(pointerID);
			if (boundArea != null) {
				if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
					this.mTouchAreaBindings.remove(pointerID);
				}
				if (this.onAreaTouchEvent(pSceneTouchEvent, boundArea)) return true;
			}
		}

		final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(this.mTouchAreas);
		final int count = areas.size();
		for (int i = 0; i < count; i++) {
			final ITouchArea area = areas.get(this.mTouchAreasFrontToBack ? count - 1 - i : i);
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
					&& this.onAreaTouchEvent(pSceneTouchEvent, area)) {
				if (this.mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
					this.mTouchAreaBindings.put(pointerID, area);
				}
				return true;
			}
		}
		// No scene touch listener is tried here; AndEngine's Scene passes a touch that no area
		// handled to its scene touch listener before returning false.
		return false;
	}

	private boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		if (pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
		return this.onAreaTouchNotHandled(pSceneTouchEvent, pTouchArea, local[0], local[1]);
	}

	/**
	 * Called when an area touched did not handle the touch itself; MenuScene uses it for its
	 * items.
	 */
	protected boolean onAreaTouchNotHandled(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	public static interface ITouchArea {
		public boolean contains(float pX, float pY);
		public float[] convertSceneToLocalCoordinates(float pX, float pY);
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
