// Stand-in for the Google Mobile Ads SDK: the error handed to a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}
}
