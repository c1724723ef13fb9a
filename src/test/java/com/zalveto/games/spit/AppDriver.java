package com.zalveto.games.spit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.screens.GameController;
import app.screens.SceneManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.Shape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the game activity as a player would: taps and drags through the render surface in camera
 * units, and time through the main looper that the engine's frames run on.
 */
public class AppDriver {
	public final ActivityController<SpitGameActivity> controller;
	public final SpitGameActivity activity;

	public AppDriver() {
		controller = Robolectric.buildActivity(SpitGameActivity.class).setup();
		activity = controller.get();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public SceneManager scenes() {
		return field(activity, "sceneManager");
	}

	public GameController game() {
		return field(activity, "game");
	}

	public int sceneId() {
		return scenes().getCurrentSceneId();
	}

	public static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private View surface() {
		return field(activity, "mRenderSurfaceView");
	}

	private void touch(int action, float cameraX, float cameraY) {
		View view = surface();
		float x = cameraX * view.getWidth() / SpitGameActivity.cameraWidth;
		float y = cameraY * view.getHeight() / SpitGameActivity.cameraHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float cameraX, float cameraY) {
		touch(MotionEvent.ACTION_DOWN, cameraX, cameraY);
		touch(MotionEvent.ACTION_UP, cameraX, cameraY);
	}

	/** Presses on the first point, moves in steps to the second and lets go there. */
	public void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int step = 1; step <= 10; step++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	public static float[] centre(IEntity entity) {
		Shape shape = (Shape) entity;
		return entity.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
	}

	public void tap(IEntity entity) {
		float[] c = centre(entity);
		tap(c[0], c[1]);
	}

	public static IMenuItem menuItem(MenuScene menu, int id) {
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChild(i) instanceof IMenuItem && ((IMenuItem) menu.getChild(i)).getID() == id) {
				return (IMenuItem) menu.getChild(i);
			}
		}
		return null;
	}

	/** Taps the item with this id on the menu scene now shown. */
	public void tapMenu(int id) {
		MenuScene menu = (MenuScene) scenes().getScene(1).getChildScene();
		tap(menuItem(menu, id));
	}
}
