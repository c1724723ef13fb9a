/*
 * Robolectric tests that drive a whole game through the activity, with touches, key presses and
 * idle time, and check the controller's and board's private state read back by field name. The
 * nested Table wraps one started game: it reads piles, centres and spit decks from the controller
 * and sprites from the board, builds drag paths onto them, and plays one checked player move at a
 * time. Each test starts a fresh AppDriver and builds a Table before starting a game, so that the
 * seed takes hold before the deal. The tests then check the deal, the round and game ends, scores
 * and records, pausing and the save file, and the settings that drop a game.
 */
package com.zalveto.games.spit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import app.screens.ButtonSprite;
import app.screens.GameController;
import app.screens.LayoutUtil;
import app.screens.RoundEndScene;
import app.screens.ScoreStore;
import app.screens.SpitBoard;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import model.Card;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stored settings for the next launch, as Settings saves them. */
	static void settings(Object... keysAndValues) {
		SharedPreferences.Editor editor = context().getSharedPreferences(context().getString(R.string.app_fullname), 0).edit();
		for (int i = 0; i < keysAndValues.length; i += 2) editor.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
		editor.commit();
	}

	static ScoreStore scores() {
		ScoreStore store = new ScoreStore(context());
		store.load();
		return store;
	}

	static File saveFile() {
		return new File(context().getFilesDir(), "savedgame");
	}

	static void back(AppDriver app) {
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Rank one above or below, king and ace touching: the rule as the help page states it. */
	static boolean next(int face, int top) {
		// Faces are compared by rank, the remainder mod 13. Face 5 on top 19 gives ranks 5 and 6,
		// distance 1, a fit. Rank 12 on rank 0 gives distance 12, also a fit, while faces 13 and 0
		// share rank 0 and never fit.
		int distance = Math.abs(face % 13 - top % 13);
		return distance == 1 || distance == 12;
	}

	/** The game of a started activity as its controller and board hold it; touches go through the app. */
	static class Table {
		final AppDriver app;
		final GameController game;
		final SpitBoard board;
		final RoundEndScene panel;
		final Scene scene;

		/**
		 * Must be built before the game is started from the menu, since the seed set here only
		 * fixes the deal if it comes before the cards are shuffled.
		 */
		Table(AppDriver app) {
			this.app = app;
			game = app.game();
			board = AppDriver.field(game, "board");
			panel = AppDriver.field(game, "panel");
			scene = app.scenes().getScene(3);
			// the same deal on every run
			AppDriver.<Random>field(game, "random").setSeed(5);
		}

		<T> T get(String name) {
			return AppDriver.field(game, name);
		}

		List<Card> pile(int side, int slot) {
			// The tableaus are indexed by side, then by slot 0 to 4. Side 0 is the player below,
			// and the board's playerStacks match it.
			return this.<List<List<List<Card>>>>get("tableaus").get(side).get(slot);
		}

		Card top(int side, int slot) {
			List<Card> pile = pile(side, slot);
			// Returns null for an empty slot, which fits and playerMove treat as "nothing to
			// play".
			return pile.isEmpty() ? null : pile.get(pile.size() - 1);
		}

		List<Integer> centre(int pile) {
			return this.<List<List<Integer>>>get("centres").get(pile);
		}

		int centreTop(int pile) {
			// Throws on an empty centre, so callers check isEmpty first, as fits does.
			return centre(pile).get(centre(pile).size() - 1);
		}

		List<Integer> spit(int side) {
			return this.<List<List<Integer>>>get("spits").get(side);
		}

		int tableau(int side) {
			int count = 0;
			for (int slot = 0; slot < 5; slot++) count += pile(side, slot).size();
			return count;
		}

		int cards(int side) {
			// Spit deck plus the five tableau slots. Together with both centres this makes the
			// 52-card total that the one-player test checks after every step.
			return spit(side).size() + tableau(side);
		}

		boolean inPlay() {
			return this.<Boolean>get("inPlay");
		}

		boolean ready(int side) {
			return this.<boolean[]>get("ready")[side];
		}

		boolean fits(Card card, int pile) {
			// A face-down card or an empty centre never fits, so this can be asked of any slot at
			// any time.
			return card != null && card.faceUp && !centre(pile).isEmpty() && next(card.faceIndex, centreTop(pile));
		}

		<T> T onBoard(String name) {
			return AppDriver.field(board, name);
		}

		IEntity sprite(int side, int slot) {
			return this.<List<Stack<IEntity>>>onBoard(side == 0 ? "playerStacks" : "opponentStacks").get(slot).peek();
		}

		IEntity centreSprite(int pile) {
			return this.<List<Stack<IEntity>>>onBoard("completedStacks").get(pile).peek();
		}

		/** The finger's path that carries the card's corner to the point */
		float[] path(IEntity card, float x, float y) {
			float[] from = AppDriver.centre(card);
			return new float[] {from[0], from[1], from[0] + x - card.getX(), from[1] + y - card.getY()};
		}

		float[] toCentre(int side, int slot, int pile) {
			return path(sprite(side, slot), this.<int[]>onBoard("reserveX")[pile], this.<int[]>onBoard("reserveY")[pile]);
		}

		void drag(float[] path) {
			app.drag(path[0], path[1], path[2], path[3]);
		}

		void tapBoard(String name) {
			app.tap(this.<IEntity>onBoard(name));
		}

		boolean panelShown() {
			return scene.getChildScene() == panel;
		}

		String panelText(String name) {
			return AppDriver.<Text>field(panel, name).getText();
		}

		IEntity panelButton(String name) {
			IEntity button = AppDriver.field(panel, name);
			// Null unless the panel is the game scene's child and the button is visible, so loops
			// can wait on a button with a null check.
			return panelShown() && button.isVisible() ? button : null;
		}

		/** Every pile with its faces, face-up ones marked, and the clock */
		String state() {
			// The text opens with the clock and round, then the spit and centre lists starting at
			// the first '['. Tests cut at that bracket to compare cards while ignoring the clock.
			StringBuilder text = new StringBuilder(get("elapsed") + " " + get("round") + " " + get("spits") + get("centres"));
			for (int side = 0; side < 2; side++) {
				for (int slot = 0; slot < 5; slot++) {
					text.append('|');
					for (Card card : pile(side, slot)) text.append(card.faceIndex).append(card.faceUp ? "+ " : " ");
				}
			}
			return text.toString();
		}

		/**
		 * One move of the player by touch, checked: a fitting card played, else a face-down top
		 * turned, else a card moved to an empty slot, else the deck tapped.
		 */
		char playerMove() {
			for (int slot = 0; slot < 5; slot++) {
				for (int pile = 0; pile < 2; pile++) {
					if (fits(top(0, slot), pile)) {
						int face = top(0, slot).faceIndex;
						IEntity card = sprite(0, slot);
						drag(toCentre(0, slot, pile));
						// The dragged sprite must be the one that ends on top of the centre pile.
						assertSame(card, centreSprite(pile));
						// (an arcade level's last card clears the table at once)
						if (!centre(pile).isEmpty()) assertEquals(face, centreTop(pile));
						return 'p';
					}
				}
			}
			for (int slot = 0; slot < 5; slot++) {
				if (top(0, slot) != null && !top(0, slot).faceUp) {
					app.tap(sprite(0, slot));
					assertTrue(top(0, slot).faceUp);
					return 't';
				}
			}
			for (int to = 0; to < 5; to++) {
				for (int from = 0; from < 5; from++) {
					// Only a pile of two or more gives up its top, so the move never just swaps
					// one empty slot for another.
					if (pile(0, to).isEmpty() && pile(0, from).size() > 1) {
						int face = top(0, from).faceIndex;
						drag(path(sprite(0, from), this.<int[]>onBoard("playerSlotX")[to], this.<int[]>onBoard("playerSlotY")[to]));
						assertEquals(face, top(0, to).faceIndex);
						return 'f';
					}
				}
			}
			// Returns 'd' even when the player is already ready, in which case nothing is tapped
			// and the step only waits.
			if (!ready(0)) tapBoard("drawDeck");
			return 'd';
		}
	}

	@Test
	public void onePlayerGameByTouch() {
		// Speed 0 is also the index of the speed record read at the end.
		settings("GameSpeed", 0);
		AppDriver app = new AppDriver();
		Table t = new Table(app);
		app.tapMenu(0);
		app.tapMenu(10);
		assertEquals(3, app.sceneId());
		// five piles of one to five cards a side, only the tops face up; the rest are the spit piles
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < 5; slot++) {
				// Slot n holds n + 1 cards, 1 + 2 + 3 + 4 + 5 = 15 a side. With 11 in each spit
				// deck that is 26 a side, 52 in all.
				assertEquals(slot + 1, t.pile(side, slot).size());
				for (Card card : t.pile(side, slot)) assertEquals(card == t.top(side, slot), card.faceUp);
			}
			assertEquals(11, t.spit(side).size());
		}
		AppDriver.idle(3);
		assertTrue(t.inPlay());
		t.tapBoard("drawDeck");
		// Waits up to 40 × 0.1 s for the spit. Afterwards each centre holds one card and the
		// player's deck is one shorter, 11 to 10.
		for (int i = 0; i < 40 && t.centre(0).isEmpty(); i++) AppDriver.idle(0.1);
		assertEquals(1, t.centre(0).size());
		assertEquals(1, t.centre(1).size());
		assertEquals(10, t.spit(0).size());

		String moves = "";
		int computerPlays = 0, rounds = 0;
		boolean slid = false;
		// At most 3000 steps of 0.3 s, ending once the game-end panel offers the menu button.
		for (int step = 0; step < 3000 && t.panelButton("menuButton") == null; step++) {
			int computerCards = t.tableau(1);
			AppDriver.idle(0.3);
			assertEquals(52, t.cards(0) + t.cards(1) + t.centre(0).size() + t.centre(1).size());
			// A drop in the computer's tableau while play runs counts as a computer play.
			if (t.inPlay() && t.tableau(1) < computerCards) computerPlays++;
			if (t.panelButton("nextButton") != null) {
				// Rounds are counted from 1, and each round-end title must carry the count
				// reached.
				assertEquals(context().getString(R.string.round_end, ++rounds), t.panelText("titleText"));
				app.tap(t.panelButton("nextButton"));
				assertNull(t.scene.getChildScene());
			} else if (t.<Integer>get("chooser") == 0) {
				// the player takes a centre pile by tapping it, the smaller one
				app.tap(t.<IEntity[]>onBoard("reserveCards")[t.centre(0).size() <= t.centre(1).size() ? 0 : 1]);
				assertEquals(-1, (int) t.<Integer>get("chooser"));
			} else if (t.inPlay()) {
				assertEquals(LayoutUtil.formatTime(t.<Long>get("elapsed")), t.<Text>onBoard("timeText").getText());
				// The slide-back check is made only once per game, on the first face-up card that
				// does not fit centre 0.
				for (int slot = 0; !slid && slot < 5; slot++) {
					Card card = t.top(0, slot);
					if (card != null && card.faceUp && !t.fits(card, 0) && !t.centre(0).isEmpty()) {
						// a card that does not fit slides back to its slot
						String before = t.state();
						IEntity sprite = t.sprite(0, slot);
						t.drag(t.toCentre(0, slot, 0));
						// A refused drag must leave every pile and the clock text untouched.
						assertEquals(before, t.state());
						AppDriver.idle(0.3);
						assertEquals(t.<int[]>onBoard("playerSlotX")[slot], sprite.getX(), 0);
						assertEquals(t.<int[]>onBoard("playerSlotY")[slot], sprite.getY(), 0);
						slid = true;
					}
				}
				moves += t.playerMove();
			}
		}
		assertTrue(slid);
		for (char move : "ptfd".toCharArray()) assertTrue(moves, moves.indexOf(move) >= 0);
		assertTrue(computerPlays > 0);
		assertTrue(rounds > 0);

		long time = t.get("elapsed");
		assertTrue(time > 0);
		assertEquals(context().getString(R.string.game_end), t.panelText("titleText"));
		assertEquals(context().getString(R.string.you_won), t.panelText("resultText"));
		assertEquals(LayoutUtil.formatTime(time), t.panelText("timeValue"));
		assertTrue(AppDriver.<IEntity>field(t.panel, "newRecordText").isVisible());
		// Index 0 is the record of the speed stored as 0 above. One game played and won, with the
		// finished time as best time.
		ScoreStore.SpeedRecord record = scores().getSpeedRecords().get(0);
		assertEquals("1", record.getPlayedText());
		assertEquals("1", record.getWonText());
		assertEquals(time, record.getBestTime());

		app.tap(t.panelButton("menuButton"));
		assertEquals(2, app.sceneId());
		// Back on the menu the main menu scene is the root's child again, and a finished game
		// leaves nothing to resume.
		assertSame(app.scenes().getScene(2), app.scenes().getScene(1).getChildScene());
		assertFalse(app.game().hasSavedGame());
	}

	@Test
	public void twoPlayersNeedDistinctMultitouch() {
		AppDriver app = new AppDriver();
		Table t = new Table(app);
		app.tapMenu(0);
		app.tapMenu(14);
		// Without distinct multitouch the two-player start is refused with a dialog, and no game
		// is begun or saved.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.multitouch_unsupported), shadowOf(dialog).getMessage().toString());
		assertEquals(9, app.sceneId());
		assertFalse(app.game().hasSavedGame());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Both features are needed. After they are set the same menu tap starts the game with
		// opponent 1.
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
		app.tapMenu(14);
		assertEquals(3, app.sceneId());
		assertEquals(1, (int) t.<Integer>get("opponent"));
		AppDriver.idle(3);
		String dealt = t.state();
		// each side spits from its own deck, and nobody plays for the top side
		t.tapBoard("drawDeck");
		AppDriver.idle(10);
		assertTrue(t.centre(0).isEmpty());
		// Ten seconds with only the bottom deck tapped must change nothing but the clock and
		// round, the part before the first '['.
		assertEquals(dealt.substring(dealt.indexOf('[')), t.state().substring(t.state().indexOf('[')));
		t.tapBoard("rightDeck");
		assertEquals(1, t.centre(1).size());

		// both play at once, a finger each
		for (int spits = 0; spits < 10; spits++) {
			for (int a = 0; a < 5; a++) {
				for (int b = 0; b < 5; b++) {
					for (int pile = 0; pile < 2; pile++) {
						if (t.fits(t.top(0, a), pile) && t.fits(t.top(1, b), 1 - pile)) {
							int bottomFace = t.top(0, a).faceIndex, topFace = t.top(1, b).faceIndex;
							app.dragTwo(t.toCentre(0, a, pile), t.toCentre(1, b, 1 - pile));
							assertEquals(bottomFace, t.centreTop(pile));
							assertEquals(topFace, t.centreTop(1 - pile));
							return;
						}
					}
				}
			}
			t.tapBoard("drawDeck");
			t.tapBoard("rightDeck");
		}
		throw new AssertionError("no two plays at once in ten spits");
	}

	@Test
	public void arcadeScoresLevelsAndEndsOnALostLevel() {
		// Starting level 2 is shown as "Level 3": the stored value is one below the level
		// displayed.
		settings("StartingLevel", 2);
		int played = scores().getGamesPlayed();
		AppDriver app = new AppDriver();
		Table t = new Table(app);
		app.tapMenu(0);
		app.tapMenu(11);
		Text message = t.onBoard("messageText");
		assertEquals("Level 3   Score 0", message.getText());
		AppDriver.idle(3);

		// the player wins level 3 by touch, each card played scoring by the run
		long score = 0;
		for (int step = 0; step < 1000 && !t.panelShown(); step++) {
			AppDriver.idle(0.3);
			if (t.inPlay() && t.playerMove() == 'p') {
				// the bonus is 0 until the level's last card
				long bonus = t.get("bonus");
				// Each play adds 10 × combo to the shown score. The controller's score also gains
				// the bonus, which is 0 until the last card, when the panel shows +300.
				assertEquals("Level 3   Score " + (score += 10L * t.<Integer>get("combo")), message.getText());
				assertEquals(score += bonus, (long) t.<Long>get("score"));
			}
		}
		AppDriver.idle(1);
		assertTrue(score > 0);
		assertEquals(context().getString(R.string.level_end, 3), t.panelText("titleText"));
		assertEquals(context().getString(R.string.bonus_score) + " +300", t.panelText("newRecordText"));
		assertEquals(Long.toString(score), t.panelText("timeValue"));

		// retry goes on to level 4, dealt afresh
		app.tap(t.panelButton("retryButton"));
		// Retry deals afresh: 26 cards a side, as at the first deal.
		assertEquals(26, t.cards(0));
		assertEquals(26, t.cards(1));
		AppDriver.idle(3);
		assertEquals("Level 4   Score " + score, message.getText());

		// a level the computer wins ends the game
		for (int step = 0; step < 1000 && !t.panelShown(); step++) {
			AppDriver.idle(0.3);
			if (t.inPlay() && !t.ready(0)) t.tapBoard("drawDeck");
		}
		AppDriver.idle(1);
		assertEquals(context().getString(R.string.game_end), t.panelText("titleText"));
		assertEquals(context().getString(R.string.you_lost), t.panelText("resultText"));
		assertEquals(Long.toString(score), t.panelText("timeValue"));
		assertTrue(t.panelButton("menuButton") != null);
		assertTrue(AppDriver.<IEntity>field(t.panel, "newRecordText").isVisible());
		ScoreStore store = scores();
		// The highest level recorded is 4, the level lost, and the games played rise by one for
		// the whole run of levels.
		assertEquals(score, store.getHighestScore());
		assertEquals(4, store.getHighestLevel());
		assertEquals(played + 1, store.getGamesPlayed());
		assertFalse(app.game().hasSavedGame());
	}

	@Test
	public void pauseResumeAndTheSavedGame() {
		// Speed 4 is the index of the speed record checked at the end.
		settings("GameSpeed", 4);
		AppDriver app = new AppDriver();
		Table t = new Table(app);
		app.tapMenu(0);
		app.tapMenu(10);
		AppDriver.idle(3);
		t.tapBoard("drawDeck");
		AppDriver.idle(2);

		// back shows the menu with Resume and holds the clock and the computer
		back(app);
		assertEquals(2, app.sceneId());
		assertSame(app.scenes().getScene(7), app.scenes().getScene(1).getChildScene());
		String held = t.state();
		// Thirty seconds on the menu must change neither the clock nor any card.
		AppDriver.idle(30);
		assertEquals(held, t.state());
		app.tapMenu(1);
		assertEquals(3, app.sceneId());
		AppDriver.idle(5);
		// The clock counts milliseconds, so 5 s of play must add at least 5000.
		assertTrue(t.<Long>get("elapsed") >= Long.parseLong(held.split(" ")[0]) + 5000);
		assertNotEquals(held.substring(held.indexOf('[')), t.state().substring(t.state().indexOf('[')));

		// stopping saves the game; the next start offers Resume, which lays it out at once
		app.controller.pause().stop();
		assertTrue(saveFile().exists());
		String saved = t.state();
		app = new AppDriver();
		t = new Table(app);
		assertSame(app.scenes().getScene(7), app.scenes().getScene(1).getChildScene());
		app.tapMenu(1);
		// Resume lays the saved cards out at once, before any idle time.
		assertEquals(saved, t.state());
		assertTrue(t.inPlay());
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < 5; slot++) {
				List<?> sprites = t.<List<Stack<IEntity>>>onBoard(side == 0 ? "playerStacks" : "opponentStacks").get(slot);
				assertEquals(t.pile(side, slot).size(), sprites.size());
				// Each slot needs as many sprites as cards, and the top sprite must be the one
				// mapped to the top card's face.
				if (t.top(side, slot) != null) assertSame(t.<java.util.Map<?, ?>>onBoard("cardByFace").get(t.top(side, slot).faceIndex), t.sprite(side, slot));
			}
			assertSame(t.<java.util.Map<?, ?>>onBoard("cardByFace").get(t.centreTop(side)), t.centreSprite(side));
		}
		AppDriver.idle(2);
		assertTrue(t.<Long>get("elapsed") > Long.parseLong(saved.split(" ")[0]));

		// the player only spits: the computer wins the game, and a finished game leaves no save
		for (int step = 0; step < 3000 && t.panelButton("menuButton") == null; step++) {
			AppDriver.idle(0.5);
			if (t.panelButton("nextButton") != null) app.tap(t.panelButton("nextButton"));
			else if (t.inPlay() && !t.ready(0)) t.tapBoard("drawDeck");
		}
		assertEquals(context().getString(R.string.you_lost), t.panelText("resultText"));
		assertFalse(AppDriver.<IEntity>field(t.panel, "newRecordText").isVisible());
		ScoreStore.SpeedRecord record = scores().getSpeedRecords().get(4);
		assertEquals("1", record.getPlayedText());
		assertEquals("0", record.getWonText());
		// A lost game records no best time, 0, and the new-record text stays hidden.
		assertEquals(0, record.getBestTime());
		app.controller.pause().stop();
		// The finished game leaves no file behind on stop.
		assertFalse(saveFile().exists());
	}

	@Test
	public void resumeKeepsTheOpponentOfTheGameStarted() {
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
		AppDriver app = new AppDriver();
		Table t = new Table(app);
		// Each pair is a menu item and the opponent that Resume must bring back. Alternating 0, 1,
		// 0 shows that each new start replaces the opponent saved before.
		for (int[] game : new int[][] {{10, 0}, {14, 1}, {10, 0}}) {
			app.tapMenu(0);
			app.tapMenu(game[0]);
			back(app);
			app.tapMenu(1);
			assertEquals(game[1], (int) t.<Integer>get("opponent"));
			back(app);
		}
	}

	@Test
	public void settingsThatChangeTheSpeedDropTheGame() {
		AppDriver app = new AppDriver();
		app.tapMenu(0);
		app.tapMenu(10);
		back(app);
		Scene settings = app.scenes().getScene(5);
		IEntity save = null;
		// The save button is taken as the last ButtonSprite in the settings scene's top layer.
		for (int i = 0; i < settings.getLastChild().getChildCount(); i++) {
			if (settings.getLastChild().getChild(i) instanceof ButtonSprite) save = settings.getLastChild().getChild(i);
		}

		// sound only: the game stays
		app.tap(AppDriver.<IEntity>field(app.scenes().getScene(7), "settingsButton"));
		assertEquals(5, app.sceneId());
		app.tap(AppDriver.<IEntity>field(settings, "soundToggle"));
		app.tap(save);
		assertSame(app.scenes().getScene(7), app.scenes().getScene(1).getChildScene());
		assertTrue(app.game().hasSavedGame());

		// a new speed: confirmed, the game is dropped
		app.tap(AppDriver.<IEntity>field(app.scenes().getScene(7), "settingsButton"));
		app.tap(AppDriver.<IEntity>field(settings, "speedOption"));
		app.tap(save);
		// Confirming the dialog drops the game, so the plain menu, not the resume menu, becomes
		// the root's child.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0.1);
		assertSame(app.scenes().getScene(2), app.scenes().getScene(1).getChildScene());
		assertFalse(app.game().hasSavedGame());
	}
}
