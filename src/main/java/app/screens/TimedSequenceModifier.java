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
	 * The start and end positions go straight to the action, skipping the delay held by the
	 * parent sequence.
	 */
	public void setStartPosition(float x, float y) {
		action.setStartPosition(x, y);
	}

	public void setEndPosition(float x, float y) {
		action.setEndPosition(x, y);
	}

}
