/*
 * Rotates an entity between angles held in its own fields rather than the ones given to the base
 * RotationModifier, so the range can be changed after construction. The constructor passes the
 * range to both, and the setters keep a cached delta up to date.
 */
package app.screens;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.RotationModifier;

public class RotationAnimation extends RotationModifier {
	private float startRotation;
	private float endRotation;
	private float rotationDelta;
	
	public RotationAnimation(float pDuration, float pFromRotation, float pToRotation) {
		super(pDuration, pFromRotation, pToRotation);
		setStartRotation(pFromRotation);
		setEndRotation(pToRotation);
	}
		
    @Override
    protected void onSetInitialValue(IEntity pItem, final float pRotation) {
        // The base class's initial value is ignored, and startRotation is used instead.
        pItem.setRotation(this.startRotation);
    }
	
	private void updateRotationDelta() {
		this.rotationDelta = this.endRotation - this.startRotation;
	}
	
	public void setStartRotation(float rotation) {
		startRotation = rotation;
		updateRotationDelta();
	}
	
	public void setEndRotation(float rotation) {
		endRotation = rotation;
		updateRotationDelta();
	}
	
    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentageDone, final float pRotation) {
        // Linear interpolation: from 0 to 90, at 50 percent, this gives 0 + 0.5 × 90 = 45.
        pItem.setRotation(this.startRotation + (pPercentageDone * this.rotationDelta));
    }
}
