package app.screens;

import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

public class TimedSequenceModifier extends SequenceEntityModifier {
	private DelayModifier delay;
	private Animator action;
	
	public TimedSequenceModifier(DelayModifier delay, Animator action) {
		super(delay, action);
		this.delay = delay;
		this.action = action;
	}

	public float getDelay() {
		return delay.getDuration();
	}

	/**
	 * advance and rewind go straight to the action, skipping the delay held by the parent
	 * sequence.
	 */
	public void advance(float dx, float elapsed) {
		action.setStartPosition(dx, elapsed);
	}

	public void rewind(float dx, float elapsed) {
		action.setEndPosition(dx, elapsed);
	}

}
