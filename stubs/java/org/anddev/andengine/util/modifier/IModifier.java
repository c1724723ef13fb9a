// Stand-in for AndEngine's IModifier: something that changes an item over time.
package org.anddev.andengine.util.modifier;

/**
 * Lacks the listener-registration and deepCopy methods of AndEngine's IModifier.
 */
public interface IModifier<T> {
	/**
	 * Makes the modifier startable again, from its beginning.
	 */
	public void reset();
	public boolean isFinished();
	public float getDuration();
	/**
	 * Advances by at most pSecondsElapsed and returns the seconds actually used.
	 */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);
		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
