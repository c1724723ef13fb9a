/*
 * Test helper that starts the game activity under Robolectric and acts on it from outside. It
 * reads private fields by reflection, turns camera coordinates into touch events on the render
 * surface, and advances time by idling the main looper, where the game's handler tasks run. Scene
 * and menu lookups go through the scene manager read from the activity, and menu items are found
 * by id and tapped at their on-screen centre.
 */
package com.zalveto.games.spit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
		// setup takes the activity through create, start and resume, so the engine and the game
		// exist before any test step.
		controller = Robolectric.buildActivity(SpitGameActivity.class).setup();
		activity = controller.get();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Walks up the class chain, since a field may be declared on a superclass of the object's
		// class; the first class that declares the name wins.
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
		// Runs every main-looper task due within the given time, so handler delays fire as
		// simulated time passes; 0.05 s idles 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private View surface() {
		return field(activity, "mRenderSurfaceView");
	}

	private void touch(int action, float cameraX, float cameraY) {
		View view = surface();
		// Camera units are scaled to view pixels: in a view twice the camera width, camera x 100
		// becomes pixel 200.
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
		// Ten moves at tenths of the way, the last exactly on the target point.
		for (int step = 1; step <= 10; step++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Two fingers at once, each path {fromX, fromY, toX, toY}: both press, move in steps and let go. */
	public void dragTwo(float[] first, float[] second) {
		float[][] paths = {first, second};
		// Puts pointer index 1 into the action bits, so the second finger's down and up name that
		// pointer.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger goes down alone with one pointer, the second joins with two, both move,
		// then the second lifts before the first.
		touchTwo(MotionEvent.ACTION_DOWN, 1, paths, 0);
		touchTwo(MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, paths, 0);
		for (int step = 1; step <= 10; step++) touchTwo(MotionEvent.ACTION_MOVE, 2, paths, step / 10f);
		touchTwo(MotionEvent.ACTION_POINTER_UP | pointer1, 2, paths, 1);
		touchTwo(MotionEvent.ACTION_UP, 1, paths, 1);
	}

	/**
	 * along is the fraction of each path covered, 0 at the start and 1 at the end; both pointers
	 * share it, and ids 0 and 1 follow the order of the paths.
	 */
	private void touchTwo(int action, int count, float[][] paths, float along) {
		View view = surface();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			float[] path = paths[i];
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (path[0] + (path[2] - path[0]) * along) * view.getWidth() / SpitGameActivity.cameraWidth;
			coords[i].y = (path[1] + (path[3] - path[1]) * along) * view.getHeight() / SpitGameActivity.cameraHeight;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The button with this text in a view tree, as a person finds it */
	public static Button button(View view, String text) {
		// Depth-first: the view itself, then each child in order; the first exact text match wins,
		// and null means none.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static float[] centre(IEntity entity) {
		Shape shape = (Shape) entity;
		// The entity's local centre converted to scene coordinates, the camera units that tap
		// takes.
		return entity.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
	}

	public void tap(IEntity entity) {
		float[] c = centre(entity);
		tap(c[0], c[1]);
	}

	public static IMenuItem menuItem(MenuScene menu, int id) {
		// Only children that are menu items are compared; null when no item has the id.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChild(i) instanceof IMenuItem && ((IMenuItem) menu.getChild(i)).getID() == id) {
				return (IMenuItem) menu.getChild(i);
			}
		}
		return null;
	}

	/** Taps the item with this id on the menu scene now shown. */
	public void tapMenu(int id) {
		// The menu is the child scene of scene 1.
		MenuScene menu = (MenuScene) scenes().getScene(1).getChildScene();
		tap(menuItem(menu, id));
	}
}
