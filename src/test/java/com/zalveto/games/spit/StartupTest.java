/*
 * Launches the game through AppDriver and checks the screen layout, the scene tree and menu
 * navigation, the rating prompt's launch and day counting, and how the banner and interstitial
 * follow entering and leaving a game. Private state of the activity and its AdManager is read by
 * reflection through AppDriver.field, so renaming those fields breaks these tests. Time is moved
 * on with AppDriver.idle in seconds, which also lets the ad callbacks posted to the main looper
 * run.
 */
package com.zalveto.games.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.screens.AdManager;
import app.screens.ButtonSprite;

import com.google.android.gms.ads.AdView;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startsOnTheMainMenuAndOpensTheModeMenu() {
		AppDriver app = new AppDriver();
		ViewGroup content = (ViewGroup) app.activity.findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		// The render surface sits first and the banner second in the RelativeLayout under the
		// content view.
		assertTrue(layout.getChildAt(0) instanceof RenderSurfaceView);
		assertTrue(layout.getChildAt(1) instanceof AdView);

		assertEquals(2, app.sceneId());
		Scene root = app.scenes().getScene(1);
		assertSame(root, app.activity.getEngine().getScene());
		MenuScene menu = (MenuScene) root.getChildScene();
		assertSame(app.scenes().getScene(2), menu);
		for (int id : new int[] {0, 8, 9, 15}) assertNotNull(AppDriver.menuItem(menu, id));
		assertNull(AppDriver.menuItem(menu, 1));
		int buttons = 0;
		for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChild(i) instanceof ButtonSprite) buttons++;
		assertEquals(3, buttons);

		app.tapMenu(0);
		assertEquals(9, app.sceneId());
		assertSame(app.scenes().getScene(9), root.getChildScene());
		app.tapMenu(7);
		assertEquals(2, app.sceneId());
		// assertSame shows that the same menu object comes back, so leaving scene 9 does not
		// rebuild it.
		assertSame(menu, root.getChildScene());
	}

	private SharedPreferences raterPrefs() {
		// The test reads and edits the rater's store directly under its keys launch_count,
		// date_firstlaunch and dontshowagain, so it can skip the days of waiting.
		return context.getSharedPreferences("com.zalveto.games.spit.apprater", 0);
	}

	private Dialog launchAndGetPrompt() {
		// Reset first, so getLatestDialog sees only a dialog from this launch; a dialog that
		// exists but is not showing counts as no prompt.
		ShadowDialog.reset();
		// Each new AppDriver is one launch of the activity, which adds one to launch_count.
		new AppDriver();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void ratingPromptAfterTenLaunchesAndThreeDays() {
		for (int launch = 1; launch <= 9; launch++) assertNull(launchAndGetPrompt());
		assertEquals(9, raterPrefs().getLong("launch_count", 0));
		// the tenth launch within three days of the first still shows nothing
		assertNull(launchAndGetPrompt());

		// Moving the first launch back 4 × 24 × 3600 × 1000 = 345600000 ms puts it past three
		// days, so the eleventh launch prompts.
		raterPrefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
		Dialog prompt = launchAndGetPrompt();
		assertNotNull(prompt);
		String rate = String.format(context.getString(R.string.rate_app), context.getString(R.string.app_name));
		AppDriver.button(prompt.getWindow().getDecorView(), rate).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.zalveto.games.spit", market.getDataString());
		assertFalse(prompt.isShowing());

		// Rating did not set dontshowagain, so the next launch prompts again, and so does the
		// launch after remind me later.
		prompt = launchAndGetPrompt();
		AppDriver.button(prompt.getWindow().getDecorView(), context.getString(R.string.remind_me_later)).performClick();
		assertFalse(prompt.isShowing());

		prompt = launchAndGetPrompt();
		AppDriver.button(prompt.getWindow().getDecorView(), context.getString(R.string.no_thanks)).performClick();
		assertTrue(raterPrefs().getBoolean("dontshowagain", false));
		assertNull(launchAndGetPrompt());
	}

	@Test
	public void bannerAndInterstitialFollowTheGame() {
		AppDriver app = new AppDriver();
		AdManager ads = AppDriver.field(app.activity, "platformHelper");
		AdView banner = AppDriver.field(ads, "bannerView");
		assertEquals(View.GONE, banner.getVisibility());
		// A tenth of a second is enough for the posted load to hand over the first interstitial.
		AppDriver.idle(0.1);
		Object firstAd = AppDriver.field(ads, "interstitialAd");
		assertNotNull(firstAd);

		// a game within the first minute: back shows the menu but no interstitial
		app.tapMenu(0);
		// Entering the game (scene 3) shows the banner; going back to the menu hides it again.
		app.tapMenu(10);
		assertEquals(3, app.sceneId());
		assertEquals(View.VISIBLE, banner.getVisibility());
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, app.sceneId());
		assertEquals(View.GONE, banner.getVisibility());
		AppDriver.idle(1);
		assertSame(firstAd, AppDriver.field(ads, "interstitialAd"));

		// a minute later back from the game shows it; once dismissed the next one loads
		AppDriver.idle(60);
		app.tapMenu(1);
		assertEquals(3, app.sceneId());
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(1);
		// A fresh object means the first ad was shown, dismissed on the main looper and replaced
		// by a new load.
		Object secondAd = AppDriver.field(ads, "interstitialAd");
		assertNotNull(secondAd);
		assertNotSame(firstAd, secondAd);

		// and not again within the minute
		app.tapMenu(1);
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(1);
		assertSame(secondAd, AppDriver.field(ads, "interstitialAd"));

		// Runs pause, stop and destroy, so the activity ends its lifecycle inside this test.
		app.controller.pause().stop().destroy();
	}
}
