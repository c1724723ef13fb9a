/*
 * Turns card moves reported by the board into rule checks, keeps every pile as lists of face
 * codes, and drives the computer, the clock and the result panel through one main-thread Handler.
 * The board's overridden hooks land in the move and flow methods, which update the lists first and
 * then tell the board what to draw. Every timed task goes through schedule, and while paused hold
 * parks a due task in deferred until flushQueuedMessages reposts it. A game runs from prepareGame
 * or loadGame, through beginGame or a flush that lays it out, to finishGame or dropGame; saveGame
 * and loadGame use one line order.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.cards.CardIndex;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import model.Card;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.anddev.andengine.entity.scene.Scene;

/**
 * Runs a game on the board of the game scene: the rules, the computer opponent, the clock, the
 * result panel and the save file. Side 0 is the player at the bottom, side 1 the opponent at the
 * top; centre pile 0 takes side 0's spit cards and pile 1 side 1's.
 */
public abstract class GameController {
	private static final String SAVE_FILE = "savedgame";
	/**
	 * Leaderboard code under which finishGame submits arcade scores.
	 */
	private static final String LEADERBOARD = "arcade";

	/**
	 * Computer think time in ms per speed, crawling to hypersonic
	 */
	private static final long[] THINK_TIMES = {2500, 1800, 1200, 800, 500};

	/**
	 * Seconds a computer move takes on the board
	 */
	private static final float MOVE = 0.4f;

	/**
	 * Delay in ms before the result panel is shown, so the last move can land
	 */
	private static final long PANEL_DELAY = 1000;

	private Context context;
	private ScreenController screenController;
	private Scene gameScene;
	private GameSettings settings;
	/**
	 * Built in the constructor with its hooks overridden; it numbers tableau slots side * 5 +
	 * slot, 0 to 9, and the hooks split that number back.
	 */
	private SpitBoard board;
	/**
	 * Attached as a child scene of gameScene by resultTask; its Retry callback deals whatever the
	 * code that called showPanel already prepared.
	 */
	private RoundEndScene panel;

	// The game: mode 0 normal, 1 arcade; opponent 0 computer, 1 second player
	private int mode, opponent, speed, level, round;
	/**
	 * elapsed counts ms only while inPlay; score and bonus only change in arcade, where bonus
	 * holds the last level-clear award for the panel.
	 */
	private long score, bonus, elapsed;

	// The cards, top last: spit piles per side, centre piles, five tableau piles per side
	private ArrayList<ArrayList<Integer>> spits = new ArrayList<ArrayList<Integer>>();
	/**
	 * Indexed by centre pile: side 0 spits onto pile 0 and side 1 onto pile 1, but either side may
	 * play on either pile.
	 */
	private ArrayList<ArrayList<Integer>> centres = new ArrayList<ArrayList<Integer>>();
	/**
	 * tableaus[side][slot], each slot a pile with its top card last; Card carries the face-up
	 * flag, which spit and centre piles never need.
	 */
	private ArrayList<ArrayList<ArrayList<Card>>> tableaus =
			new ArrayList<ArrayList<ArrayList<Card>>>();

	/**
	 * restorePending marks a game read by loadGame and not yet laid out; resultPending runs from
	 * showPanel until Retry or dropGame; lastGameSaved is taken by resetGame and passed to
	 * startGame.
	 */
	private boolean gameOpen, inPlay, restorePending, resultPending, lastGameSaved;
	/**
	 * Set while the board animates a computer move; computerStep does nothing until
	 * opponentLanded, computerReady or startPlay clears it, so no second move starts
	 * mid-animation.
	 */
	private boolean computerBusy;
	/**
	 * Per side, true after its deck tap; spit runs once both are true and clears both.
	 */
	private boolean[] ready = new boolean[2];

	/**
	 * Side that emptied its tableau and takes a centre pile, or -1
	 */
	private int chooser = -1;

	/**
	 * Side that won the last collected round, -1 when both were stuck
	 */
	private int roundWinner = -1;

	/**
	 * The player's run of plays onto the centre piles
	 */
	private int combo;

	/**
	 * Shared by the deck shuffle in newDeck and the round shuffles in collect.
	 */
	private Random random = new Random();

