/*
 * Drives the ShareOnFacebook activity through its share and cancel buttons. It checks the token
 * saved in the facebook-credentials preferences, the session in activity.facebook, the latest
 * toast, and whether the activity finishes. Posting runs on its own thread, because the Facebook
 * request throws on the main thread, so each share is followed by awaitPost before any assertion.
 * Robolectric resets preferences and toasts between tests, so each test starts signed out unless
 * it seeds the preferences before open.
 */
package com.zalveto.games.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareOnFacebookTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private SharedPreferences credentials() {
		return context.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
	}

	private ShareOnFacebook open() {
		return Robolectric.buildActivity(ShareOnFacebook.class).setup().get();
	}

	private void click(ShareOnFacebook activity, int textId) {
		AppDriver.button(activity.getWindow().getDecorView(), context.getString(textId)).performClick();
	}

	/** Waits for the post's own thread to finish the activity, then runs what it left to the UI thread. */
	private static void awaitPost(ShareOnFacebook activity) throws InterruptedException {
		// At most 500 waits of 10 ms, about five seconds; on timeout the loop just ends, and the
		// assertions that follow fail rather than this method.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EditText comment(ShareOnFacebook activity) {
		return (EditText) activity.findViewById(R.id.FacebookCommentTextBox);
	}

	@Test
	public void opensWithTheDefaultMessage() {
		assertEquals(context.getString(R.string.facebook_default_message), comment(open()).getText().toString());
	}

	@Test
	public void shareWithoutSessionSignsInSavesItAndPosts() throws InterruptedException {
		ShareOnFacebook activity = open();
		click(activity, R.string.share);
		awaitPost(activity);

		// authorize gives a random token, so the saved value is checked against whatever the
		// activity's Facebook object now holds rather than a fixed string.
		assertEquals(activity.facebook.getAccessToken(), credentials().getString("access_token", null));
		assertTrue(activity.facebook.isSessionValid());
		assertEquals(context.getString(R.string.facebook_message_posted), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareWithSavedSessionPostsWithoutSigningIn() throws InterruptedException {
		// expires_in is stored as an absolute time in milliseconds, here 3600000 ms (one hour)
		// ahead, so the saved session is still valid and no sign-in replaces the token.
		credentials().edit().putString("access_token", "saved-token")
				.putLong("expires_in", System.currentTimeMillis() + 3600000).commit();
		ShareOnFacebook activity = open();
		click(activity, R.string.share);
		awaitPost(activity);

		assertEquals("saved-token", activity.facebook.getAccessToken());
		assertEquals(context.getString(R.string.facebook_message_posted), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expiredSessionSignsInAgain() throws InterruptedException {
		// Expired one second ago, so sharing must sign in again and overwrite the saved token.
		credentials().edit().putString("access_token", "old-token")
				.putLong("expires_in", System.currentTimeMillis() - 1000).commit();
		ShareOnFacebook activity = open();
		click(activity, R.string.share);
		awaitPost(activity);

		assertNotEquals("old-token", credentials().getString("access_token", null));
		assertEquals(context.getString(R.string.facebook_message_posted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedPostShowsBlankResponse() throws InterruptedException {
		ShareOnFacebook activity = open();
		// An empty message has a blank first line, which the Facebook request refuses with
		// "false"; the activity is expected to report that as a blank response.
		comment(activity).setText("");
		click(activity, R.string.share);
		awaitPost(activity);

		assertEquals("Blank response.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedRequestShowsUnsuccessful() throws InterruptedException {
		ShareOnFacebook activity = open();
		// Called straight away with no share click, so no sign-in has run and the post's request
		// finds no session.
		activity.postToWall("no session");
		awaitPost(activity);

		assertEquals(context.getString(R.string.facebook_message_post_unsuccessful), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelFinishesWithoutPosting() {
		ShareOnFacebook activity = open();
		click(activity, R.string.cancel);

		assertTrue(activity.isFinishing());
		assertNull(credentials().getString("access_token", null));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
