// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after the other, handing
// the time one leaves over to the next within the same update.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex = 0;
	private boolean mFinished = false;

	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	public float getDuration() {
		float duration = 0;
		for (IEntityModifier modifier : this.mModifiers) duration += modifier.getDuration();
		return duration;
	}

	public boolean isFinished() { return this.mFinished; }

	public void reset() {
		for (IEntityModifier modifier : this.mModifiers) modifier.reset();
		this.mCurrentIndex = 0;
		this.mFinished = false;
	}

	/**
	 * A modifier after one that finished starts in the same update when time is left, or when it
	 * lasts no time at all.
	 */
	public float onUpdate(float pSecondsElapsed, IEntity pEntity) {
		if (this.mFinished) return 0;
		float remaining = pSecondsElapsed;
		while (this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier current = this.mModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pEntity);
			if (!current.isFinished()) break;
			this.mCurrentIndex++;
			if (this.mCurrentIndex < this.mModifiers.length && remaining <= 0
					&& this.mModifiers[this.mCurrentIndex].getDuration() > 0) break;
		}
		if (this.mCurrentIndex >= this.mModifiers.length) {
			this.mFinished = true;
		}
		return pSecondsElapsed - remaining;
	}
}
