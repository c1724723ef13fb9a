/*
 * Moves an entity in a straight line from a start point to an end point over a fixed duration,
 * keeping its own copies of both points so they can be changed after construction. Each setter
 * recomputes the matching delta, onSetInitialValues snaps the entity to the start, and onSetValues
 * places it at start plus delta times the fraction done.
 */
package app.screens;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;

public class Animator
extends MoveModifier {
	// fields
	private float startX, endX, deltaX;
	private float startY, endY, deltaY;
	
	// constructors
	public
	Animator( float duration,
			float startX, float endX,
			float startY, float endY )
	{
		super( duration, startX, endX, startY, endY );
		setStartPosition( startX, startY );
		setEndPosition(endX, endY);
	}

	// constructors
	public
	Animator( float duration,
			float startX, float endX,
			float startY, float endY,
			IEntityModifier.IEntityModifierListener listener )
	{
		super( duration, startX, endX, startY, endY, listener );
		setStartPosition( startX, startY );
		setEndPosition(endX, endY);
	}
	
	public void setStartPosition( float x, float y ) {
		setStartX(x); setStartY(y);
	}
	
	public void setStartX( float x ) {
		// The delta is recomputed on every change to start or end so it stays right in either
		// order; in the constructors setStartPosition runs while endX is still 0, and only the
		// following setEndPosition leaves the delta correct.
		startX = x; deltaX = endX - startX;
	}
	
	public void setStartY( float y ) {
		startY = y; deltaY = endY - startY;
	}

	public void setEndPosition( float x, float y ) {
		setEndX(x); setEndY(y);
	}

	public void setEndX( float x ) {
		endX = x; deltaX = endX - startX;
	}
	
	public void setEndY( float y ) {
		endY = y; deltaY = endY - startY;
	}

	@Override
	protected void
	onSetInitialValues(
			IEntity pEntity,
			float pSecondsElapsed, float pDuration )
	{
		pEntity.setPosition(
				this.startX, this.startY );
	}

	@Override
	protected void
	onSetValues(
			IEntity pEntity, float pPercentageDone,
			float pSecondsElapsed, float pDuration )
	{
		// Linear interpolation: with startX 10, endX 50 and 25% done, x = 10 + 40 * 0.25 = 20.
		pEntity.setPosition(
			this.startX + this.deltaX * pPercentageDone,
			this.startY + this.deltaY * pPercentageDone );
	}
}
