/*
 * A sprite whose rotation can be locked. Locking stores the current angle and resets the live
 * angle to zero. Later rotation changes then turn the sprite about its Y axis on top of the stored
 * tilt, and unlocking restores the stored angle.
 */
package app.screens;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/*
 * While rotation is locked, the saved rotation is kept and the current
 * rotation turns the sprite around its Y axis.
 */
public class RotatableSprite extends Sprite {
	
	private Sprite overlay = null;
	boolean rotationLocked = false;
	float savedRotation = 0;
	boolean mirrored = false;
	private TextureRegion pressedRegion;
	
	
	public RotatableSprite(final float pX, final float pY, final TextureRegion pTextureRegion, final TextureRegion pOuterTextureRegion) {
		super(pX, pY, pTextureRegion);
		pressedRegion = pOuterTextureRegion;
	}
	
	public void setRotationLocked(final boolean lock){
		this.rotationLocked=lock;
		if (this.rotationLocked) {
			this.savedRotation = this.mRotation;
			this.mRotation = 0;
		} else {
			this.mRotation = this.savedRotation;
		}
	}
	
	@Override
	protected void applyRotation(final GL10 pGL){
		final float rotation = this.mRotation;
		if(rotation != 0){
	    	final float rotationCenterX = this.mRotationCenterX;
	    	final float rotationCenterY = this.mRotationCenterY;
	    	pGL.glTranslatef(rotationCenterX, rotationCenterY, 0);
	    	if (this.rotationLocked) {
	    		pGL.glRotatef(savedRotation, 0, 0, 1);
	    		// glRotatef post-multiplies, so the Y-axis turn applies to the vertices first and
	    		// the stored Z tilt after it, both about the rotation center.
	    		pGL.glRotatef(rotation, 0, 1, 0);
	    	} else {
	    		pGL.glRotatef(rotation, 0, 0, 1);
	    	}
	    	pGL.glTranslatef(-rotationCenterX, -rotationCenterY, 0);
	    }
	}

}
