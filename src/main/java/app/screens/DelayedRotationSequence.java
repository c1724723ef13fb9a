/*
 * Runs a wait, then a rotation and a movement together, all as one entity modifier. It keeps its
 * own references to the rotation and movement parts, so the setters can change their end points
 * after construction without rebuilding the sequence.
 */
package app.screens;

import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

public class DelayedRotationSequence extends SequenceEntityModifier {
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
	private RotationAnimation rotationModifier;
	private Animator moveModifier;
    //---------------------------------------------
    // CONSTRUCTORS
    //---------------------------------------------
	public DelayedRotationSequence(DelayModifier pDelay, RotationAnimation pRotation, Animator pMove) {
		// The parallel part lasts as long as the longer of its two modifiers. The whole sequence
		// therefore takes the delay plus that time.
		super(pDelay, new ParallelEntityModifier(pRotation, pMove));
		rotationModifier = pRotation;
		moveModifier = pMove;
	}
    //---------------------------------------------
    // METHODS
    //---------------------------------------------
	public void setStartPosition(float x, float y) {
		// Forwarded unchanged to the movement part, as is the end position below.
		moveModifier.setStartPosition(x, y);
	}
    //---------------------------------------------
	public void setEndPosition(float x, float y) {
		moveModifier.setEndPosition(x, y);
	}
    //---------------------------------------------
	public void setRotationRange(float fromRot, float toRot) {
		// Each rotation setter recomputes the delta, so the range stays consistent after both
		// calls.
		rotationModifier.setStartRotation(fromRot);
		rotationModifier.setEndRotation(toRot);
	}
    //---------------------------------------------
}
