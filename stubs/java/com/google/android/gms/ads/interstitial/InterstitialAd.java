// Stand-in for the Google Mobile Ads SDK: an interstitial that always loads, and whose full-screen
// ad closes as soon as it is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
	private FullScreenContentCallback fullScreenContentCallback;

	private InterstitialAd() {
	}

	/**
	 * The new ad reaches onAdLoaded from the main looper, after load returns.
	 */
	public static void load(Context context, String adUnitId, AdRequest adRequest,
			final InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The unit id and request are ignored, and onAdFailedToLoad is never called here.
				loadCallback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.fullScreenContentCallback = callback;
	}

	/**
	 * Reports the ad shown at once; its dismissal is posted on the main looper, so it comes after
	 * show returns.
	 */
	public void show(Activity activity) {
		final FullScreenContentCallback callback = this.fullScreenContentCallback;
		// Throws NullPointerException if no callback was set, whereas the SDK shows the ad anyway.
		callback.onAdShowedFullScreenContent();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
