// Stand-in for the old Facebook Android SDK: sign-in and posting without a server. authorize issues
// a token at once; request answers from the session and the params it is given, and, like any
// network call on Android, refuses to run on the main thread.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.util.UUID;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	/**
	 * How long a token issued by authorize lasts, in seconds.
	 */
	private static final long TOKEN_LIFETIME = 60 * 60;

	private String accessToken = null;
	/**
	 * Milliseconds since the epoch; 0 means the token never expires.
	 */
	private long accessExpires = 0;
	private int postCount = 0;

	/**
	 * The app id is ignored, so null is accepted here, unlike the Facebook SDK, which throws
	 * IllegalArgumentException for a null id.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Signs in at once: the new session is set here before the listener's onComplete gets it.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME * 1000);

		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		this.accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * "me" names the token's user by an id made from the token; a POST to "me/feed" posts the
	 * "message" param, and a message whose first line is blank is refused with "false".
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new NetworkOnMainThreadException();
		}
		if (!isSessionValid()) {
			throw new IOException("no session");
		}
		if (graphPath.equals("me") && httpMethod.equals("GET")) {
			return "{\"id\":\"" + Integer.toHexString(accessToken.hashCode()) + "\"}";
		}
		if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
			String message = params.getString("message");
			if (message == null || message.split("\n", -1)[0].trim().length() == 0) {
				return "false";
			}
			postCount++;
			return "{\"id\":\"" + postCount + "\"}";
		}
		// Any other request fails here, whereas the SDK sends it to the Graph API.
		throw new IOException("unknown request: " + httpMethod + " " + graphPath);
	}

	public interface DialogListener {
		void onComplete(Bundle values);
	}
}