	// Queued messages: held while paused and run again on flush
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks that came due while paused; schedule also removes a task from here, so a task is never
	 * both posted and parked.
	 */
	private ArrayList<Runnable> deferred = new ArrayList<Runnable>();
	private boolean paused;

	/**
	 * Ticks once a second for as long as it keeps reposting itself; only time in play counts, so
	 * deal, collect and panel time add nothing, and only normal games show it.
	 */
	private Runnable clockTask = new Runnable() {
		@Override
		public void run() {
			// A parked tick is not reposted, so the clock stops while paused and goes on from
			// flushQueuedMessages.
			if (hold(this)) {
				return;
			}

			if (inPlay) {
				elapsed += 1000;

				if (mode == 0) {
					board.showTime(elapsed);
				}
			}

			schedule(this, 1000);
		}
	};

	/**
	 * Runs one computer step; every path that continues the computer reschedules this same task,
	 * so at most one step is pending.
	 */
	private Runnable computerTask = new Runnable() {
		@Override
		public void run() {
			if (!hold(this)) {
				computerStep();
			}
		}
	};

	private Runnable resultTask = new Runnable() {
		@Override
		public void run() {
			if (!hold(this)) {
				gameScene.setChildScene(panel, false, true, true);
			}
		}
	};

	/**
	 * @param showExtras Not used by the game
	 */
	public GameController(Context context, ScreenController screenController,
			AssetLoader assets, Scene gameScene, GameSettings settings, boolean showExtras) {
		this.context = context;
		this.screenController = screenController;
		this.gameScene = gameScene;
		this.settings = settings;

		// Two sides, each with one spit pile, one centre pile and five tableau slots; these lists
		// are only cleared and refilled, never replaced, for the controller's life.
		for (int side = 0; side < 2; side++) {
			spits.add(new ArrayList<Integer>());
			centres.add(new ArrayList<Integer>());
			tableaus.add(new ArrayList<ArrayList<Card>>());

			for (int slot = 0; slot < 5; slot++) {
				tableaus.get(side).add(new ArrayList<Card>());
			}
		}

		// Images, sound and fonts for the result panel; the next and retry buttons use the same
		// tiled image.
		GameResources resources = new GameResources();
		resources.backgroundRegion = assets.createTextureRegion(R.drawable.panel);
		resources.nextButtonRegion = assets.createTiledTextureRegion(R.drawable.rightbutton, 3);
		resources.retryButtonRegion = assets.createTiledTextureRegion(R.drawable.rightbutton, 3);
		resources.menuButtonRegion = assets.createTiledTextureRegion(R.drawable.okbutton, 2);
		resources.clickSound = assets.getSound("buttonclick.ogg");
		resources.normalFont = assets.createSizedFont(32f, Color.WHITE, Typeface.ITALIC);
		resources.boldFont = assets.createSizedFont(32f, Color.YELLOW, Typeface.BOLD_ITALIC);
		resources.bigFont = assets.createSizedFont(52f, Color.YELLOW, Typeface.BOLD_ITALIC);

		panel = new RoundEndScene(context, resources, SpitGameActivity.cameraWidth,
				SpitGameActivity.cameraHeight) {
			@Override
			public void onMenuClicked() {
				openMenu();
			}

			@Override
			public void onRetryClicked() {
				// Next round (normal) or next level (arcade), already prepared
				GameController.this.gameScene.clearChildScene();
				// The result stops being pending as soon as the prepared round or level starts to
				// deal.
				resultPending = false;
				dealRound();
			}
		};

		board = new SpitBoard(gameScene, assets, SpitGameActivity.cameraWidth,
				SpitGameActivity.cameraHeight, context) {
			@Override
			public void onTableauMove(int origin, int source, int destination) {
				// The side comes as origin, so only the slot part of the board's number is kept:
				// board slot 7 becomes slot 2.
				GameController.this.tableauMove(origin, source % 5, destination % 5);
			}

			@Override
			public void onReserveMove(int origin, int source, int destination) {
				GameController.this.playCard(origin, source, destination);
			}

			@Override
			public void onStackCardTapped(int tableau) {
				// Board slot 7 splits into side 1, slot 2.
				GameController.this.turnCard(tableau / 5, tableau % 5);
			}

			@Override
			public void onOpponentCardLanded() {
				GameController.this.opponentLanded();
			}

			@Override
			public void onHandMoveFinished() {
				GameController.this.computerReady();
			}

			@Override
			public void onFlipsFinished(int winner, int loser) {
				GameController.this.afterCollect();
			}

			@Override
			public void onDealComplete(boolean instant) {
				GameController.this.startPlay();
			}

			@Override
			public void onReserveTapped(int completedIndex) {
				// Centre taps count only while a side that emptied its tableau is choosing a pile.
				if (chooser >= 0) {
					GameController.this.takePile(chooser, completedIndex);
				}
			}

			@Override
			public void onDeckTapped(int side) {
				GameController.this.deckTapped(side);
			}
		};
		gameScene.getLastChild().attachChild(board);

		// loadGame runs last because it fills the piles built above and calls board.setMode, so
		// both must exist first.
		applyDifficulty(settings.gameSpeed);
		loadGame();
	}

