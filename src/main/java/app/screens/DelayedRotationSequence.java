package app.screens;

import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

/**
 * Waits for the delay, then runs the rotation and the Animator side by side.
 */
public class DelayedRotationSequence extends SequenceEntityModifier {
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
	private RotationAnimation rotationModifier;
	private Animator secondModifier;
    //---------------------------------------------
    // CONSTRUCTORS
    //---------------------------------------------
	public DelayedRotationSequence(DelayModifier pFirstEntityModifier, RotationAnimation pSecondEntityModifier, Animator pThirdEntityModifier) {
		super(pFirstEntityModifier, new ParallelEntityModifier(pSecondEntityModifier, pThirdEntityModifier));
		// Holds the same instances that run inside the sequence, so later calls change what this
		// sequence plays.
		rotationModifier = pSecondEntityModifier;
		secondModifier = pThirdEntityModifier;
	}
    //---------------------------------------------
    // METHODS
    //---------------------------------------------
	public void playFirstStep(float fromValue, float toValue) {
		secondModifier.setStartPosition(fromValue,toValue);
	}
    //---------------------------------------------
	public void playSecondStep(float fromValue, float toValue) {
		secondModifier.setEndPosition(fromValue,toValue);
	}
    //---------------------------------------------
	public void setRotationRange(float fromRot, float toRot) {
		rotationModifier.setStartRotation(fromRot);
		rotationModifier.setEndRotation(toRot);
	}
    //---------------------------------------------
}
