// Stand-in for AndEngine's MoveModifier: moves an entity in a straight line at constant speed.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveModifier extends DurationEntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onManagedInitialize(IEntity pEntity) {
		this.onSetInitialValues(pEntity, this.mFromX, this.mFromY);
	}

	@Override
	protected void onManagedUpdate(float pPercentageDone, IEntity pEntity) {
		this.onSetValues(pEntity, pPercentageDone,
				this.mFromX + (this.mToX - this.mFromX) * pPercentageDone,
				this.mFromY + (this.mToY - this.mFromY) * pPercentageDone);
	}

	protected void onSetInitialValues(IEntity pEntity, float pX, float pY) {
		pEntity.setPosition(pX, pY);
	}

	protected void onSetValues(IEntity pEntity, float pPercentageDone, float pX, float pY) {
		pEntity.setPosition(pX, pY);
	}
}
