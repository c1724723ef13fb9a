// Stand-in for the Google Mobile Ads SDK: a banner size, which the stand-in banner does not use.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private AdSize() {
	}

	/**
	 * The width is in dp.
	 */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// The width is ignored here; the SDK derives the banner's height from it.
		return new AdSize();
	}
}
