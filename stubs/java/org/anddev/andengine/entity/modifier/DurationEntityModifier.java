// Stand-in for AndEngine's DurationEntityModifier: the timing shared by the delay, move and
// rotation modifiers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class DurationEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed = 0;
	private boolean mStarted = false;
	private boolean mFinished = false;

	public DurationEntityModifier(float pDuration, IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	public float getDuration() { return this.mDuration; }
	public boolean isFinished() { return this.mFinished; }

	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	/**
	 * The first update after construction or reset sets the initial values and reports the start.
	 * A zero duration is done at once.
	 */
	public float onUpdate(float pSecondsElapsed, IEntity pEntity) {
		if (this.mFinished) return 0;
		if (!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pEntity);
			if (this.mListener != null) this.mListener.onModifierStarted(this, pEntity);
		}
		final float remaining = this.mDuration - this.mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= remaining) {
			used = remaining;
			this.mSecondsElapsed = this.mDuration;
		} else {
			used = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onManagedUpdate(this.mDuration == 0 ? 1 : this.mSecondsElapsed / this.mDuration, pEntity);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mListener != null) this.mListener.onModifierFinished(this, pEntity);
		}
		return used;
	}

	protected abstract void onManagedInitialize(IEntity pEntity);
	protected abstract void onManagedUpdate(float pPercentageDone, IEntity pEntity);
}
