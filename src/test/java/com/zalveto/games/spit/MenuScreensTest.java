/*
 * Robolectric tests of the menu screens: statistics per speed and for arcade, settings that cycle,
 * save, ask and apply, help paging, the about screen's link, market links, and back or menu keys
 * returning to the main menu. Preferences are written directly or left empty from a fresh install,
 * then read back through the screens' private text fields and through GameSettings. Screens are
 * reached through AppDriver's menu taps or the main menu's bottom buttons, and dialogs are
 * answered through Robolectric's latest AlertDialog.
 */
package com.zalveto.games.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import app.screens.AssetLoader;
import app.screens.ButtonSprite;
import app.screens.GameSettings;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs() {
		return context.getSharedPreferences(context.getString(R.string.app_fullname), 0);
	}

	private static List<IEntity> children(Scene scene) {
		List<IEntity> all = new ArrayList<IEntity>();
		// Only the first child layer of the scene is searched, so entities in any later layer are
		// never found.
		IEntity layer = scene.getChild(0);
		for (int i = 0; i < layer.getChildCount(); i++) all.add(layer.getChild(i));
		return all;
	}

	private static List<ButtonSprite> buttons(Scene scene) {
		List<ButtonSprite> found = new ArrayList<ButtonSprite>();
		for (IEntity e : children(scene)) if (e instanceof ButtonSprite) found.add((ButtonSprite) e);
		return found;
	}

	private static Text text(Scene scene, String part) {
		// Returns the first Text containing the fragment and fails the test if there is none.
		for (IEntity e : children(scene)) if (e instanceof Text && ((Text) e).getText().contains(part)) return (Text) e;
		throw new AssertionError("no text " + part);
	}

	private static String shown(Scene scene, String field) {
		return ((Text) AppDriver.field(scene, field)).getText();
	}

	/** Taps one of the main menu's bottom buttons: settingsButton, helpButton or aboutButton. */
	private static void tapBottom(AppDriver app, String button) {
		app.tap((IEntity) AppDriver.field(app.scenes().getScene(2), button));
	}

	private static void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The click is followed by a short idle, and the dialog must have closed by then.
		dialog.getButton(which).performClick();
		AppDriver.idle(0.1);
		assertFalse(dialog.isShowing());
	}

	private static boolean key(AppDriver app, int code) {
		// Returns onKeyDown's result, which tells whether the activity took the key.
		return app.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void statisticsShowTheChosenSpeedAndResetIt() {
		// Mode 0 with speed 3 shows the "Rapid" records. 4 played and 3 won give 1 lost and 3/4 =
		// 75%, and 65000 ms shows as 01:05.
		prefs().edit().putInt("GameMode", 0).putInt("GameSpeed", 3).putInt("Rapid-played", 4).putInt("Rapid-won", 3)
				.putLong("Rapid-besttime", 65000).putInt("Slow-played", 2).commit();
		AppDriver app = new AppDriver();
		app.tapMenu(8);
		assertEquals(8, app.sceneId());
		Scene stats = app.scenes().getScene(8);
		assertEquals("Rapid", shown(stats, "speedNameText"));
		assertEquals("3", shown(stats, "gamesWonValue"));
		assertEquals("1", shown(stats, "gamesLostValue"));
		assertEquals("75%", shown(stats, "winPercentValue"));
		assertEquals("01:05", shown(stats, "bestTimeValue"));
		assertTrue(((Text) AppDriver.field(stats, "gamesWonValue")).isVisible());
		assertFalse(((Text) AppDriver.field(stats, "levelValue")).isVisible());

		List<ButtonSprite> b = buttons(stats); // extra, menu, reset
		app.tap(b.get(2));
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Declining the reset leaves both the stored and the shown values as they were.
		assertEquals(4, prefs().getInt("Rapid-played", 0));
		assertEquals("3", shown(stats, "gamesWonValue"));

		app.tap(b.get(2));
		answer(AlertDialog.BUTTON_POSITIVE);
		// Reset clears only the shown speed's keys. Slow-played keeps its 2.
		assertEquals(0, prefs().getInt("Rapid-played", -1));
		assertEquals(0, prefs().getLong("Rapid-besttime", -1));
		assertEquals(2, prefs().getInt("Slow-played", 0));
		for (String f : new String[] {"gamesWonValue", "gamesLostValue", "winPercentValue", "bestTimeValue"}) {
			assertEquals("-", shown(stats, f));
		}

		app.tap(b.get(0));
		assertEquals("This feature is coming back soon...", ShadowToast.getTextOfLatestToast());
		assertEquals(8, app.sceneId());
		app.tap(b.get(1));
		assertEquals(2, app.sceneId());
	}

	@Test
	public void arcadeStatisticsShowTheTotalsAndResetThem() {
		// one arcade game from a fresh install: a card played, then the computer wins the level
		AppDriver app = new AppDriver();
		GameTest.Table t = new GameTest.Table(app);
		app.tapMenu(0);
		app.tapMenu(11);
		for (int step = 0; step < 1000 && !t.panelShown(); step++) {
			AppDriver.idle(0.3);
			// One card is played while the score is still 0, and after that the player only spits,
			// so the computer wins the level.
			if (t.inPlay() && t.<Long>get("score") == 0) t.playerMove();
			else if (t.inPlay() && !t.ready(0)) t.tapBoard("drawDeck");
		}
		AppDriver.idle(1);
		app.tap(t.panelButton("menuButton"));
		app.tapMenu(8);
		Scene stats = app.scenes().getScene(8);
		assertEquals("1", shown(stats, "gamesPlayedValue"));
		app.tap(buttons(stats).get(1));

		// Totals written straight to preferences must show on reopening. The arcade view shows
		// level and score and hides the per-speed win count.
		prefs().edit().putLong("highestScore", 1200).putInt("highestLevel", 5).putInt("gamePlayed", 7)
				.putInt("Slow-played", 2).commit();
		app.tapMenu(8);
		assertEquals("5", shown(stats, "levelValue"));
		assertEquals("1200", shown(stats, "scoreValue"));
		assertEquals("7", shown(stats, "gamesPlayedValue"));
		assertTrue(((Text) AppDriver.field(stats, "levelValue")).isVisible());
		assertFalse(((Text) AppDriver.field(stats, "gamesWonValue")).isVisible());

		app.tap(buttons(stats).get(2));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, prefs().getLong("highestScore", -1));
		assertEquals(0, prefs().getInt("gamePlayed", -1));
		// Resetting the arcade totals leaves the per-speed records alone.
		assertEquals(2, prefs().getInt("Slow-played", 0));
		assertEquals("-", shown(stats, "levelValue"));
		assertEquals("-", shown(stats, "scoreValue"));
		assertEquals("-", shown(stats, "gamesPlayedValue"));
	}

	@Test
	public void settingsCycleSaveAndApply() {
		AppDriver app = new AppDriver();
		tapBottom(app, "settingsButton");
		assertEquals(5, app.sceneId());
		Scene settings = app.scenes().getScene(5);
		app.tap((IEntity) AppDriver.field(settings, "soundToggle"));
		app.tap((IEntity) AppDriver.field(settings, "musicToggle"));
		assertEquals("[ Off ]", shown(settings, "soundToggle"));
		assertEquals("[ Off ]", shown(settings, "musicToggle"));
		// The level starts at "1", wraps after "10", and lands on "2" after eleven taps. That is
		// stored as startingLevel 1, one below the shown value.
		String[] levels = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "1", "2"};
		for (String level : levels) {
			app.tap((IEntity) AppDriver.field(settings, "levelOption"));
			assertEquals("[ " + level + " ]", shown(settings, "levelOption"));
		}
		// Five taps go through all four decks and back to Royal, which is stored as cardDeck 2.
		for (String deck : new String[] {"Royal", "Red Devil", "Paris", "Classic", "Royal"}) {
			app.tap((IEntity) AppDriver.field(settings, "deckOption"));
			assertEquals("[ " + deck + " ]", shown(settings, "deckOption"));
		}

		app.tap(buttons(settings).get(0));
		// With neither mode nor speed changed, saving asks nothing and goes straight to the menu.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, app.sceneId());
		GameSettings stored = new GameSettings();
		stored.load(context);
		assertFalse(stored.soundEnabled);
		assertFalse(stored.musicEnabled);
		assertEquals(1, stored.startingLevel);
		assertEquals(2, stored.cardDeck);
		assertEquals(1, stored.gameMode);
		assertFalse(AssetLoader.soundEnabled);
		assertFalse(AssetLoader.musicEnabled);
		// Saving also reloads the card atlas, leaving the Royal drawable as its only source.
		Object deck = AppDriver.field(AppDriver.field(app.activity, "assetLoader"), "deckCatalog");
		assertEquals(2, (int) AppDriver.<Integer>field(deck, "deckIndex"));
		Object source = AppDriver.field(deck, "deckSource");
		assertEquals(R.drawable.royal, (int) AppDriver.<Integer>field(source, "drawableId"));
		List<?> atlasSources = AppDriver.field(AppDriver.field(deck, "atlas"), "mTextureAtlasSources");
		assertEquals(1, atlasSources.size());
		assertSame(source, atlasSources.get(0));

		tapBottom(app, "settingsButton");
		assertEquals("[ Off ]", shown(settings, "soundToggle"));
		assertEquals("[ Off ]", shown(settings, "musicToggle"));
		assertEquals("[ 2 ]", shown(settings, "levelOption"));
		assertEquals("[ Royal ]", shown(settings, "deckOption"));
		assertEquals("[ Arcade ]", shown(settings, "modeOption"));
	}

	@Test
	public void changingModeOrSpeedAsksBeforeSaving() {
		AppDriver app = new AppDriver();
		tapBottom(app, "settingsButton");
		Scene settings = app.scenes().getScene(5);
		app.tap((IEntity) AppDriver.field(settings, "modeOption"));
		// Normal mode shows the speed option and hides the level, which keeps "[ 1 ]".
		assertEquals("[ Normal ]", shown(settings, "modeOption"));
		assertTrue(((Text) AppDriver.field(settings, "speedOption")).isVisible());
		assertFalse(((Text) AppDriver.field(settings, "levelOption")).isVisible());
		// From "Slow", six taps run the whole cycle and end on "Quick", stored as gameSpeed 2.
		for (String speed : new String[] {"Quick", "Rapid", "Hypersonic", "Crawling", "Slow", "Quick"}) {
			app.tap((IEntity) AppDriver.field(settings, "speedOption"));
			assertEquals("[ " + speed + " ]", shown(settings, "speedOption"));
		}
		assertEquals("[ 1 ]", shown(settings, "levelOption"));

		app.tap(buttons(settings).get(0));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(5, app.sceneId());
		// Declining keeps the edits on screen but writes nothing.
		assertFalse(prefs().contains("GameMode"));
		assertEquals("[ Quick ]", shown(settings, "speedOption"));

		app.tap(buttons(settings).get(0));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, app.sceneId());
		GameSettings stored = new GameSettings();
		stored.load(context);
		assertEquals(0, stored.gameMode);
		assertEquals(2, stored.gameSpeed);
		// Confirming also applies the new speed to the controller at once.
		assertEquals(2, (int) AppDriver.<Integer>field(app.game(), "speed"));

		app.tapMenu(8);
		assertEquals("Quick", shown(app.scenes().getScene(8), "speedNameText"));
	}

	@Test
	public void aHiddenSpeedOptionTakesNoTaps() {
		// Stored mode 0 makes the mode tap go to Arcade, which hides the speed option.
		GameTest.settings("GameMode", 0);
		AppDriver app = new AppDriver();
		tapBottom(app, "settingsButton");
		Scene settings = app.scenes().getScene(5);
		app.tap((IEntity) AppDriver.field(settings, "modeOption"));
		assertEquals("[ Arcade ]", shown(settings, "modeOption"));
		// beside the level's "[ 1 ]", where the wider, hidden "[ Slow ]" lies
		Text speed = AppDriver.field(settings, "speedOption");
		app.tap(speed.getX() + 2, speed.getY() + speed.getHeight() / 2);
		assertEquals("[ Slow ]", shown(settings, "speedOption"));
		assertEquals("[ 1 ]", shown(settings, "levelOption"));
	}

	@Test
	public void leavingSettingsUnsavedDropsTheEdits() {
		AppDriver app = new AppDriver();
		tapBottom(app, "settingsButton");
		Scene settings = app.scenes().getScene(5);
		for (String f : new String[] {"soundToggle", "levelOption", "deckOption", "modeOption"}) {
			app.tap((IEntity) AppDriver.field(settings, f));
		}
		// Back is taken, returns to the menu, and the edits are dropped rather than saved.
		assertTrue(key(app, KeyEvent.KEYCODE_BACK));
		tapBottom(app, "settingsButton");
		assertEquals("[ On ]", shown(settings, "soundToggle"));
		assertEquals("[ Arcade ]", shown(settings, "modeOption"));
		assertEquals("[ 1 ]", shown(settings, "levelOption"));
		assertEquals("[ Classic ]", shown(settings, "deckOption"));
		assertFalse(prefs().contains("CardDeck"));
	}

	@Test
	public void helpPagesThroughTheRules() {
		AppDriver app = new AppDriver();
		// The help scene is only built on its first opening.
		assertNull(app.scenes().getScene(6));
		tapBottom(app, "helpButton");
		assertEquals(6, app.sceneId());
		Scene help = app.scenes().getScene(6);
		List<Text> pages = AppDriver.field(help, "pages");
		ButtonSprite prev = AppDriver.field(help, "prevButton");
		ButtonSprite next = AppDriver.field(help, "nextButton");
		assertTrue(pages.size() > 1);
		StringBuilder all = new StringBuilder();
		for (Text page : pages) all.append(page.getText()).append(' ');
		// Joined with whitespace collapsed, the pages must give back the full help_rules text.
		assertEquals(context.getString(R.string.help_rules).replaceAll("\\s+", " ").trim(),
				all.toString().replaceAll("\\s+", " ").trim());

		assertFalse(AppDriver.<Boolean>field(prev, "enabled"));
		// The disabled button shows tile 2, so a tap on it leaves the page at 0.
		assertEquals(2, prev.getCurrentTileIndex());
		app.tap(prev);
		assertEquals(0, (int) AppDriver.<Integer>field(help, "pageIndex"));
		for (int page = 0; page < pages.size(); page++) {
			// Exactly one page is visible at a time, the current one.
			for (int i = 0; i < pages.size(); i++) assertEquals(i == page, pages.get(i).isVisible());
			if (page < pages.size() - 1) app.tap(next);
		}
		assertFalse(AppDriver.<Boolean>field(next, "enabled"));
		assertEquals(2, next.getCurrentTileIndex());
		assertEquals(0, prev.getCurrentTileIndex());
		// A tap on the disabled next button on the last page keeps that page shown.
		app.tap(next);
		assertTrue(pages.get(pages.size() - 1).isVisible());

		for (int i = 1; i < pages.size(); i++) app.tap(prev);
		assertTrue(pages.get(0).isVisible());
		assertFalse(AppDriver.<Boolean>field(prev, "enabled"));
		assertTrue(AppDriver.<Boolean>field(next, "enabled"));
		assertEquals(0, next.getCurrentTileIndex());

		app.tap((IEntity) AppDriver.field(help, "closeButton"));
		assertEquals(2, app.sceneId());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp") // a phone's height: on a 4:3 screen the back button covers the link
	public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
		AppDriver app = new AppDriver();
		// The about scene is likewise only built on its first opening.
		assertNull(app.scenes().getScene(4));
		tapBottom(app, "aboutButton");
		assertEquals(4, app.sceneId());
		Scene about = app.scenes().getScene(4);
		assertEquals("Spit! Version 1.0", text(about, "Version").getText());

		app.tap(text(about, "Privacy Policy"));
		// The link is taken as opened if the tap started an ACTION_VIEW intent for the policy
		// page.
		Intent browser = shadowOf(app.activity).getNextStartedActivity();
		assertNotNull("the tap on the link started nothing (scene " + app.sceneId() + ")", browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://app.example/privacy-policy.html", browser.getDataString());

		app.tap(buttons(about).get(0));
		assertEquals(2, app.sceneId());
	}

	@Test
	public void moreGamesAndRemoveAdsOpenTheMarket() {
		AppDriver app = new AppDriver();
		// Both menu items start market view intents and leave the main menu showing.
		app.tapMenu(9);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://search?q=pub:"));
		app.tapMenu(15);
		market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.zalveto.games.spit_adfree", market.getDataString());
		assertEquals(2, app.sceneId());
	}

	@Test
	public void backOrMenuKeyReturnsToTheMainMenu() {
		AppDriver app = new AppDriver();
		Scene menu = app.scenes().getScene(2);
		String[] opens = {null, "settingsButton", "helpButton", "aboutButton"};
		int[] ids = {8, 5, 6, 4};
		for (int i = 0; i < opens.length; i++) {
			// Every screen opened from the menu goes back to it on either key, and the key event
			// is reported as taken.
			for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
				if (opens[i] == null) app.tapMenu(8);
				else tapBottom(app, opens[i]);
				assertEquals(ids[i], app.sceneId());
				assertTrue(key(app, code));
				assertEquals(2, app.sceneId());
				assertSame(menu, app.scenes().getScene(1).getChildScene());
			}
		}
		// On the main menu itself neither key leaves it. Their return values are not checked.
		key(app, KeyEvent.KEYCODE_BACK);
		key(app, KeyEvent.KEYCODE_MENU);
		assertEquals(2, app.sceneId());
		assertSame(menu, app.scenes().getScene(1).getChildScene());
	}
}
