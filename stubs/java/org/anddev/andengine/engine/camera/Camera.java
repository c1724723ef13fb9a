// Stand-in for AndEngine's Camera: the size of the visible part of the scene, in scene units.
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float mWidth;
	private final float mHeight;

	/**
	 * The camera's position is not kept: the scene is always seen from 0,0.
	 */
	public Camera(float pX, float pY, float pWidth, float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }

	/**
	 * Nothing is drawn, so the clipping planes are ignored.
	 */
	public void setZClippingPlanes(float pNearZClippingPlane, float pFarZClippingPlane) {
	}
}
