// Stand-in for AndEngine's Shape: a sized entity that is a touch area. Touches hit its unscaled,
// unrotated box at its scene position.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
	public Shape(float pX, float pY) {
		super(pX, pY);
	}

	public abstract float getWidth();
	public abstract float getHeight();

	public float getWidthScaled() { return this.getWidth() * this.mScaleX; }
	public float getHeightScaled() { return this.getHeight() * this.mScaleY; }

	/**
	 * Nothing is drawn, so blending is ignored.
	 */
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
	}

	public boolean contains(float pX, float pY) {
		final float[] origin = this.convertLocalToSceneCoordinates(0, 0);
		return pX >= origin[0] && pX <= origin[0] + this.getWidth()
				&& pY >= origin[1] && pY <= origin[1] + this.getHeight();
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
