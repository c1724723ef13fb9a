/*
 * Handles raw touch actions for a sprite with two textures. Touch-down and touch-up call hooks
 * that subclasses can override. A move shifts the sprite by the distance the finger travelled, but
 * only while draggable is set and startDragging has switched dragging on. A touch-down alone never
 * starts a drag.
 */
package app.screens;

import com.zalveto.games.spit.SpitGameActivity;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Sprite that tracks whether it's being dragged and, when draggable, follows touch moves within the camera bounds.
 */
public class DraggableSprite extends RotatableSprite {
	private boolean dragging = false; //while actively touching/dragging the object
	private boolean selected = false;
	private boolean highlighted = false;
	/**
	 * Scene coordinates of the previous touch, used as the origin of each move's delta.
	 */
	private float lastTouchX = 0.0f;
	private float lastTouchY = 0.0f;
	/**
	 * Set by the constructor or by setDraggable. When it is false, touch-down records no position
	 * and moves are ignored.
	 */
	private boolean draggable;
	private float startX = 0.0f;
	private float startY = 0.0f;
	private float holdTime = 0.0f;
	private int pointerId = -1;
	
	public DraggableSprite(float pX, float pY, TextureRegion pUp, TextureRegion pDown, boolean draggable) {
		super(pX, pY, pUp, pDown);
		this.draggable = draggable;
	}
	
	public void stopDragging() {
		if(this.dragging) {
			this.dragging = false;
		}
	}

	public boolean isDragging() {
		return this.dragging;
	}

	/**
	 * Empty hooks for subclasses. They are called on every down and up, whether or not the sprite
	 * is draggable.
	 */
	public void onTouchDown() {
		return;
	}
	
	public void onTouchUp() {
		return;
	}
	
	public void startDragging() {
		if(!this.dragging) {
			this.dragging = true;
		}
	}
	public void setDraggable(boolean enabled) {
		this.draggable = enabled;
	}
	public void setPointerId(int id) {
		this.pointerId = id;
	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		boolean handled = false;
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			if(draggable) {
				// Recorded on touch-down, so the first move measures from where the finger landed.
				this.lastTouchX = pSceneTouchEvent.getX();
				this.lastTouchY = pSceneTouchEvent.getY();
			}
			onTouchDown();
			handled = true;
			break;
		case TouchEvent.ACTION_UP:
			onTouchUp();
			handled = true;
			break;
		case TouchEvent.ACTION_MOVE:
			if(draggable && this.dragging) {
				float dx = pSceneTouchEvent.getX() - this.lastTouchX;
				float dy = pSceneTouchEvent.getY() - this.lastTouchY;
								
				float newX = this.getX() + dx;
				float newY = this.getY() + dy;
				// Rounding keeps the sprite on whole pixels.
				newX = Math.round(newX);
				newY = Math.round(newY);

				// A move is accepted only if the sprite stays fully inside the camera width and
				// inside the middle 90 percent of its height. With an 800-high camera, y must lie
				// between 40 and 760 minus the sprite height. Otherwise the sprite stays where it
				// is.
				if (newX >= 0 && newX + this.mWidth  <= SpitGameActivity.cameraWidth) {
					if (newY >= SpitGameActivity.cameraHeight * 0.05f && newY + this.mHeight  <= SpitGameActivity.cameraHeight * 0.95f) {
						this.setPosition(newX, newY);
					}
				} 
				// The last touch is updated even when the move was rejected, so the rejected
				// motion is dropped rather than applied later.
				this.lastTouchX = pSceneTouchEvent.getX();
				this.lastTouchY = pSceneTouchEvent.getY();
			}
			handled = true;
			break;
		default:
			break;
		}
		// Down, up and move are reported as handled; any other action returns false.
		return handled;
	}
}
