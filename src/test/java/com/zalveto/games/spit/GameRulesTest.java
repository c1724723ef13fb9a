/*
 * Checks the game rules end to end: each test writes a save file, starts the app, resumes the
 * saved game from the menu and plays through the board's hooks, reading piles and flags back
 * through a table of lookups into the controller. Time is moved on by idling the looper, so
 * computer steps, collects and panels happen as they would on a device; the score store and the
 * save file are read back to check records and the file format.
 */
package com.zalveto.games.spit;

import static com.zalveto.games.spit.GameTest.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screens.ScoreStore;

import com.zalveto.games.spit.GameTest.Table;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import model.Card;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules, on games laid out from a save file as the app writes it (a line of mode, opponent,
 * speed, level, round, score and time; the spit piles; the centre piles; each side's five piles,
 * "+" marking a face-up card). Faces are suit * 13 + rank, rank 0 the ace and 12 the king.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/** Starts the app on the saved game and resumes it; each later part is "|"-separated lines. */
	private static Table resume(String head, String spits, String centres, String bottom, String top)
			throws IOException {
		String text = head;
		// Each part becomes lines with "|" splitting piles, so "2|41" writes spit piles 2 and 41
		// on two lines.
		for (String part : new String[] {spits, centres, bottom, top}) text += "\n" + part.replace('|', '\n');
		Files.write(GameTest.saveFile().toPath(), (text + "\n").getBytes());
		AppDriver app = new AppDriver();
		// Menu item 1 resumes the saved game, which lays it out.
		app.tapMenu(1);
		return new Table(app);
	}

	private static TreeSet<Integer> faces(Table t, int side) {
		// A side's spit and tableau cards in one sorted set, so checks ignore order and face-up
		// state.
		TreeSet<Integer> faces = new TreeSet<Integer>(t.spit(side));
		for (int slot = 0; slot < 5; slot++) for (Card card : t.pile(side, slot)) faces.add(card.faceIndex);
		return faces;
	}

	private static TreeSet<Integer> set(Integer... faces) {
		return new TreeSet<Integer>(Arrays.asList(faces));
	}

	private static void tapCentre(Table t, int pile) {
		// Taps the drawn centre pile at its centre, reaching onReserveTapped as a finger would.
		t.app.tap(t.<IEntity[]>onBoard("reserveCards")[pile]);
	}

	private static String text(int id, Object... args) {
		return context().getString(id, args);
	}

	@Test
	public void playsNeedARankNextToTheCentreTopWithKingAndAceTouching() throws IOException {
		// centre tops K and 5; the player's tops A, Q, 8 over a face-down 2, K, and a face-down 4
		Table t = resume("0 0 0 1 1 0 0", "2|41", "12|17", "0+|11+|1 20+|25+|29", "40+||||");
		String start = t.state();
		// The ace fits neither 5 (rank 4 against rank 0), so nothing changes.
		t.board.onReserveMove(0, 0, 1);
		assertEquals(start, t.state());
		// On the king the ace fits: ranks 0 and 12 are 12 apart.
		t.board.onReserveMove(0, 0, 0);
		assertEquals(0, t.centreTop(0));
		// Face 25 is a king on the ace, then queen 11 on the king; three plays make a run of 3.
		t.board.onReserveMove(0, 3, 0);
		assertEquals(25, t.centreTop(0));
		t.board.onReserveMove(0, 1, 0);
		assertEquals(11, t.centreTop(0));
		assertEquals(3, (int) t.<Integer>get("combo"));

		String now = t.state();
		// The 8 (face 20) does not fit the 5, and slot 4's top is face down.
		t.board.onReserveMove(0, 2, 1);
		t.board.onReserveMove(0, 4, 1);
		assertEquals(now, t.state());
		// Board slot 4 is side 0, slot 4; once turned up, 29 (a 4) fits the 5.
		t.board.onStackCardTapped(4);
		assertTrue(t.top(0, 4).faceUp);
		t.board.onReserveMove(0, 4, 1);
		assertEquals(29, t.centreTop(1));

		// a face-up top may move to an empty slot, and only there
		t.board.onTableauMove(0, 2, 0);
		assertEquals(20, t.top(0, 0).faceIndex);
		now = t.state();
		// Slot 2's top is now the face-down 2 and slot 2 is no longer empty, and the tap on slot 0
		// finds a face-up card.
		t.board.onTableauMove(0, 2, 1);
		t.board.onTableauMove(0, 0, 2);
		t.board.onStackCardTapped(0);
		assertEquals(now, t.state());
	}

	@Test
	public void aRoundEndsWhenASideHasEmptiedItsPilesAndTakesACentrePile() throws IOException {
		// the player plays its last card and taps the pile it takes; the computer gets the other
		Table t = resume("0 0 0 1 1 0 0", "2 3 4|40 41 42 43", "13 14 15 16 17|26 27", "5+||||", "44+|45+|||");
		// Face 5 (a 6) fits 17 (a 5) on pile 0; tapping pile 1 then gives side 0 its spit 2, 3, 4
		// plus 26, 27, and side 1 everything else.
		t.board.onReserveMove(0, 0, 0);
		assertEquals(0, (int) t.<Integer>get("chooser"));
		assertFalse(t.inPlay());
		tapCentre(t, 1);
		AppDriver.idle(3);
		assertEquals(set(2, 3, 4, 26, 27), faces(t, 0));
		assertEquals(set(40, 41, 42, 43, 44, 45, 13, 14, 15, 16, 17, 5), faces(t, 1));
		assertEquals(text(R.string.round_end, 1), t.panelText("titleText"));
		assertEquals(text(R.string.you_won), t.panelText("resultText"));
		t.app.tap(t.panelButton("nextButton"));
		assertEquals(2, (int) t.<Integer>get("round"));

		// the computer plays its last card onto pile 1 and takes the smaller pile 0
		t = resume("0 0 4 1 1 0 0", "2 3 4|40 41", "13 14|26 27 28 29", "8+||||", "43+||||");
		AppDriver.idle(5);
		assertEquals(set(40, 41, 13, 14), faces(t, 1));
		assertEquals(set(2, 3, 4, 8, 26, 27, 28, 29, 43), faces(t, 0));
		assertEquals(text(R.string.you_lost), t.panelText("resultText"));

		// both stuck without spit cards: each takes back its own pile, dealt again with no winner
		t = resume("0 0 4 1 1 0 0", "|", "13 14|26 27 28", "8+|9+|||", "44+|45+|||");
		t.board.onDeckTapped(0);
		AppDriver.idle(5);
		assertEquals(set(8, 9, 13, 14), faces(t, 0));
		assertEquals(set(44, 45, 26, 27, 28), faces(t, 1));
		assertTrue(t.inPlay());
		assertFalse(t.panelShown());
		assertEquals(1, (int) t.<Integer>get("round"));
	}

	@Test
	public void aSideLeftWithoutCardsWinsAndOnePlayerGamesCountForTheirSpeed() throws IOException {
		// the computer plays its last card, takes the empty pile and has no cards left
		Table t = resume("0 0 4 1 1 0 42000", "2 3|", "13 14|", "8+||||", "39+||||");
		AppDriver.idle(5);
		assertEquals(text(R.string.game_end), t.panelText("titleText"));
		assertEquals(text(R.string.you_lost), t.panelText("resultText"));
		assertEquals("00:42", t.panelText("timeValue"));
		assertFalse(AppDriver.<IEntity>field(t.panel, "newRecordText").isVisible());
		assertFalse(t.game.hasSavedGame());
		ScoreStore.SpeedRecord hypersonic = GameTest.scores().getSpeedRecords().get(4);
		assertEquals("1", hypersonic.getPlayedText());
		assertEquals("0", hypersonic.getWonText());

		// the player wins by taking the empty pile: a record only when faster than the best time
		ScoreStore store = GameTest.scores();
		store.getSpeedRecords().get(0).setPlayed(3);
		store.getSpeedRecords().get(0).setWon(1);
		store.getSpeedRecords().get(0).setBestTime(60000);
		store.save();
		// Three wins against a best of 60000: 30000 beats it, 90000 does not, and the third has a
		// second player (opponent 1), so is not counted, giving 5 played and 3 won.
		for (String game : new String[] {"0 0 0 1 1 0 30000", "0 0 0 1 1 0 90000", "0 1 0 1 1 0 10000"}) {
			// The opponent setting is set to the head's second number.
			GameTest.settings("NumberOfPlayer", game.charAt(2) - '0');
			t = resume(game, "|40 41", "|26 27", "0+||||", "44+||||");
			// The ace fits 27 (a 2); taking the empty pile 0 leaves side 0 without cards, a win.
			t.board.onReserveMove(0, 0, 1);
			tapCentre(t, 0);
			AppDriver.idle(3);
			assertEquals(text(game.charAt(2) == '0' ? R.string.you_won : R.string.player1_won), t.panelText("resultText"));
			assertEquals(game.endsWith(" 30000"), AppDriver.<IEntity>field(t.panel, "newRecordText").isVisible());
		}
		// two players' games are not counted
		ScoreStore.SpeedRecord crawling = GameTest.scores().getSpeedRecords().get(0);
		assertEquals("5", crawling.getPlayedText());
		assertEquals("3", crawling.getWonText());
		assertEquals(30000, crawling.getBestTime());
	}

	@Test
	public void theComputerPlaysOntoACentrePileElseTurnsElseFillsASlotElseIsReady() throws IOException {
		// its tops: a 4 that fits the 5s, a face-down 10, a 7 over a face-down 2, an empty slot, a Q
		Table t = resume("0 0 4 1 1 0 0", "2|41", "17|30", "8+||||", "3+|48|1 45+||50+");
		String moves = "";
		// Polls every 50 ms, up to 300 times, until the computer is ready, tagging each change: p
		// a centre grew, t a card turned up, f the slot sizes shifted with the same card count.
		for (int i = 0; i < 300 && !t.ready(1); i++) {
			int played = t.centre(0).size() + t.centre(1).size(), up = faceUp(t), cards = t.tableau(1);
			String piles = piles(t);
			AppDriver.idle(0.05);
			if (t.centre(0).size() + t.centre(1).size() > played) moves += 'p';
			else if (faceUp(t) > up) moves += 't';
			else if (!piles(t).equals(piles) && t.tableau(1) == cards) moves += 'f';
		}
		// Face 3 plays on 17, 48 turns, 45 moves from the two-card slot into empty slot 0, then
		// the 2 beneath turns; nothing else fits, so the computer is ready.
		assertEquals("ptft", moves);
		assertTrue(t.ready(1));
	}

	private static int faceUp(Table t) {
		int up = 0;
		for (int slot = 0; slot < 5; slot++) for (Card card : t.pile(1, slot)) up += card.faceUp ? 1 : 0;
		return up;
	}

	private static String piles(Table t) {
		String sizes = "";
		// One digit per slot is enough, since the test's piles stay under ten cards.
		for (int slot = 0; slot < 5; slot++) sizes += t.pile(1, slot).size();
		return sizes;
	}

	@Test
	public void theSaveFileReadsBackIntoTheSameGame() throws IOException {
		// an arcade game at level 5 with 1234 points after 65 s
		Table t = resume("1 0 2 5 1 1234 65000", "2 3 4|40 41", "13 14|26", "5+|6 7+||8 9 10+|11+", "44+|45 46+|||47+");
		List<String> written = Files.readAllLines(GameTest.saveFile().toPath());
		// Arcade status shows level and score; the 65000 ms of time appears only in the file.
		assertEquals("Level 5   Score 1234", t.<Text>onBoard("messageText").getText());
		// Deleted so that the lines compared can only come from a save written on pause and stop.
		Files.delete(GameTest.saveFile().toPath());
		t.app.controller.pause().stop();
		// Identical lines mean writing and reading keep every pile, face-up flag and number.
		assertEquals(written, Files.readAllLines(GameTest.saveFile().toPath()));
	}
}
