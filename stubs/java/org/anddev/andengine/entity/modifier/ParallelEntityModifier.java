// Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers together and finishes when
// all of them have.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ParallelEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private boolean mFinished = false;

	public ParallelEntityModifier(IEntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	public float getDuration() {
		float duration = 0;
		for (IEntityModifier modifier : this.mModifiers) duration = Math.max(duration, modifier.getDuration());
		return duration;
	}

	public boolean isFinished() { return this.mFinished; }

	public void reset() {
		for (IEntityModifier modifier : this.mModifiers) modifier.reset();
		this.mFinished = false;
	}

	public float onUpdate(float pSecondsElapsed, IEntity pEntity) {
		if (this.mFinished) return 0;
		float used = 0;
		boolean allFinished = true;
		for (IEntityModifier modifier : this.mModifiers) {
			if (!modifier.isFinished()) used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
			if (!modifier.isFinished()) allFinished = false;
		}
		if (allFinished) {
			this.mFinished = true;
		}
		return allFinished ? used : pSecondsElapsed;
	}
}
