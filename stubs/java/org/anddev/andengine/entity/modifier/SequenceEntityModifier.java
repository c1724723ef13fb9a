// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after the other, handing
// the time one leaves over to the next within the same update.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private final IEntityModifierListener mListener;
	private int mCurrentIndex = 0;
	private boolean mStarted = false;
	private boolean mFinished = false;

	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
		this.mListener = pListener;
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
		this.mStarted = false;
		this.mFinished = false;
	}

	/**
	 * A modifier after one that finished starts in the same update when time is left, or when it
	 * lasts no time at all.
	 */
	public float onUpdate(float pSecondsElapsed, IEntity pEntity) {
		if (this.mFinished) return 0;
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) this.mListener.onModifierStarted(this, pEntity);
		}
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
			if (this.mListener != null) this.mListener.onModifierFinished(this, pEntity);
		}
		return pSecondsElapsed - remaining;
	}
}
