// Stand-in for the Google Mobile Ads SDK: the error handed to a full-screen ad callback.
package com.google.android.gms.ads;

public class AdError {
	private final String message;

	/**
	 * Only a message here; the SDK's AdError also takes a code and a domain.
	 */
	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