	public abstract void submitLeaderboardScore(long score, String leaderboardCode);

	public abstract void closeMenu();

	protected abstract boolean startGame(boolean lastGameSaved);

	// ===========================================================
	// Called by the activity and the scene manager
	// ===========================================================

	/**
	 * Drops any open game
	 */
	public void resetGame() {
		// Records whether a game was open before dropping it, for the next startGame.
		lastGameSaved = gameOpen;
		dropGame();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOpponent(int opponent) {
		this.opponent = opponent;
		board.setMode(opponent);
	}

	public void prepareGame() {
		gameOpen = true;
		// The starting level setting is offset by one: setting 0 starts at level 1, setting 2 at
		// level 3.
		level = settings.startingLevel + 1;
		round = 1;
		score = 0;
		bonus = 0;
		elapsed = 0;
		newDeck();
		showStatus();
	}

	public void beginGame() {
		startGame(lastGameSaved);
		closeMenu();
		// The first tick comes a second out; play starts when the board reports onDealComplete
		// after the deal.
		schedule(clockTask, 1000);
		dealRound();
	}

	public boolean hasSavedGame() {
		return gameOpen;
	}

	public void pauseQueue() {
		paused = true;
	}

	public void flushQueuedMessages() {
		closeMenu();
		paused = false;

		// A game read by loadGame is laid out only here, once the queue is flushed.
		if (restorePending) {
			restorePending = false;
			layOut();
		}

		// Copied and cleared before reposting, because schedule also removes entries from deferred
		// while the loop runs.
		ArrayList<Runnable> tasks = new ArrayList<Runnable>(deferred);
		deferred.clear();

		for (Runnable task : tasks) {
			// The clock goes on with a whole second, not the one held while paused
			schedule(task, (task == clockTask) ? 1000 : 0);
		}
	}

	/**
	 * Leaving the game ends the player's run of plays
	 */
	public void clearStatus() {
		combo = 0;
	}

	public void onModeChanged() {
		// A mode switch always ends the open game; a speed change ends it only in normal mode,
		// where speed sets the think time and the record it counts under.
		if (gameOpen && (mode != settings.gameMode
				|| (mode == 0 && speed != settings.gameSpeed))) {
			dropGame();
		}
	}

	public void applyDifficulty(int speed) {
		this.speed = speed;
	}

	/**
	 * Writes the open game: a line of numbers (mode, opponent, speed, level, round, score, time),
	 * the two spit piles, the two centre piles and the ten tableau piles (side 0 first), one line
	 * each, faces bottom to top, a face-up card marked with "+".
	 */
	public void saveGame() {
		try {
			// Fifteen lines in all, one per pile; an empty pile writes an empty line, which tokens
			// reads back as no cards.
			PrintWriter out = new PrintWriter(new FileWriter(saveFile()));
			out.println(mode + " " + opponent + " " + speed + " " + level + " " + round + " "
					+ score + " " + elapsed);

			for (ArrayList<Integer> pile : spits) {
				out.println(faces(pile));
			}

			for (ArrayList<Integer> pile : centres) {
				out.println(faces(pile));
			}

			for (ArrayList<ArrayList<Card>> side : tableaus) {
				for (ArrayList<Card> pile : side) {
					StringBuilder line = new StringBuilder();

					for (Card card : pile) {
						// A face-down 1 under a face-up 20 writes "1 20+".
						line.append(card.faceIndex).append(card.faceUp ? "+ " : " ");
					}

					out.println(line.toString().trim());
				}
			}

			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deleteSaveFile() {
		saveFile().delete();
	}

	// ===========================================================
	// Game flow
	// ===========================================================

	private void dropGame() {
		// Drops every pending task of this handler, clock and computer included, and the parked
		// ones too, so nothing from the dropped game runs later.
		handler.removeCallbacksAndMessages(null);
		deferred.clear();
		paused = false;
		gameOpen = false;
		inPlay = false;
		restorePending = false;
		resultPending = false;
		chooser = -1;
		gameScene.clearChildScene();
	}

	/**
	 * Shuffles a new deck and gives each side 26 cards as its spit pile
	 */
	private void newDeck() {
		for (int side = 0; side < 2; side++) {
			spits.get(side).clear();
			centres.get(side).clear();

			for (ArrayList<Card> pile : tableaus.get(side)) {
				pile.clear();
			}
		}

		// Codes 0 to 51, shuffled; the first 26 go to side 0 and the rest to side 1.
		ArrayList<Integer> deck = new ArrayList<Integer>(52);

		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				deck.add(CardIndex.codeOf(suit, rank));
			}
		}

		Collections.shuffle(deck, random);
		spits.get(0).addAll(deck.subList(0, 26));
		spits.get(1).addAll(deck.subList(26, 52));
	}

	/**
	 * Deals the tableau piles of 1 to 5 cards from each spit pile, top cards face up
	 */
	private void dealRound() {
		inPlay = false;
		board.disableTouch(gameScene);
		board.resetBoard(gameScene);

		for (int side = 0; side < 2; side++) {
			ArrayList<Integer> cards = spits.get(side);

			for (int slot = 0; slot < 5; slot++) {
				ArrayList<Card> pile = tableaus.get(side).get(slot);

				// Slot n takes up to n + 1 cards from the end (top) of the spit pile, 15 in all; a
				// short pile fills the first slots, so 8 cards give slots of 1, 2, 3, 2 and 0.
				for (int i = 0; i <= slot && !cards.isEmpty(); i++) {
					pile.add(new Card(cards.remove(cards.size() - 1), false));
				}

				// An empty slot has no top to turn up.
				if (!pile.isEmpty()) {
					top(pile).faceUp = true;
				}
			}
		}

		// false animates the deal, while layOut passes true for an instant layout; in both cases
		// play starts from onDealComplete.
		board.deal(gameScene, tableaus.get(0), tableaus.get(1), centres.get(0), centres.get(1),
				spits.get(0), spits.get(1), false);
	}

	/**
	 * Lays the board out at once from the game read from the file, then goes on.
	 */
	private void layOut() {
		inPlay = false;
		board.disableTouch(gameScene);
		board.resetBoard(gameScene);
		schedule(clockTask, 1000);

		// Tableau cards mean a round was under way; none means the save was taken between rounds,
		// after the cards were gathered.
		if (tableauSize(0) + tableauSize(1) > 0) {
			board.deal(gameScene, tableaus.get(0), tableaus.get(1), centres.get(0),
					centres.get(1), spits.get(0), spits.get(1), true);
		} else if (!resultPending) {
			// Between rounds
			afterCollect();
		}
	}

	/**
	 * The deal is done: play starts
	 */
	private void startPlay() {
		inPlay = true;
		computerBusy = false;
		ready[0] = false;
		ready[1] = false;
		chooser = -1;
		board.hideHand(0);
		showStatus();

		if (opponent == 0) {
			// The computer acts only when there is no second player.
			schedule(computerTask, thinkTime());
		}

		// A game saved while a pile was to be taken
		for (int side = 0; side < 2; side++) {
			// A side whose tableau is already empty is asked to choose again; endRound clears
			// inPlay, so the step scheduled above either takes the pile for the computer or
			// returns.
			if (tableauSize(side) == 0) {
				endRound(side);
				return;
			}
		}
	}

	private void showStatus() {
		if (mode == 0) {
			board.showTime(elapsed);
		} else {
			// Level and score with three spaces between them, as in "Level 5   Score 1234".
			board.showMessage(context.getString(R.string.level) + " " + level + "   "
					+ context.getString(R.string.score) + " " + score);
		}
	}

	/**
	 * Both sides are ready: each spit pile gives its top card to its centre pile. When neither has
	 * a spit card left, each side takes back its own centre pile for a new round.
	 */
	private void spit() {
		ready[0] = false;
		ready[1] = false;
		combo = 0;

		int[] tops = new int[2];

		for (int side = 0; side < 2; side++) {
			ArrayList<Integer> cards = spits.get(side);
			// -1 marks a side with no spit card left; a side that still has cards spits even when
			// the other cannot.
			tops[side] = cards.isEmpty() ? -1 : cards.remove(cards.size() - 1);

			if (tops[side] != -1) {
				centres.get(side).add(tops[side]);
			}
		}

		// Neither side could spit: playerPile 0 with no winner gives each side back its own centre
		// pile, and the round number stays.
		if (tops[0] == -1 && tops[1] == -1) {
			collect(0, -1);
			return;
		}

		board.completeStacks(gameScene, tops[0], tops[1]);

		if (opponent == 0) {
			// The first step after a spit comes 500 ms later than a normal step.
			schedule(computerTask, 500 + thinkTime());
		}
	}

	/**
	 * A side has emptied its tableau. In arcade the level ends; otherwise the side takes a centre
	 * pile.
	 */
	private void endRound(int side) {
		inPlay = false;

		if (mode == 1) {
			board.disableTouch(gameScene);

			if (side == 0) {
				// Clearing level 3 earns 300 points; the panel shows the level just cleared, and
				// the next level's deck is shuffled here for Retry to deal.
				bonus = 100L * level;
				score += bonus;
				showPanel(0, level, false, false);
				level++;
				newDeck();
			} else {
				// In arcade, the computer emptying its tableau first ends the whole game.
				finishGame(1);
			}
		} else {
			// The computer chooses on its next step; a person taps a centre pile, which
			// onReserveTapped passes to takePile.
			chooser = side;

			if (side == 1 && opponent == 0) {
				schedule(computerTask, thinkTime());
			} else {
				board.enableTouch(gameScene, side);
			}
		}
	}

	/**
	 * The side takes the given centre pile and the other side the other one
	 */
	private void takePile(int side, int pile) {
		chooser = -1;
		// Converted to the pile side 0 takes: the computer (side 1) taking pile 0 leaves pile 1 to
		// side 0.
		int playerPile = (side == 0) ? pile : 1 - pile;
		collect(playerPile, side);
	}

	/**
	 * Each side gathers its spit pile, its tableau and a centre pile as the cards of the next
	 * round; the board shows it and reports onFlipsFinished.
	 */
	private void collect(int playerPile, int winner) {
		inPlay = false;
		roundWinner = winner;

		// A stuck round with no winner is replayed under the same number.
		if (winner >= 0) {
			round++;
		}

		for (int side = 0; side < 2; side++) {
			ArrayList<Integer> cards = spits.get(side);

			// Every tableau card, face up or down, goes back to its own side's spit remainder; the
			// side's centre pile is added and the whole pile is shuffled.
			for (ArrayList<Card> pile : tableaus.get(side)) {
				for (Card card : pile) {
					cards.add(card.faceIndex);
				}

				pile.clear();
			}

			cards.addAll(centres.get(side == 0 ? playerPile : 1 - playerPile));
			Collections.shuffle(cards, random);
		}

		// Both centres are cleared only after each side has copied its pile.
		centres.get(0).clear();
		centres.get(1).clear();

		board.collectCards(gameScene, playerPile, 1 - playerPile);
	}

	/**
	 * The cards are gathered: a side without cards has won the game, else the next round
	 */
	private void afterCollect() {
		// A side that took in no cards (it played out, had no spit cards and took an empty centre
		// pile) has won; side 0 is checked first.
		if (spits.get(0).isEmpty() || spits.get(1).isEmpty()) {
			finishGame(spits.get(0).isEmpty() ? 0 : 1);
		} else if (mode == 0 && roundWinner >= 0) {
			showPanel(roundWinner, round - 1, false, false);
		} else {
			dealRound();
		}
	}

	/**
	 * Ends the game: statistics, records, leaderboard and the result panel
	 */
	private void finishGame(int winner) {
		inPlay = false;
		gameOpen = false;
		// Clock and computer stop here, while the result task that showPanel posts below still
		// runs.
		handler.removeCallbacks(clockTask);
		handler.removeCallbacks(computerTask);

		boolean newRecord = false;
		ScoreStore store = new ScoreStore(context);
		store.load();

		if (mode == 0) {
			// Only one-player games count, under their speed
			if (opponent == 0) {
				ScoreStore.SpeedRecord record = store.getSpeedRecords().get(speed);
				record.incrementPlayed();

				if (winner == 0) {
					record.incrementWon();

					if (record.getBestTime() == 0 || elapsed < record.getBestTime()) {
						record.setBestTime(elapsed);
						newRecord = true;
					}
				}

				store.save();
			}
		} else {
			// A record means beating the stored highest score; highest score and highest level are
			// each kept as the larger of stored and current.
			newRecord = score > store.getHighestScore();
			store.incrementGamesPlayed();
			store.setHighest(Math.max(score, store.getHighestScore()),
					Math.max(level, store.getHighestLevel()));
			store.save();
			submitLeaderboardScore(score, LEADERBOARD);
		}

		// The panel shows the round reached in normal games and the level in arcade.
		showPanel(winner, (mode == 0) ? round : level, true, newRecord);
	}

	private void showPanel(int winningPlayer, int number, boolean gameOver, boolean newRecord) {
		resultPending = true;
		panel.showResult(winningPlayer, number, elapsed, gameOver, newRecord, mode, score, bonus,
				opponent);
		schedule(resultTask, PANEL_DELAY);
	}

	private void openMenu() {
		screenController.hideBanner();
		((BaseScene) gameScene).sceneManager.showScene(2);
	}

	// ===========================================================
	// Moves
	// ===========================================================

	/**
	 * A face-up top card dropped on a centre pile: played when one rank apart (king and ace
	 * touch), else it slides back.
	 */
	private void playCard(int side, int slot, int pile) {
		ArrayList<Card> stack = tableaus.get(side).get(slot);

		// A card still moving when its round was collected has nothing to return to
		if (stack.isEmpty()) {
			return;
		}

		// The card slides back when play is off, when its top is face down, or when it is not one
		// rank from the centre top.
		if (!inPlay || !top(stack).faceUp || !fits(top(stack).faceIndex, centres.get(pile))) {
			board.slideTopCard(side, slot, 0.25f);
			return;
		}

		centres.get(pile).add(stack.remove(stack.size() - 1).faceIndex);

		// Only side 0's plays build the run, and a computer play breaks it; in arcade each play
		// scores 10 times the run length, so a run of three adds 10, 20 and 30.
		if (side == 0) {
			combo++;

			if (mode == 1) {
				score += 10L * combo;
				showStatus();
			}
		} else {
			combo = 0;
		}

		board.moveToCompleted(gameScene, side, slot, pile, 0.1f, (side == 0) ? combo : 0);

		// Playing the last tableau card ends the round at once.
		if (tableauSize(side) == 0) {
			endRound(side);
		}
	}

	/**
	 * A face-up top card dropped on another slot: moved when that slot is empty
	 */
	private void tableauMove(int side, int from, int to) {
		ArrayList<ArrayList<Card>> piles = tableaus.get(side);

		// Refused when play is off, when the target slot holds cards or when the moving top is
		// face down.
		if (inPlay && piles.get(to).isEmpty() && top(piles.get(from)).faceUp) {
			moveCard(side, from, to);
		} else {
			board.slideTopCard(side, from, 0.25f);
		}
	}

	private void moveCard(int side, int from, int to) {
		ArrayList<ArrayList<Card>> piles = tableaus.get(side);
		ArrayList<Card> source = piles.get(from);
		piles.get(to).add(source.remove(source.size() - 1));
		// Computer moves take MOVE (0.4 s) on the board; a person's move takes 0.25 s.
		board.moveTopCard(gameScene, side, from, to, (side == 1 && opponent == 0) ? MOVE : 0.25f);
	}

	/**
	 * A face-down top card is turned up
	 */
	private void turnCard(int side, int slot) {
		ArrayList<Card> pile = tableaus.get(side).get(slot);

		// Only a face-down top can be turned; face-up tops and empty slots are ignored.
		if (inPlay && !pile.isEmpty() && !top(pile).faceUp) {
			top(pile).faceUp = true;
			board.replaceTopCard(gameScene, side, top(pile).faceIndex, slot, 0.5f);
		}
	}

	/**
	 * A side taps its deck: it is ready to spit
	 */
	private void deckTapped(int side) {
		// Repeated taps from a ready side do nothing, so one side cannot trigger a spit alone.
		if (!inPlay || ready[side]) {
			return;
		}

		ready[side] = true;
		board.showHand(side, MOVE);

		if (ready[0] && ready[1]) {
			spit();
		}
	}

	// ===========================================================
	// The computer (side 1, opponent 0)
	// ===========================================================

	private long thinkTime() {
		// Normal games index by speed, 0 crawling to 4 hypersonic; arcade times fall by 200 ms a
		// level, from 2400 ms at level 1 to the 400 ms floor from level 11 on.
		if (mode == 0) {
			return THINK_TIMES[speed];
		}

		// Arcade: faster each level
		return Math.max(400, 2600 - 200 * level);
	}

	/**
	 * One move: play onto a centre pile, else turn a face-down top, else fill an empty slot, else
	 * tell it is ready to spit. Each move ends in a hook or a delay that queues the next.
	 */
	private void computerStep() {
		// A step that arrives while a move animates is dropped; the hook that ends the move
		// schedules the next.
		if (opponent != 0 || computerBusy) {
			return;
		}

		// Checked before inPlay, because endRound clears inPlay while the pile is being chosen.
		if (chooser == 1) {
			// It takes the smaller centre pile
			takePile(1, (centres.get(0).size() <= centres.get(1).size()) ? 0 : 1);
			return;
		}

		if (!inPlay) {
			return;
		}

		ArrayList<ArrayList<Card>> piles = tableaus.get(1);

		// Scans slots 0 to 4 and, for each, centre 0 before centre 1; the first fit is played.
		for (int slot = 0; slot < 5; slot++) {
			ArrayList<Card> pile = piles.get(slot);

			if (!pile.isEmpty() && top(pile).faceUp) {
				for (int centre = 0; centre < 2; centre++) {
					if (fits(top(pile).faceIndex, centres.get(centre))) {
						// The card lands through onReserveMove, where the move is checked again
						computerBusy = true;
						board.revealCard(gameScene, 1, slot, centre, MOVE);
						return;
					}
				}
			}
		}

		for (int slot = 0; slot < 5; slot++) {
			ArrayList<Card> pile = piles.get(slot);

			if (!pile.isEmpty() && !top(pile).faceUp) {
				// The flag is set at once, so the next scan already sees the card face up.
				top(pile).faceUp = true;
				board.replaceTopCard(gameScene, 1, top(pile).faceIndex, slot, MOVE);
				// The hand takes MOVE and the flip half of it
				schedule(computerTask, (long) (MOVE * 1500) + thinkTime());
				return;
			}
		}

		// Only a pile of two or more gives up its top, so a lone card is never shifted between
		// slots; the lowest empty slot is filled from the lowest such pile.
		for (int to = 0; to < 5; to++) {
			if (piles.get(to).isEmpty()) {
				for (int from = 0; from < 5; from++) {
					if (piles.get(from).size() > 1) {
						computerBusy = true;
						moveCard(1, from, to);
						return;
					}
				}
			}
		}

		// With no move left it declares itself ready, once.
		if (!ready[1]) {
			// The hand goes to the deck and reports onHandMoveFinished
			ready[1] = true;
			computerBusy = true;
			board.showHand(1, MOVE);
			return;
		}

		// Already ready: keeps polling at the think time until the player taps the deck.
		schedule(computerTask, thinkTime());
	}

	private void opponentLanded() {
		if (opponent == 0) {
			computerBusy = false;
			schedule(computerTask, thinkTime());
		}
	}

	/**
	 * The computer's hand is at its deck
	 */
	private void computerReady() {
		computerBusy = false;

		// If the round ended while the hand moved, no step follows.
		if (!inPlay) {
			return;
		}

		// The player was ready first, so the computer's arrival triggers the spit.
		if (ready[0] && ready[1]) {
			spit();
		} else {
			schedule(computerTask, thinkTime());
		}
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	private static Card top(ArrayList<Card> pile) {
		return pile.get(pile.size() - 1);
	}

	/**
	 * True when the face is one rank above or below the top of the centre pile
	 */
	private static boolean fits(int face, ArrayList<Integer> centre) {
		// An empty centre takes no card; centres stay empty until the first spit.
		if (centre.isEmpty()) {
			return false;
		}

		// Face 41 (rank 2) on top 17 (rank 4) gives 2 and is refused; an ace on a king gives 12
		// and fits.
		int distance = Math.abs(CardIndex.rankOf(face) - CardIndex.rankOf(centre.get(centre.size() - 1)));
		return distance == 1 || distance == 12;
	}

	private int tableauSize(int side) {
		int size = 0;

		for (ArrayList<Card> pile : tableaus.get(side)) {
			size += pile.size();
		}

		return size;
	}

	/**
	 * Queues a task once, replacing a pending run of it
	 */
	private void schedule(Runnable task, long delay) {
		// Removing first keeps each task pending at most once, so the newest delay replaces the
		// old one.
		handler.removeCallbacks(task);
		deferred.remove(task);
		handler.postDelayed(task, delay);
	}

	/**
	 * While paused a task is kept for flushQueuedMessages instead of running
	 */
	private boolean hold(Runnable task) {
		// The task must call hold itself when it runs; flushQueuedMessages reposts what was
		// parked.
		if (paused) {
			deferred.add(task);
		}

		return paused;
	}

	private File saveFile() {
		return new File(context.getFilesDir(), SAVE_FILE);
	}

	private static String faces(ArrayList<Integer> pile) {
		StringBuilder line = new StringBuilder();

		for (Integer face : pile) {
			line.append(face).append(' ');
		}

		return line.toString().trim();
	}

	private static String[] tokens(String line) {
		line = line.trim();
		// An empty line gives no tokens, because splitting it would yield one empty string that
		// parseInt rejects.
		return line.isEmpty() ? new String[0] : line.split(" ");
	}

	/**
	 * Reads the save file, if any, as the open game; Resume lays it out.
	 */
	private void loadGame() {
		File file = saveFile();

		if (!file.exists()) {
			return;
		}

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			// Read in saveGame's order: head, the two spit piles, the two centre piles, then ten
			// tableau lines, side 0 first.
			String[] head = tokens(in.readLine());
			mode = Integer.parseInt(head[0]);
			opponent = Integer.parseInt(head[1]);
			speed = Integer.parseInt(head[2]);
			level = Integer.parseInt(head[3]);
			round = Integer.parseInt(head[4]);
			score = Long.parseLong(head[5]);
			elapsed = Long.parseLong(head[6]);

			for (ArrayList<Integer> pile : spits) {
				for (String face : tokens(in.readLine())) {
					pile.add(Integer.parseInt(face));
				}
			}

			for (ArrayList<Integer> pile : centres) {
				for (String face : tokens(in.readLine())) {
					pile.add(Integer.parseInt(face));
				}
			}

			for (ArrayList<ArrayList<Card>> side : tableaus) {
				for (ArrayList<Card> pile : side) {
					for (String face : tokens(in.readLine())) {
						// A token like "20+" is face up; the plus is stripped before parsing.
						boolean faceUp = face.endsWith("+");
						pile.add(new Card(Integer.parseInt(face.replace("+", "")), faceUp));
					}
				}
			}

			in.close();
			// The board learns the opponent now; the layout waits until flushQueuedMessages sees
			// restorePending.
			board.setMode(opponent);
			gameOpen = true;
			restorePending = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
