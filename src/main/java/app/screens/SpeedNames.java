/*
 * Returns the five localised speed names from crawling to hypersonic. Their order fixes which
 * ScoreStore record each speed uses.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

public final class SpeedNames {
	public static String[] getSpeedNames(Context context) {
		return new String[]{context.getString(R.string.crawling), 
				context.getString(R.string.slow), 
				context.getString(R.string.quick), 
				context.getString(R.string.rapid), 
				context.getString(R.string.hypersonic)};
	}
}
