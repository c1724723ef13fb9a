/*
 * Finishes the Facebook sign-in: when the dialog completes, it saves the session held by the
 * activity's Facebook object and then posts the comment text kept in the activity.
 */
package com.zalveto.games.spit;

import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Handed to Facebook.authorize by ShareOnFacebook: once signed in, the session is stored and the
 * comment kept in the activity is posted.
 */
public class LoginListener implements Facebook.DialogListener {
	private final ShareOnFacebook activity;

	public LoginListener(ShareOnFacebook activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		// The Facebook object already holds the new session, so it is saved from there.
		activity.saveCredentials(activity.facebook);
		activity.postToWall(activity.commentText);
	}
}
