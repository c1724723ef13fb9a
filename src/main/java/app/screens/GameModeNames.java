/*
 * Returns the two localised mode names, normal at index 0 and arcade at index 1.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

public final class GameModeNames {
	public static String[] getModeNames(Context context) {
		return new String[]{context.getString(R.string.normal), 
				context.getString(R.string.arcade)};
	}
}
