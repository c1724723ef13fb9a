// Stand-in for AndEngine's RotationModifier: turns an entity from one angle to another at constant
// speed.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
	private final float mFromRotation, mToRotation;

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
		this(pDuration, pFromRotation, pToRotation, null);
	}

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation,
			IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromRotation = pFromRotation;
		this.mToRotation = pToRotation;
	}

	@Override
	protected void onManagedInitialize(IEntity pEntity) {
		this.onSetInitialValue(pEntity, this.mFromRotation);
	}

	@Override
	protected void onManagedUpdate(float pPercentageDone, IEntity pEntity) {
		this.onSetValue(pEntity, pPercentageDone,
				this.mFromRotation + (this.mToRotation - this.mFromRotation) * pPercentageDone);
	}

	protected void onSetInitialValue(IEntity pEntity, float pRotation) {
		pEntity.setRotation(pRotation);
	}

	protected void onSetValue(IEntity pEntity, float pPercentageDone, float pRotation) {
		pEntity.setRotation(pRotation);
	}
}
