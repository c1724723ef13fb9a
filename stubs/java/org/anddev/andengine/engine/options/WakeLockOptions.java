// Stand-in for AndEngine's WakeLockOptions: which wake lock the game asks for (not applied here).
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
	/**
	 * Only SCREEN_ON exists here; AndEngine's enum also has other wake lock levels.
	 */
	SCREEN_ON
}
