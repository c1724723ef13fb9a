package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import model.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Stack;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * 
 * Controls the layout of the playing board.  Manages the movement of
 * cards and other sprites.
 *
 */

public class SpitBoard extends Entity {
	/**
	 * Play mode
	 */
	private int mode = GameSettings.defaultPlayerCount;
	
	// Hit regions for dropping cards on each slot
	
	/**
	 * Hit regions for dropping player cards on tableau slots
	 */
	private RectF[] playerSlotHitRects = new RectF[5];
    
    /**
     * Hit regions for dropping opponent cards on tableau slots
     */
	private RectF[] opponentSlotHitRects = new RectF[5];
	
	/**
	 * Hit regions for player card drawing regions
	 */
	private RectF[] playerSlotDrawRects = new RectF[5];
	
	/**
	 * Hit regions for opponent card drawing regions
	 */
	private RectF[] opponentSlotDrawRects = new RectF[5];
	
    /**
     * Hit regions for dropping cards in the reserve
     */
	private RectF[] reserveHitRects = new RectF[2];
	
	/**
	 * X coordinates for player tableau slots
	 */
	private int[] playerSlotX = new int[5];
    
    /**
     * Y coordinates for player tableau slots
     */
	private int[] playerSlotY = new int[5];
	
	/**
	 * X coordinates for opponent tableau slots
	 */
	private int[] opponentSlotX = new int[5];
    
    /**
     * Y coordinates for opponent tableau slots
     */
	private int[] opponentSlotY = new int[5];
	
	/**
	 * X coordinates for reserve slots (the same for both sides)
	 */
	private int[] reserveX = new int[2];
    
    /**
     * Y coordinates for reserve slots (the same for both sides)
     */
	private int[] reserveY = new int[2];
	
	/**
	 * Sprites indicating the spit slot regions
	 */
	private DraggableSprite[] reserveCards = new DraggableSprite[2];
	
	/**
	 * Correlates cards on the board with their indices on the player tableau stacks
	 */
	private HashMap<RotatableSprite, Integer> playerCardSlots =
		    new HashMap<RotatableSprite, Integer>();
    
    /**
     * Correlates cards on the board with their indices on the opponent tableau stacks
     */
	private HashMap<RotatableSprite, Integer> opponentCardSlots =
		    new HashMap<RotatableSprite, Integer>();
	
	private TextureRegion cardBackTexture, placeholderTexture, reserveTexture, spitTexture;
	private TiledTextureRegion handTexture;
	
	/**
	 * At most one card per side is held at a time. The flags are set in liftCard and cleared in
	 * dropCard.
	 */
	private boolean playerHeld = false, opponentHeld = false;
	
	/**
	 * Used to randomize card rotations
	 */
	private Random random = new Random();
	
	// Layers
	private Entity slotLayer = new Entity(), cardLayer = new Entity(),
	    handLayer = new Entity();
	
	/**
	 * Sorting is posted to the scene so that it runs on the update thread rather than from a touch
	 * callback.
	 */
	private Runnable sortTask = new Runnable() {
		@Override
		public void run() {
			cardLayer.sortChildren();
		}
	};
	
	/**
	 * Finds visible cards based on the identifier
	 */
	private HashMap<Integer, DraggableSprite> cardByFace =
		new HashMap<Integer, DraggableSprite>(52);

	/**
	 * All face card sprites
	 */
	private HashSet<DraggableSprite> allCards = new HashSet<DraggableSprite>(52);
	
	/**
	 * These cards are currently on the board
	 */
	private HashSet<RotatableSprite> activeCards = new HashSet<RotatableSprite>(52);
	
	/**
	 * These cards are not on the board
	 */
	private LinkedList<RotatableSprite> idleCards = new LinkedList<RotatableSprite>();
	
	/**
	 * These cards will need repositioning
	 */
	private LinkedList<RotatableSprite> discardedCards = new LinkedList<RotatableSprite>();

	private Sound placeSound, drawSound, dropSound, shuffleSound, shuffle2Sound;
	
	/**
	 * The time and message texts
	 */
	private ChangeableText timeText, messageText;
	
	private Font titleFont, numberFont, smallFont;
	
	private String speedLabel, secondLabel;
	private String[] hintStrings;
	
	private ArrayList<Stack<RotatableSprite>>
		playerStacks, opponentStacks, completedStacks, handStacks;
	
	/**
	 * The animation caches are keyed by move identifiers so that repeated moves reuse and reset
	 * their modifiers instead of allocating new ones.
	 */
	private HashMap<Integer, TimedSequenceModifier> dealMoves;
	private HashMap<Integer, Animator> refillMoves;
	private ArrayList<HashMap<Integer, DelayedRotationSequence>> flipMoves;
	private HashMap<Integer, Animator> spawnMoves, revealMoves, completeMoves, transferMoves;
	/**
	 * These are keyed by duration in seconds, so calls with equal durations share entries.
	 */
	private HashMap<Float, Animator> endMoves, handOutMoves;
	
	/**
	 * Dealing deck
	 */
	private DraggableSprite drawDeck;
	
	/**
	 * Opponent's draw deck
	 */
	private DraggableSprite rightDeck;
	
	/**
	 * Visible base of the stock
	 */
	private TiledSprite stockSprite;
	
	/**
	 * Hand that animates the opponent's moves
	 */
	private TiledSprite handSprite;
	
	/**
	 * Counters and arguments for the pending animation callbacks
	 */
	private int pendingDeals, pendingFlips, pendingWinner, pendingLoser;
	
	/**
	 * Position of the dealing deck
	 */
	private int deckX, deckY;
	
	/**
	 * Position of the opponent's dealing deck
	 */
	private int handX, handY;
	
	private HashMap<Integer, TextureRegion> cardTextures;
	
	/**
	 * Text for displaying "Combo #"
	 */
	private ComboText comboText;
	
	/**
	 * Moves the hand back to the opponent's deck
	 */
	private Animator handMove;
	
	/**
	 * Creates the sprites for holding the cards
	 * @param scene Camera scene
	 * @param assetLoader Game resources
	 * @param width Board width in pixels
	 * @param height Board height in pixels
	 * @param context Asset loading context
	 */
	public SpitBoard(final Scene scene, final AssetLoader assetLoader,
			final int width, final int height, final Context context) {
		// Load sound effects
		loadSounds(assetLoader);
		
		titleFont = assetLoader.createFontFromAsset(36, Color.YELLOW, 512, 512, "Timber.ttf");
		numberFont = assetLoader.createFontFromAsset(50, Color.WHITE, 512, 512, "Timber.ttf");
		// The glyphs for digits and the colon are prepared ahead, since the time text uses only
		// these.
		numberFont.prepareLetters(new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':'});
		smallFont = assetLoader.createSizedFont(36, Color.WHITE, Typeface.ITALIC);
		
		// Get spitting speed strings
		speedLabel = context.getString(R.string.speed);
		secondLabel = context.getString(R.string.second);
		
		hintStrings = SpeedNames.getSpeedNames(context);
		
		// Set up the tableau and completed decks
		
		playerStacks = new ArrayList<Stack<RotatableSprite>>();
		opponentStacks = new ArrayList<Stack<RotatableSprite>>();
		
		for (int i = 0; i < 5; i++) {
			playerStacks.add(new Stack<RotatableSprite>());
			opponentStacks.add(new Stack<RotatableSprite>());
		}
		
		completedStacks = new ArrayList<Stack<RotatableSprite>>();
		
		for (int i = 0; i < 2; i++) {
			completedStacks.add(new Stack<RotatableSprite>());
		}
		
		handStacks = new ArrayList<Stack<RotatableSprite>>();
		
		for (int i = 0; i < 2; i++) {
			handStacks.add(new Stack<RotatableSprite>());
		}
		
		dealMoves = new HashMap<Integer, TimedSequenceModifier>();
		refillMoves = new HashMap<Integer, Animator>();
		
		flipMoves = new ArrayList<HashMap<Integer, DelayedRotationSequence>>();
		flipMoves.add(new HashMap<Integer, DelayedRotationSequence>());
		flipMoves.add(new HashMap<Integer, DelayedRotationSequence>());
		
		spawnMoves = new HashMap<Integer, Animator>();
		revealMoves = new HashMap<Integer, Animator>();
		completeMoves = new HashMap<Integer, Animator>();
		transferMoves = new HashMap<Integer, Animator>();
		handOutMoves = new HashMap<Float, Animator>();
		endMoves = new HashMap<Float, Animator>();
		
		cardTextures = assetLoader.getCardRegions();
		cardBackTexture = assetLoader.getCardBackRegion();
		placeholderTexture = assetLoader.createTextureRegion(R.drawable.placeholder);
		handTexture = assetLoader.createTiledTextureRegion(R.drawable.hand, 2);
		reserveTexture = assetLoader.createTextureRegion(R.drawable.placeholder_reserve);
		spitTexture = assetLoader.createTextureRegion(R.drawable.placeholder_spit);
		
		// Pre-allocate text for combo message
		
		comboText = new ComboText(context, 0, 0, titleFont);
		
		// This must follow the font setup, because it creates the time and message texts with
		// numberFont and smallFont.
		layoutSlots(width, height, cardBackTexture.getWidth(), cardBackTexture.getHeight());
		
		// Add layers in the appropriate order
		attachChild(slotLayer);
		// Layers draw in attach order: slots below cards, and the hand and combo text above both.
		attachChild(cardLayer);
		attachChild(handLayer);
		
		// This runs last because it needs the slot positions and the combo text built above.
		createSprites(scene);
	}

	/**
	 * Slightly randomized rotation for a side of the board
	 * @param orientation Side of the card
	 * @return Rotation in degrees
	 */
	private float rotationForSide(int orientation) {
		// jitter(c, r) draws nextInt(2r), so it returns c - r up to c + r - 1. For example,
		// jitter(180, 3) is 177..182. The range must be positive or nextInt throws
		// IllegalArgumentException. Callers pass a side index (0 or 1), not degrees.
		return jitter(orientation == 0 ? 0 : 180, 3);
	}

	/**
	 * Moves the hand to the first point and then on to the second
	 * @param ax First point X
	 * @param ay First point Y
	 * @param bx Second point X
	 * @param by Second point Y
	 * @param duration Time both animation steps take together
	 */
	private void animateHandMove(final float ax, final float ay,
			final float bx, final float by, final float duration) {
		final float cx = handSprite.getX();
		final float cy = handSprite.getY();

		Animator move1Anim, move2Anim;

        // The two halves are cached per duration, each lasting duration / 2. A new call with the
        // same duration restarts the shared modifiers from the hand's current position.
        if (!handOutMoves.containsKey(duration)) {
        	move1Anim = new Animator(duration * 0.5f, cx, ax, cy, ay);
        	handOutMoves.put(duration, move1Anim);
        } else {
        	move1Anim = handOutMoves.get(duration);
        	move1Anim.setStartPosition(cx, cy);
        	move1Anim.setEndPosition(ax, ay);
        	move1Anim.reset();
        }

        if (!endMoves.containsKey(duration)) {
        	// The hand shows tile 1 while it carries the card in the second half, and tile 0 after
        	// it arrives.
        	move2Anim = new Animator(duration * 0.5f, ax, bx, ay, by,
    			new IEntityModifierListener() {
    				@Override
    				public void onModifierStarted(IModifier<IEntity> pModifier,
    						IEntity pItem) {
    					handSprite.setCurrentTileIndex(1);
    				}
    			
    				@Override
    				public void onModifierFinished(IModifier<IEntity> pModifier,
    						IEntity pItem) {
    					handSprite.setCurrentTileIndex(0);
    				}
    			});
        	endMoves.put(duration, move2Anim);
        } else {
        	move2Anim = endMoves.get(duration);
        	move2Anim.setStartPosition(ax, ay);
        	move2Anim.setEndPosition(bx, by);
        	move2Anim.reset();
        }

		SequenceEntityModifier sequence = new SequenceEntityModifier(move1Anim, move2Anim);

		handSprite.registerEntityModifier(sequence);
	}

	/**
	 * Locates the audio resources
	 * @param assetLoader
	 */
	private void loadSounds(final AssetLoader assetLoader) {
		placeSound = assetLoader.getSound("placecard.ogg");
		drawSound = assetLoader.getSound("drawcard.ogg");
		dropSound = assetLoader.getSound("carddrop.ogg");
		shuffleSound = assetLoader.getSound("shuffle.ogg");
		shuffle2Sound = assetLoader.getSound("shuffle2.ogg");
	}
	
	/**
	 * Called when a face-down card is tapped
	 * @param scene Active scene
	 * @param card Tapped card
	 */
	private void onPileTapped(final Scene scene, final DraggableSprite card) {
        // Don't put back a card in the middle of playing another
	    int index;
	    
	    // In defaultPlayerCount mode only player card backs respond. A tap is ignored while the
	    // player is dragging a face card.
	    if (mode == GameSettings.defaultPlayerCount) {
	    	if (!playerCardSlots.containsKey(card) || playerHeld) {
				return;
			}
	    	
			index = playerCardSlots.get(card);
			// Only one card is allowed to be held		
		} else if (playerCardSlots.containsKey(card)) {
			if (playerHeld) {
				return;
			}
			
			index = playerCardSlots.get(card);
		} else if (opponentCardSlots.containsKey(card)) {
			if (opponentHeld) {
				return;
			}
			
			// Tapped slots are passed as one index: 0-4 for player slots and 5-9 for opponent
			// slots.
			index = opponentCardSlots.get(card) + 5;
		} else {
			return;
		}
        
        onStackCardTapped(index);
	}

	/**
	 * Called when a card is tapped, prepares it for dragging
	 * @param card Sprite to be dragged
	 */
	private void liftCard(final Scene scene, final DraggableSprite card) {
		if (playerCardSlots.containsKey(card)) {
			// Only one card is held at a time
			if (playerHeld) {
				// Only one card per side may be held. A second card is made undraggable instead of
				// lifted.
				card.setDraggable(false);
				return;
			}
			
			playerHeld = true;
		} else if (opponentCardSlots.containsKey(card)) {
			// Only one card is held at a time
			if (opponentHeld) {
				card.setDraggable(false);
				return;
			}
			
			opponentHeld = true;
		}
		
		card.startDragging();
		
		card.setDraggable(true);
		// The lifted card is raised above every pile. Sorting is posted to the scene so that it
		// runs on the update thread rather than from the touch callback.
		card.setZIndex(100);
		scene.postRunnable(sortTask);
		
		card.setRotation(0);
		// The card is straightened and enlarged while held. slideTopCard or the move animations
		// restore scale 1 and a jittered rotation.
		card.setScale(1.2f);
	}

	/**
	 * Called when a card is dropped, will check for connection with slot
	 * @param card Dropped sprite
	 */
	private void dropCard(final Scene scene, final DraggableSprite card) {
        if (mode == GameSettings.defaultPlayerCount &&
        		!playerCardSlots.containsKey(card)) {
            return;
		}
		
		// A card whose lift was refused never started dragging, so its release is ignored here.
		if (!card.isDragging()) {
			return;
		}
		
		card.stopDragging();
		
		/**
		 * Retrieve information to determine the location of the card
		 */
		
		if (playerCardSlots.containsKey(card)) {
			playerHeld = false;
			
			int slot = playerCardSlots.get(card);
            
            float left = card.getX(), top = card.getY();
			float width = card.getWidth(), height = card.getHeight();
			float right = left + width, bottom = top + height;
			
			// Check reserve slots
			
			for (int reserve = 0; reserve < 2; reserve++) {
				// RectF.contains with four values is true only when the whole card rectangle lies
				// inside the hit rectangle. That is why the hit rectangles are much larger than a
				// slot. The unscaled card size is used.
				if (reserveHitRects[reserve].contains(left, top, right, bottom)) {
					onReserveMove(0, slot, reserve); 
					return;
				}
			}
			
			// Check tableau slots
			
			for (int tableau = 0; tableau < 5; tableau++) {
				// A card dropped back over its own slot is not a move. The reserves are checked
				// first, so where a reserve and a tableau region overlap, the reserve wins.
				if (playerSlotHitRects[tableau].contains(left, top, right, bottom) &&
						(slot != tableau)) {
					onTableauMove(0, slot, tableau); 
					return;
				}
			}

			// Didn't make a play, just return to normal location
			slideTopCard(0, slot, 0.25f);
		} else if (opponentCardSlots.containsKey(card)) {
			opponentHeld = false;
			
			int slot = opponentCardSlots.get(card);
			
            float left = card.getX(), top = card.getY();
            float width = card.getWidth(), height = card.getHeight();
			float right = left + width, bottom = top + height;
			
			// Check reserve slots
			
			for (int reserve = 0; reserve < 2; reserve++) {
				if (reserveHitRects[reserve].contains(left, top, right, bottom)) {
					onReserveMove(1, slot, reserve); 
					return;
				}
			}
			
			// Check tableau slots
			
			for (int tableau = 0; tableau < 5; tableau++) {
				if (opponentSlotHitRects[tableau].contains(left, top, right, bottom) &&
						(slot != tableau)) {
					// Tableau moves use the same 0-9 slot numbering as taps, while reserve moves
					// above pass the unshifted slot together with the origin.
					onTableauMove(1, slot + 5, tableau + 5); 
					return;
				}
			}

			// Didn't make a play, just return to normal location
			slideTopCard(1, slot, 0.25f);
		}
	}
	
    /**
     * Generates a random value around the center depending on the set range.
     * @param center Center of a random range
     * @param range Random values will be found within this range
     * @return Random value around the center
     */
    private int jitter(int center, int range) {
        // The formula: center + random(range * 2) - range
        return center + random.nextInt(range * 2) - range;
    }
    
    /**
     * Moves the card from the active set onto the discarded list.
     * @param card
     */
    private void retireCard(RotatableSprite card) {
    	activeCards.remove(card);
    	discardedCards.add(card);
    }

    /**
     * Returns a position along the defined offset
     * @param position
     * @param offset
     * @return
     */
    private int stackOffset(int position, int offset) {
        // Each card in a pile is shifted by 0.7 px per position, truncated to an int. Offsets 1,
        // 2, 3, 4, 5 give +0, +1, +2, +2, +3, so stackOffset(100, 5) = 103.
        return position + (int)(0.7f * offset);
    }

	/**
	 * Determines the positions of the card slots
	 * @param pCameraWidth Width of the screen
	 * @param pCameraHeight Height of the screen
	 * @param slotWidth Slot and card width
	 * @param slotHeight Slot and card height
	 */
	private void layoutSlots(final int pCameraWidth, final int pCameraHeight,
			final int slotWidth, final int slotHeight) {
		// Three rows of slots share the height with four equal gaps. With H = 480 and slotHeight =
		// 90, margin = 210 / 4 = 52 after integer truncation, so the player row is at y = 338 and
		// the opponent row at y = 52.
		int margin = (pCameraHeight - slotHeight * 3) / 4;
		int padding = pCameraWidth - 10;
		
		// Spacing between the tableau slots
		
		int spaceWidth = (padding - slotWidth * 5) / 4;
		
		/* Find the area accessible for visible stacks */
		
		for (int i = 0; i < 5; i++) {
			playerSlotX[i] = 5 + i * (slotWidth + spaceWidth);
			playerSlotY[i] = pCameraHeight - margin - slotHeight;
			// The hit rectangle spans from 0.5 to 1.6 slot widths, so a card's left edge may land
			// from 0.5w left to 0.6w right of the slot. With w = 60 that is 30 px left to 36 px
			// right. Vertically the slack is ±0.6h, which is ±54 px for h = 90.
			playerSlotHitRects[i] = new RectF(playerSlotX[i] - 0.5f * slotWidth,
					playerSlotY[i] - 0.6f * slotHeight,
					playerSlotX[i] + 1.6f * slotWidth,
					playerSlotY[i] + 1.6f * slotHeight);
			
			playerSlotDrawRects[i] = new RectF(playerSlotX[i] - 0.5f * slotWidth,
				playerSlotY[i] - 0.05f * slotHeight,
				playerSlotX[i] + 1.05f * slotWidth,
				playerSlotY[i] + 1.05f * slotHeight);
			
			// The opponent row is mirrored from the right edge. With the same numbers its x values
			// are 735, 553, 371, 189, 7, so opponent slot 0 faces player slot 4.
			opponentSlotX[i] = pCameraWidth - 5 - slotWidth - i * (slotWidth + spaceWidth);
			opponentSlotY[i] = margin;
			opponentSlotHitRects[i] = new RectF(opponentSlotX[i] - 0.5f * slotWidth,
					opponentSlotY[i] - 0.6f * slotHeight,
					opponentSlotX[i] + 1.6f * slotWidth,
					opponentSlotY[i] + 1.6f * slotHeight);

			opponentSlotDrawRects[i] = new RectF(opponentSlotX[i] - 0.5f * slotWidth,
				opponentSlotY[i] - 0.05f * slotHeight,
				opponentSlotX[i] + 1.05f * slotWidth,
				opponentSlotY[i] + 1.05f * slotHeight);
		}
		
		/* Find the area accessible for completed stacks */
		
		spaceWidth = (padding - slotWidth * 4) / 3;
		
		for (int i = 0; i < 2; i++) {
			// The reserves take positions 1 and 2 of a four-slot row. With padding 790 and
			// slotWidth 60: gap = 550 / 3 = 183, x = 248 and 491. Their y is centred: (480 - 90) /
			// 2 = 195.
			reserveX[i] = 5 + (slotWidth + spaceWidth) * (i + 1);
			reserveY[i] = (int) (0.5 * (pCameraHeight - slotHeight));
			// The reserve gives more slack than a tableau slot: the card's left edge may land from
			// 0.5w left to 0.75w right, and its top within ±0.75h.
			reserveHitRects[i] = new RectF(reserveX[i] - 0.5f * slotWidth,
					reserveY[i] - 0.75f * slotHeight,
					reserveX[i] + 1.75f * slotWidth,
					reserveY[i] + 1.75f * slotHeight);
		}
		
		deckX = 15;
		deckY = (int) (playerSlotY[0] - 1.2f * slotHeight);
        
        handX = pCameraWidth - 15 - slotWidth;
        handY = (int) (opponentSlotY[0] + 1.2f * slotHeight);

		// Make the number centered
		float textY = playerSlotY[0] + slotHeight * 1.1f;
		timeText = LayoutUtil.createCenteredTextOnEntity("", 99, numberFont,
				5.0f, textY, SpitGameActivity.cameraHeight - textY,
				SpitGameActivity.cameraWidth, HorizontalAlign.CENTER, this);
		timeText.setVisible(false);
		messageText = LayoutUtil.createCenteredTextOnEntity("", 99, smallFont,
				5.0f, textY, SpitGameActivity.cameraHeight - textY,
				SpitGameActivity.cameraWidth, HorizontalAlign.CENTER, this);
		messageText.setVisible(false);
	}
	
	/**
	 * Completes the work when all dealing ends
	 */
	private void countDealStep() {
		pendingDeals--;
		
		// Make sure everything is deemed done before finishing
		if (pendingDeals <= 0) {
			onDealComplete(false);
		}
	}
	
	/**
	 * Completes the work needed after all animations finish
	 */
	private void countFlipStep() {
		pendingFlips--;
		
		// Wait until everything is finished
		
		if (pendingFlips <= 0) {
			onFlipsFinished(pendingWinner, pendingLoser);
		}
	}
	
	/**
	 * Removes all the cards from a stack
	 * @param stack Stack of cards
	 */
	private void clearStack(Stack<RotatableSprite> stack) {
		stack.clear();
	}

	/**
	 * Flips one card sprite to another using an animation
	 * @param oldCard Originally displayed sprite
	 * @param newCard New sprite to be shown
	 * @param duration Time for the flip to occur in seconds
	 * @param delay Time in seconds to wait before beginning
	 */
    private void flipCard(final Scene scene, final RotatableSprite oldCard,
    		final RotatableSprite newCard, final float duration,
    		final float delay) {
		RotationModifier rotation =
				new RotationModifier(duration * 0.5f, 0, 90,
			new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> arg0,
						IEntity arg1) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0,
						IEntity arg1) {
					// The first half turns the old card edge-on and hides it. The new card then
					// appears at -90 and turns through the second half, so the swap happens when
					// neither face is visible.
					arg1.setVisible(false);
					
					// Override previous rotation modifiers
					newCard.setRotationLocked(true);
					// The rotation is locked so that earlier rotation modifiers cannot override
					// the turn.
					newCard.setRotation(-90);
					
					RotationModifier rotation = ModifierPool.obtainRotation(0.5f * duration);
					newCard.registerEntityModifier(rotation);
					newCard.setVisible(true);
					
					cardLayer.sortChildren();
				}
            });
		
		if (delay > 0) {
			DelayModifier delayMod = ModifierPool.obtainDelay(delay);
			oldCard.registerEntityModifier(new SequenceEntityModifier(delayMod, rotation));
        } else {
            // Override previous rotation modifiers
        	oldCard.setRotationLocked(true);
        	
            oldCard.registerEntityModifier(rotation);
        }
    }

    private RotatableSprite obtainCard(final Scene scene, final float x,
    		final float y) {
        RotatableSprite newCard;
        
        // Backs are reused from the idle pool before new ones are made. A reused back keeps its
        // attachment to cardLayer.
        if (!idleCards.isEmpty()) {
        	newCard = idleCards.removeFirst();
            newCard.setZIndex(0);
            newCard.setRotationLocked(false);
            newCard.setRotation(0);
        } else {
        	// Needs to be created
        	newCard = new DraggableSprite(0, 0, cardBackTexture, null, false) {
				@Override
				public void onTouchDown() {
					// Do nothing
				}

				@Override
				public void onTouchUp() {
					onPileTapped(scene, this);
				}
        	};
        	cardLayer.attachChild(newCard);
        }
        
        // Every card returned here is invisible, so the caller must show it or flip to it.
        newCard.setPosition(x, y);
        
        // Only sprites from this method are ever added to activeCards.
        activeCards.add(newCard);
        
        // Visibility must be enabled to use
        newCard.setVisible(false);
        
        return newCard;
    }
	
	/**
	 * Retrieves the sprite for a visible card
	 * @param side Player or opponent
	 * @param faceIndex Card value
	 * @param zIndex Not used
	 * @return Sprite for the visible card
	 */
	private RotatableSprite obtainFaceCard(final Scene scene, final int side,
		    final int faceIndex, final int zIndex) {
		// There is exactly one sprite per faceIndex. Asking again returns the same sprite wherever
		// it is, so one face value cannot be shown in two places at once.
		DraggableSprite newCard = cardByFace.get(faceIndex);
		
	    // Reuse cards whenever possible
	    if (newCard != null) {
			newCard.setRotationLocked(false);
			newCard.setRotation(0);
			newCard.setScale(1.0f);
	    } else {
	    	// Load the appropriate texture
	    	newCard = new DraggableSprite(0, 0, cardTextures.get(faceIndex), null, true) {
				@Override
				public void onTouchDown() {
					liftCard(scene, this);
				}

				@Override
				public void onTouchUp() {
					dropCard(scene, this);
				}
	    	};
	    	
	    	// Create the mapping
	    	cardByFace.put(faceIndex, newCard);
	    	allCards.add(newCard);
	    	
	    	cardLayer.attachChild(newCard);
	    }
	    
	    // The side index is kept as the pointer id. The zIndex argument is not read.
	    newCard.setPointerId(side);
	    newCard.stopDragging();
	    
	    // Hide to allow animations
	    newCard.setVisible(false);
    	
	    return newCard;
	}
	
	/**
	 * Deals all the cards from both players in an animation
	 * @param playerDeck Cards of the player tableau stacks
	 * @param opponentDeck Cards of the opponent tableau stacks
	 * @param playerCompleted Card values of the player completed stack
	 * @param opponentCompleted Card values of the opponent completed stack
	 * @param playerSpare Spare cards of the player
	 * @param opponentSpare Spare cards of the opponent
	 * @param instant Perform everything without animations, when true
	 */
	public void deal(final Scene scene, final ArrayList<ArrayList<Card>> playerDeck,
			final ArrayList<ArrayList<Card>> opponentDeck,
			final ArrayList<Integer> playerCompleted,
			final ArrayList<Integer> opponentCompleted,
			final ArrayList<Integer> playerSpare,
			final ArrayList<Integer> opponentSpare,
			final boolean instant) {
		Iterator<ArrayList<Card>> startStacks;
		
		Card card;
		RotatableSprite newCard;
		int index, x, y;
		
		// The right deck is touchable only in initialLevel mode. disableTouch removes both decks.
		scene.registerTouchArea(drawDeck);
		
		if (mode == GameSettings.initialLevel) {
		    scene.registerTouchArea(rightDeck);
		}

		// Wipe the previous touch areas
		playerCardSlots.clear();
		opponentCardSlots.clear();
		
		// The drop sound is played on a loop of 4 while the cards are dealt.
		if (AssetLoader.soundEnabled) {
		    dropSound.setLooping(true);
		    dropSound.setLoopCount(4);
		    dropSound.play();
		}
		
		// Set up the hands and tableaus

		int[] sides = new int[]{0, 1};
		
		// Visual aide for seeing the hands
		
		if (handStacks.get(0).empty() &&
				handStacks.get(1).empty()) {
			for (int side: sides) {
				if (side == 0) {
					x = deckX;
					y = deckY;

	        	    startStacks = playerDeck.iterator();
	    
	        	    index = playerSpare.size();
				} else {
					x = handX;
					y = handY;

	        	    startStacks = opponentDeck.iterator();
	    
	        	    index = opponentSpare.size();
				}
        	    
        	    while (startStacks.hasNext()) {
        	    	index += startStacks.next().size();
        	    }
        	    
        	    // The hand pile is built only when both hand piles are empty. It holds the spares
        	    // plus every tableau card of that side. Card i is stacked at offset i + 1 with
        	    // z-index i.
        	    for (int i = 0; i < index; i++) {
        			newCard = obtainCard(scene,
        					stackOffset(x, i + 1),
        					stackOffset(y, i + 1));
        			
        			newCard.setZIndex(i);

        			if (side == 1) {
        				newCard.setRotation(180);
        			}
        			
        			newCard.setVisible(true);
        			
        			handStacks.get(side).push(newCard);
        	    }
			}
		}
		
        // One finished move is expected per tableau card of both sides. countDealStep calls
        // onDealComplete(false) when this count reaches zero. When the deal is instant no move is
        // registered and onDealComplete(true) is called directly instead.
        pendingDeals = 0;

        startStacks = playerDeck.iterator();
        
        while (startStacks.hasNext()) {
        	pendingDeals += startStacks.next().size();
        }
        
        startStacks = opponentDeck.iterator();
               
        while (startStacks.hasNext()) {
            pendingDeals += startStacks.next().size();
        }
        
        int listIndex = 0;
        int dealtZIndex;
        
        // Meat of the card dealing task, where actual transfers are done
		for (int slot = 0; slot < 5; slot++) {
		    for (int side: sides) {
		    	ArrayList<Card> stack;
		    	Stack<RotatableSprite> targetStack, handStack;
		    	int[] targetX, targetY;
		    	
		    	if (side == 0) {
		    		stack = playerDeck.get(slot);
		    		targetX = playerSlotX;
		    		targetY = playerSlotY;
		    		targetStack = playerStacks.get(slot);
		    	} else {
		    		stack = opponentDeck.get(slot);
		    		targetX = opponentSlotX;
		    		targetY = opponentSlotY;
		    		targetStack = opponentStacks.get(slot);
		    	}
		    	
		    	handStack = handStacks.get(side);
		    	
		    	for (int block = 0; block < stack.size(); block++) {
		            card = stack.get(block);
		            // One back is popped from the hand pile for each tableau card. The pile must
		            // hold at least that many cards, or Stack.pop throws EmptyStackException. The
		            // spare cards stay in the pile.
		            newCard = handStack.pop();
		            
                    x = stackOffset(targetX[slot], block + 1);
                    y = stackOffset(targetY[slot], block + 1);
		            
		            // Original position of the card
		            float startX = newCard.getX();
		            float startY = newCard.getY();
	
		            // Get the index for doing the animation
		            dealtZIndex = 52 + block;
		            // Dealt cards get z-index 52 + block (52, 53, ...). This keeps them above the
		            // card backs still in the hand piles, whose z-indices start at 0.
		            if (instant) {
		            	newCard.setPosition(x, y);
		            	// Set the z-index to allow clicking
		            	newCard.setZIndex(dealtZIndex);
		            } else {
		            	// Deal moves are cached by listIndex, which counts only animated cards
		            	// across the whole deal. The delay of 0.25 s per block is fixed when an
		            	// entry is built, so an entry built for another block is built again;
		            	// reuse only updates the start and end points.
		            	TimedSequenceModifier innerMove;
		            	newCard.setUserData(dealtZIndex);

		            	// Animation finalization
		            	if (!dealMoves.containsKey(listIndex)
		            			|| dealMoves.get(listIndex).getDelay() != 0.25f * block) {
		            		// Do cleanup for the finish of all the card animations
				            Animator moveAnim = new Animator(0.5f, startX, x, startY, y,
				            		new IEntityModifierListener() {
				        		        @Override
				        		        public void onModifierStarted(IModifier<IEntity> pModifier,
				        		        		IEntity pItem) {
						    		    	// Only get processed at the beginning
						    		    	Integer zIndex = (Integer) pItem.getUserData();
						    		    	pItem.setZIndex(zIndex);
						    		    	cardLayer.sortChildren();
				        		        }
				        		        
					        			@Override
						        		public void onModifierFinished(IModifier<IEntity> pModifier,
										        IEntity pItem) {
					        				// Ask if dealing is done
					        				countDealStep();
						        		}
					    		    });
				            
				            // The card for block b starts moving at 0.25b s and lands 0.5 s later.
				            // The face flip below is delayed by 0.5 + 0.25b s, so it starts
				            // exactly on landing: block 2 moves from 0.5 to 1.0 s and flips from
				            // 1.0 to 1.25 s.
				            DelayModifier delay = new DelayModifier(0.25f * block);
				            
							innerMove = new TimedSequenceModifier(delay, moveAnim);
							dealMoves.put(listIndex, innerMove);
		            	} else {
		            		// Reuse the existing animation
		            		innerMove = dealMoves.get(listIndex);
		            		
		            		innerMove.setStartPosition(startX, startY);
		            		innerMove.setEndPosition(x, y);
		            		innerMove.reset();
		            	}
		            	
			            newCard.registerEntityModifier(innerMove);
			            
			            listIndex++;
		            }
		            
		            // Face-up cards are swapped for their face sprite
		            if (card.faceUp) {
		            	RotatableSprite replacement =
		            			obtainFaceCard(scene, side, card.faceIndex, slot);
		            	
		            	replacement.setPosition(x, y);
		            	replacement.setZIndex(dealtZIndex);
		            	
		            	if (side == 1) {
		            		replacement.setRotation(180);
		            	}
		            	
		            	targetStack.push(replacement);
		            	
			            // Opponent cards are tracked and made touchable only when mode equals
			            // GameSettings.initialLevel, so in defaultPlayerCount mode opponent
			            // sprites never respond to touch.
			            if (side == 0) {
                            playerCardSlots.put(replacement, slot);
	            		    scene.registerTouchArea(replacement);
		            	} else if (side == 1 &&
		            			mode == GameSettings.initialLevel) {
		            		opponentCardSlots.put(replacement, slot);
	            		    scene.registerTouchArea(replacement); 
		            	}

		            	if (instant) {
		            		newCard.setVisible(false);
		            		replacement.setVisible(true);
		            	} else {
		            		flipCard(scene, newCard, replacement, 0.25f,
                                    0.5f + block * 0.25f);
		            	}
		            	
		            	// Dispose of the dealt card
		            	retireCard(newCard);
		            } else {
		            	targetStack.push(newCard);
			            
			            if (side == 0) {
                            playerCardSlots.put(newCard, slot);
		            	} else if (side == 1 &&
		            			mode == GameSettings.initialLevel) {
		            		opponentCardSlots.put(newCard, slot);
		            	}
		            	
			            // A face-down card gets a touch area only when it is the top of its slot.
			            if (block == stack.size() - 1) {
	            		    scene.registerTouchArea(newCard);
			            }
		            }
		    	}
		    }
		}
		
		// Fill the completed piles
		
        fillCompleted(scene, 0, playerCompleted);
        fillCompleted(scene, 1, opponentCompleted);
        
        // Bypass the animations
        if (instant) {
        	// Turn off the hand, if needed
        	if (mode == GameSettings.initialLevel) {
                handSprite.setVisible(false); 
        	}
        	
        	onDealComplete(true);
        	
        	scene.postRunnable(sortTask);
        }
	}
	
	/**
	 * Creates the sprites used on the board
	 * @param scene Camera scene
	 */
	public void createSprites(final Scene scene) {
		// Register the hand
		handSprite = new TiledSprite(200, 200, handTexture);
        handSprite.setRotation(180);

        // Aligned with the opponent's draw deck
	    if (mode == GameSettings.initialLevel) {
            handSprite.setPosition(handX, handY);
            // Turn it off
	        handSprite.setVisible(false);
	    }
        
	    handLayer.attachChild(handSprite);
		
		// Place the slot cards
		for (int i = 0; i < 5; i++) {
			Sprite playerSprite = new Sprite(playerSlotX[i], playerSlotY[i],
					placeholderTexture);
			Sprite opponentSprite = new Sprite(opponentSlotX[i], opponentSlotY[i],
					placeholderTexture);
			opponentSprite.setRotation(180);
			
			slotLayer.attachChild(playerSprite);
			slotLayer.attachChild(opponentSprite);
		}
		
		// Create the receivers for the spit cards
		for (int i = 0; i < 2; i++) {
			Sprite spitSprite = new Sprite(reserveX[i] + 1, reserveY[i] + 1, spitTexture);

			// Only the opponent-side reserve marker is turned around.
			if (i == COMPLETED_DECK_INDEX) {
				spitSprite.setRotation(180);
			}
			
			slotLayer.attachChild(spitSprite);
		}
		
		drawDeck = new DraggableSprite(deckX, deckY, reserveTexture, null, false) {
			@Override
			public void onTouchDown() {
				// Left blank
			}

			@Override
			public void onTouchUp() {
				// Deck taps are ignored while the player holds a card.
				if (!playerHeld) {
					onDeckTapped(0);
				}
			}
		};
		
		rightDeck = new DraggableSprite(handX, handY, reserveTexture, null, false) {
			@Override
			public void onTouchDown() {
				// Left blank
			}

			@Override
			public void onTouchUp() {
				// The right deck responds only in initialLevel mode and while the opponent holds
				// no card.
				if (mode == GameSettings.initialLevel && !opponentHeld) {
					onDeckTapped(1);
				}
			}
		};
		rightDeck.setRotation(180);
		
		slotLayer.attachChild(drawDeck);
		slotLayer.attachChild(rightDeck);

		// The visible part of the deck on top of the reserve below it
		stockSprite = new TiledSprite(deckX, deckY, handTexture.clone());
		// The stock sprite uses a cloned region because a TiledSprite's tile index lives in its
		// TiledTextureRegion; sharing one would make the stock and the hand change tiles together.
		stockSprite.setVisible(false);
		handLayer.attachChild(stockSprite);

		// Set up the reserve slots
		for (int i = 0; i < 2; i++) {
			final int slotIndex = i;

			reserveCards[slotIndex] =
					new DraggableSprite(reserveX[slotIndex], reserveY[slotIndex],
		    			cardBackTexture, null, false) {
				@Override
				public void onTouchDown() {
					// Do nothing
				}
		
				@Override
				public void onTouchUp() {
					// Both reserves stop responding after one tap, so only one choice counts.
					onReserveTapped(slotIndex);
					
					for (int j = 0; j < 2; j++) {
						scene.unregisterTouchArea(reserveCards[j]);
					}
				}
			};
			
			// The reserve cards stay invisible and serve only as touch areas.
			reserveCards[i].setVisible(false);
		}
		
		// Add the combo text
		comboText.setPosition(25, opponentSlotY[0] + placeholderTexture.getHeight() + 10);
		handLayer.attachChild(comboText);
	}

	/**
	 * Moves the top card from one slot to another
	 * @param origin Player or opponent
	 * @param from Initial tableau slot to remove
	 * @param destination Tableau slot to receive
	 * @param duration Time to take in seconds
	 */
	public void moveTopCard(final Scene scene, final int origin, final int from,
			final int destination, final float duration) {
		Stack<RotatableSprite> fromStack, toStack;
		
		int tox, toy;

	    if (origin == 0) {
	    	fromStack = playerStacks.get(from);
	    	toStack = playerStacks.get(destination);
	    	
	    	tox = playerSlotX[destination];
	    	toy = playerSlotY[destination];
	    } else {
	    	fromStack = opponentStacks.get(from);
	    	toStack = opponentStacks.get(destination);
	    	
	    	tox = opponentSlotX[destination];
	    	toy = opponentSlotY[destination];
	    }
	    
	    // Used to identify the move
	    int moveID = origin * 10000 + from * 1000 + destination * 100 + fromStack.size();
	    
	    RotatableSprite movingCard = fromStack.pop();
	    
	    // In defaultPlayerCount mode the hand reaches the card in duration / 2. The card then
	    // waits duration / 2 and moves over the remaining half, alongside the hand.
	    if (mode == GameSettings.defaultPlayerCount &&
	    		origin == 1) {
		    animateHandMove(movingCard.getX(), movingCard.getY(),
		    		tox, toy, duration);
	    }
	    
	    // Used to reset the position and appearance
	    movingCard.setUserData(new int[]{toStack.size() + 52, origin});
	    
    	Animator moveAnim;

	    if (!transferMoves.containsKey(moveID)) {
	    	// Create new Animator for the move
	    	
	    	moveAnim = new Animator(duration * 0.5f,
	    		movingCard.getX(), tox, movingCard.getY(),
	    		toy, new IEntityModifierListener() {
		        		public void onModifierStarted(IModifier<IEntity> pModifier,
		        				IEntity card) {
			    	    	int[] placement = (int[]) card.getUserData();
			    	        
			    	    	// An opponent card is enlarged and turned to exactly 180 while moving.
			    	    	if (placement[1] == 1) {
			    	    		card.setScale(1.2f);
			    				card.setRotation(180);
			    	    	}
			    	    	
			    	    	// Make sure the card appears on top of the others
		    	    		card.setZIndex(100);
		    	    		cardLayer.sortChildren();
		        		}
	
		        		@Override
	    				public void onModifierFinished(IModifier<IEntity> pModifier,
	    						IEntity card) {
	        	    		
		        	    	int[] placement = (int[]) card.getUserData();
		        	    	int targetIndex = placement[0];
		        	    	int targetOrigin = placement[1];

	    			    	// Place it on the targeted deck
	        	    		card.setZIndex(targetIndex);
	        	    		cardLayer.sortChildren();
	        	            card.setScale(1.0f);
	        	            card.setRotation(rotationForSide(targetOrigin));
		        	        
		        	    	// Here the landing hook fires for every opponent move, whereas
		        	    	// slideTopCard fires it only in defaultPlayerCount mode.
		        	    	if (targetOrigin == 1) {
				    	    	onOpponentCardLanded();
			    			}
	    				}
			    	});
	    	transferMoves.put(moveID, moveAnim);
	    } else {
	    	// Reuse existing Modifier
	    	moveAnim = transferMoves.get(moveID);
	    	
	    	moveAnim.setStartPosition(movingCard.getX(), movingCard.getY());
	    	moveAnim.setEndPosition(tox, toy);
	    	moveAnim.reset();
	    }
    	
	    if (origin == 0) {
			movingCard.registerEntityModifier(moveAnim);

            // Permit more touches as needed
            
			if (!fromStack.empty()) {
				// Only the top card of a slot is touchable. The new top of the source is enabled,
				// and the old top of the destination is disabled before the moved card is pushed
				// on it.
				scene.registerTouchArea(fromStack.peek());
		    }
			
			if (!toStack.empty()) {
				scene.unregisterTouchArea(toStack.peek());
			}
			
			playerCardSlots.put(movingCard, destination);
		} else if (mode == GameSettings.initialLevel &&
				origin == 1) {
			movingCard.registerEntityModifier(moveAnim);

            // Permit more touches as needed
            
			if (!fromStack.empty()) {
				scene.registerTouchArea(fromStack.peek());
		    }
			
			if (!toStack.empty()) {
				scene.unregisterTouchArea(toStack.peek());
			}

			opponentCardSlots.put(movingCard, destination);
		} else {
	        // Apart from player moves and opponent moves in initialLevel mode, which start at
	        // once, the card waits half the duration before moving.
	        DelayModifier delay = DelayModifierPool.obtain(0.5f * duration);
	        movingCard.registerEntityModifier(new SequenceEntityModifier(delay, moveAnim));
		}

		toStack.push(movingCard);
		
		if (AssetLoader.soundEnabled) {
			placeSound.play();
		}
	}

	/**
	 * Method to perform the animation when a tableau card goes to a completed stack
	 * @param scene Scene of the current screen
	 * @param tableauSlot Tableau slot where the card originated
	 * @param completedSlot Number of completed stack to place the card
     * @param duration Number of seconds to take to complete the animation
	 * @param combo The number of cards added in this move
	 */
	public void moveToCompleted(final Scene scene, final int origin,
			final int tableauSlot, final int completedSlot,
			final float duration, final int combo) {
	    Stack<RotatableSprite> sourceStack =
	      (origin == 0) ? playerStacks.get(tableauSlot) :
	          opponentStacks.get(tableauSlot);

	    // Used to identify the move
	    int moveID = origin * 10000 + tableauSlot * 1000 + completedSlot * 100 +
	    	sourceStack.size();

	    // Take card away from stack
        RotatableSprite currentCard = sourceStack.pop();

        // The offset uses the pile size after the push, while the z-index in the user data uses
        // the size before it. A pile of 4 places the card at offset 5 with z-index 4.
        int cardIndex = completedStacks.get(completedSlot).size() + 1;
        
        // Do an animation to move the card on the slot
        float cardX = stackOffset(reserveX[completedSlot], cardIndex);
        float cardY = stackOffset(reserveY[completedSlot], cardIndex);

        currentCard.setUserData(new int[]{completedStacks.get(completedSlot).size(),
        		origin});

		Animator moveAnim;
        
        if (!completeMoves.containsKey(moveID)) {
			// Create new Animator for the move
        	
			moveAnim = new Animator(duration, currentCard.getX(), cardX,
				currentCard.getY(), cardY, new IEntityModifierListener() {
		        		public void onModifierStarted(IModifier<IEntity> pModifier,
		        				IEntity pItem) {
		        				// Left empty
		        		}
		        		
		        		@Override
	    				public void onModifierFinished(IModifier<IEntity> pModifier,
	    						IEntity card) {
					        // Fix the sprite to default settings
					        int[] userData = (int[]) card.getUserData();
	        	    		
	        	    		card.setZIndex(userData[0]);
	        	            card.setScale(1.0f);
	        	            card.setRotation(rotationForSide(userData[1]));
	        	    		cardLayer.sortChildren();
		        			
	        	    		if (userData[1] == 1) {
					    	    onOpponentCardLanded();
		        			}
	    				}
			    	});
			completeMoves.put(moveID, moveAnim);
        } else {
        	// Modify existing Modifier
        	moveAnim = completeMoves.get(moveID);
        	
        	moveAnim.setStartPosition(currentCard.getX(), currentCard.getY());
        	moveAnim.setEndPosition(cardX, cardY);
        	moveAnim.reset();
        }
        
        // The card waits one full duration and then moves for another, so 0.3 s takes 0.6 s in
        // all.
        DelayModifier delay = DelayModifierPool.obtain(duration);
        currentCard.registerEntityModifier(new SequenceEntityModifier(delay, moveAnim));

        // Permit more taps as needed

        completedStacks.get(completedSlot).push(currentCard);
        
	    if (origin == 0) {
			scene.unregisterTouchArea(currentCard);

			if (!sourceStack.empty()) {
				scene.registerTouchArea(sourceStack.peek());
		    }
	        
            playerCardSlots.remove(currentCard);
		} else if (mode == GameSettings.initialLevel) {
			scene.unregisterTouchArea(currentCard);
			
			if (!sourceStack.empty()) {
				scene.registerTouchArea(sourceStack.peek());
		    }

	        opponentCardSlots.remove(currentCard);
		}
	    
        if (AssetLoader.soundEnabled) {
        	placeSound.play();
        }
        
        // Notify of a combo
        if (origin == 0 && combo > 1) {
        	// Combos are shown only for the player and only for more than one card.
        	comboText.showCombo(combo);
        }
	}

	public void onTableauMove(final int origin, final int source, final int destination) {
		throw null;
	}

	public void onReserveMove(final int origin, final int source, final int destination) {
		throw null;
	}

	public void onStackCardTapped(final int tableau) {
		throw null;
	}
	
	/**
	 * Called when the opponent's card lands
	 */
	public void onOpponentCardLanded() {
		// nothing
	}

	public void onHandMoveFinished() {
		throw null;
	}

	public void onFlipsFinished(int winner, int loser) {
		throw null;
	}

	/**
	 * On shuffled, perform whatever needs to be done next (hook)
	 * @param instant If true, the action did not do any animations
	 */
	public void onDealComplete(final boolean instant) {
		throw null;
	}
	
	public void onReserveTapped(final int completedIndex) {
		throw null;
	}
	
	public void onDeckTapped(final int side) {
		throw null;
	}
	
	/**
	 * Moves the hand to its original position
	 */
	public void resetHand() {
		// The hand is placed for the current mode; setMode alone does not move it.
		if (mode == GameSettings.defaultPlayerCount) {
			handSprite.setPosition(200, 200);
			handSprite.setVisible(true);
		} else {
			handSprite.setPosition(handX, handY);
			handSprite.setVisible(false);
		}
	}
	
	/**
	 * Reconfigures visibility of top deck card and moves it to the appropriate slot
	 * @param side Player or opponent
	 * @param tableauSlot Tableau slot to go to
     * @param duration The number of seconds the animation takes to complete
	 */
	public void slideTopCard(final int side, final int tableauSlot,
			final float duration) {
	    Stack<RotatableSprite> sourceStack;
	    
	    int cardX, cardY;

	    if (side == 0) {
	    	// Act on the player deck

	    	sourceStack = playerStacks.get(tableauSlot);
	    	
	    	cardX = playerSlotX[tableauSlot];
	    	cardY = playerSlotY[tableauSlot];
	    } else {
            // Act on the opponent deck

	    	sourceStack = opponentStacks.get(tableauSlot);	    	
	    	
	    	cardX = opponentSlotX[tableauSlot];
	    	cardY = opponentSlotY[tableauSlot];
	    }

		// The card is only peeked, never popped; it slides back to its own slot.
		RotatableSprite currentCard = sourceStack.peek();
	    
	    if (mode == GameSettings.defaultPlayerCount &&
	    		side == 1) {
	    	// Motion hand from touch point to next tap
	        MoveModifier handMove = new MoveModifier(duration, currentCard.getX(),
	        		cardX, currentCard.getY(), cardY, new IEntityModifierListener() {
			    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

		        @Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					handSprite.setCurrentTileIndex(0);
				}
		    });
		    handSprite.registerEntityModifier(handMove);
	    }
	    
	    // The z-index is computed with the card still in the stack: a stack of 3 gives 55.
	    final int zIndex = sourceStack.size() + 52;
 
	    MoveModifier cardMove = new MoveModifier(duration, currentCard.getX(),
	    		cardX, currentCard.getY(), cardY, new IEntityModifierListener() {
	            @Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {}

	            @Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
		            pItem.setScale(1.0f);
		            pItem.setRotation(rotationForSide(side));
		            pItem.setZIndex(zIndex);
		            cardLayer.sortChildren();
		            
		            if (mode == GameSettings.defaultPlayerCount &&
		            		side == 1) {
		            	onOpponentCardLanded();
		            }
				}
        });
        
        currentCard.registerEntityModifier(cardMove);

        if (AssetLoader.soundEnabled) {
        	placeSound.play();
        }
	}

	/**
	 * Switches out the placeholder card with the actual card in a flip animation
	 * @param scene Scene for registering touches
	 * @param origin Player deck or opponent deck
	 * @param faceIndex Identifier for the card value
	 * @param tableauSlot Index in the deck array where the card is placed
     * @param duration The amount of seconds for the flip animation
	 */
	public void replaceTopCard(final Scene scene, final int origin, final int faceIndex,
			final int tableauSlot, final float duration) {
		Stack<RotatableSprite> sourceStack;
		
		if (origin == 0) {
			sourceStack = playerStacks.get(tableauSlot);
		} else {
			sourceStack = opponentStacks.get(tableauSlot);
		}
		
		// The back is swapped for the face sprite in the same slot, so the stack size is
		// unchanged.
		RotatableSprite backCard = sourceStack.pop();
		
		if (origin == 0) {
    		// Disable clicking for the back
			playerCardSlots.remove(backCard);
    		scene.unregisterTouchArea(backCard);
		} else if (mode == GameSettings.initialLevel) {
    		// Disable clicking for the back
			opponentCardSlots.remove(backCard);
    		scene.unregisterTouchArea(backCard);
        }

		// Position, rotation and z-index are copied so that the flip happens in place.
		final RotatableSprite faceCard = obtainFaceCard(scene, origin, faceIndex, tableauSlot);
		faceCard.setPosition(backCard);
		faceCard.setRotation(backCard.getRotation());
		faceCard.setZIndex(backCard.getZIndex());
		sourceStack.push(faceCard);

		float delayTime = 0;
		
        // Register the card
        if (origin == 0) {
            playerCardSlots.put(faceCard, tableauSlot);
    		// Enable clicking for the face card
    		scene.registerTouchArea(faceCard);
		} else if (origin != 1 || mode != GameSettings.initialLevel) {
		    // This branch is reached for a non-player origin unless it is origin 1 in initialLevel
		    // mode. The hand traces the flip, and the flip waits until both halves of the hand
		    // move have ended.
		    float x = faceCard.getX();
		    float y = faceCard.getY();
		    
		    // Follow the flip through with the hand's movement
		    animateHandMove(x, y, x, y, duration);
			// With duration 0.4 the hand moves for 0.2 + 0.2 s and the flip runs from 0.4 to 0.6
			// s.
			delayTime = duration;
		} else {
            opponentCardSlots.put(faceCard, tableauSlot);
    		// Enable clicking for the face card
    		scene.registerTouchArea(faceCard);
        }
		
        // Flip the card to its faceup position
		flipCard(scene, backCard, faceCard, duration * 0.5f, delayTime);
		
    	// Get rid of the placeholder card
		retireCard(backCard);
		
        if (AssetLoader.soundEnabled) {
            // deal and collectCards leave this sound looping, so looping is turned off before the
            // single play.
            dropSound.setLooping(false);
            dropSound.play();
        }
	}
	
	public void showTime(final Long time) {
		messageText.setVisible(false);
		timeText.setVisible(true);
		timeText.setText(LayoutUtil.formatTime(time));
		// The text is re-centred after each change because its width changes.
		LayoutUtil.alignHorizontally(timeText, 5, SpitGameActivity.cameraWidth - 10, HorizontalAlign.CENTER);
	}
	
	public void showMessage(final String message) {
		messageText.setVisible(true);
		timeText.setVisible(false);
		messageText.setText(message);
		LayoutUtil.alignHorizontally(messageText, 5, SpitGameActivity.cameraWidth - 10, HorizontalAlign.CENTER);
	}

	/**
	 * Sets the play mode
	 * @param newMode New mode
	 */
	public void setMode(final int newMode) {
		mode = newMode;
	}

    /**
	 * Disables touch on the tableau top cards and enables the reserve slots.
	 * @param scene Game scene
	 */
	public void enableTouch(final Scene scene, final int after) {
		Iterator<Stack<RotatableSprite>> slots = playerStacks.iterator();
		
		while (slots.hasNext()) {
			RotatableSprite sprite = null;
			Stack<RotatableSprite> stack = slots.next();

			if (!stack.isEmpty()) {
				sprite = stack.peek();
			}

			if (sprite != null) {
				scene.unregisterTouchArea(sprite);
			}
		}
		
		slots = opponentStacks.iterator();
		
		while (slots.hasNext()) {
			RotatableSprite sprite = null;
			Stack<RotatableSprite> stack = slots.next();

			if (!stack.isEmpty()) {
				sprite = stack.peek();
			}

			if (sprite != null) {
				scene.unregisterTouchArea(sprite);
			}
		}
		
		// After the tableau tops are disabled, only the reserves respond.
		scene.registerTouchArea(reserveCards[0]);
		scene.registerTouchArea(reserveCards[1]);
	}

	/**
	 * Shows the placeholder card before the shuffle ends
	 * @param side Player or opponent
	 * @param duration The amount of seconds for the animation
	 */
	public void showHand(final int side, final float duration) {
		if (side == 0) {
			stockSprite.setVisible(true);
		} else if (mode == GameSettings.initialLevel) {
			handSprite.setPosition(handX, handY);
	        handSprite.setVisible(true);
		} else {
		    final float startX = handSprite.getX();
		    final float startY = handSprite.getY();
		    
		    // The modifier is built once, so only the first call's duration is used; later calls
		    // update just the start and end points. clearMoves drops it so that the next call
		    // rebuilds it.
		    if (handMove == null) {
		        handMove = new Animator(duration, startX, handX, startY, handY, new IEntityModifierListener() {
	                @Override
	                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
	                
	                @Override
	                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
	                    ((TiledSprite) pItem).setCurrentTileIndex(0);
	                    onHandMoveFinished();
	                }
	            });
		    } else {
		        handMove.setStartPosition(startX, startY);
		        handMove.setEndPosition(handX, handY);
		        handMove.reset();
		    }
		    
		    handSprite.registerEntityModifier(handMove);
		}
	}

	/**
	 * Fills up both sides of the completed array of cards using animations
	 * @param scene Scene
	 * @param playerSpit Player spit card value
	 * @param opponentSpit Opponent spit card value
	 */
	public void completeStacks(final Scene scene, final int playerSpit,
			final int opponentSpit) {
		final int[] spits = new int[]{playerSpit, opponentSpit};
		
		// Cycle through both sides
		for (int side = 0; side < 2; side++) {
			// A spit value of -1 means that side gets no card.
			if (spits[side] != -1) {
	    	    // Key: side * 100 + completed pile size, so side 1 with 4 cards gives 104.
	    	    int moveID = side * 100 + completedStacks.get(side).size();

				RotatableSprite placeholder;
				
				int index = completedStacks.get(side).size();
				
				index++;

				// Each side that gets a card needs at least one back left in its hand pile.
				placeholder = handStacks.get(side).pop();
				
				placeholder.setZIndex(100);

				float startX = placeholder.getX();
				float startY = placeholder.getY();
				float endX = stackOffset(reserveX[side], index);
				float endY = stackOffset(reserveY[side], index);
		
				Animator animator;
				
				if (!spawnMoves.containsKey(moveID)) {
					animator = new Animator(0.25f, startX, endX, startY, endY);
					spawnMoves.put(moveID, animator);
				} else {
					animator = spawnMoves.get(moveID);
					animator.setStartPosition(startX, startY);
					animator.setEndPosition(endX, endY);
					animator.reset();
				}
				
		        placeholder.registerEntityModifier(animator);

		        RotatableSprite realCard = obtainFaceCard(scene, side, spits[side], 0);
		        realCard.setPosition(endX, endY);
		        // The face card stays hidden until the flip. The flip's 0.25 s delay equals the
		        // 0.25 s slide, so the card turns over as the back lands.
		        realCard.setZIndex(completedStacks.get(side).size());
		    	realCard.setRotation((side == 1) ? 180 : 0);
		    	
		        // Flip the card to its faceup position
		        flipCard(scene, placeholder, realCard, 0.25f, 0.25f);

			    // Remove the placeholder
			    retireCard(placeholder);

		    	completedStacks.get(side).push(realCard);
			}
	    }
		
		scene.postRunnable(sortTask);
		
		stockSprite.setVisible(false);
		
		if (mode == GameSettings.initialLevel) {
		    handSprite.setVisible(false);
		}
        
        if (AssetLoader.soundEnabled) {
        	drawSound.play();
        }
	}

	/**
	 * Hides the hand sprite of the given deck
	 * @param side Player or opponent
	 */
	public void hideHand(final int side) {
		// Side 0 hides the stock sprite. The other side hides the hand only in initialLevel mode.
		if (side != 0) {
			if (mode == GameSettings.initialLevel) {
			    handSprite.setVisible(false);
			}
			
			return;
		}
		
		stockSprite.setVisible(false);
	}

	/**
	 * Places the given cards on a completed stack without animations
	 * @param scene
	 * @param side Player or opponent
	 * @param cards Card values to place
	 */
	public void fillCompleted(final Scene scene, final int side,
			final ArrayList<Integer> cards) {
		int counter = 0, index;

		for (Integer spitCard: cards) {
			index = completedStacks.get(side).size() + 1;
			
			// Place the card
			RotatableSprite replacement = obtainFaceCard(scene, side,
					spitCard, side);
	    
		    replacement.setPosition(stackOffset(reserveX[side], index), stackOffset(reserveY[side], index));
		    replacement.setRotation(side == 1 ? jitter(180, 3) : jitter(0, 3));
		    // The z-index restarts at 0 on every call, while the offset continues from the pile's
		    // current size.
		    replacement.setZIndex(counter);

		    // Keep track
	    	completedStacks.get(side).push(replacement);
	    	
	    	replacement.setVisible(true);
	    	
	    	counter++;
		}
	}
	
	/**
	 * Slides a card from the tableau onto the completed portion
	 * @param scene
	 * @param origin Player or opponent deck
	 * @param tableauSlot Position in the tableau from which the card comes
	 * @param completedDeck Position in the deck where the card will be placed
     * @param duration The duration in seconds for the animation
	 */
	public void revealCard(final Scene scene, final int origin,
			final int tableauSlot, final int completedDeck, final float duration) {
	    Stack<RotatableSprite> fromStack = (origin == 0) ?
	    		playerStacks.get(tableauSlot) : opponentStacks.get(tableauSlot);
	    RotatableSprite currentCard = fromStack.peek();
	    
    	// Get the movement ready
	    int moveID = origin * 10000 + tableauSlot * 1000 +
	    		completedDeck * 100 + fromStack.size();
        int index = fromStack.size() + 1;
	    int cardX = stackOffset(reserveX[completedDeck], index);
	    int cardY = stackOffset(reserveY[completedDeck], index);

        Animator moveAnim;
        
        // The user data is packed as [tableau slot, completed deck, origin]. The start listener
        // reads index 2 and the finish listener reads indexes 0 and 1.
        currentCard.setUserData(new int[]{tableauSlot, completedDeck, origin});
        
        if (!revealMoves.containsKey(moveID)) {
			moveAnim = new Animator(duration * 0.5f, currentCard.getX(), cardX,
				currentCard.getY(), cardY, new IEntityModifierListener() {
		        		public void onModifierStarted(IModifier<IEntity> pModifier,
		        				IEntity pItem) {
					    	// Only get processed at the beginning
		    	            pItem.setScale(1.2f);
				    	    int orientation = ((int[]) pItem.getUserData())[2];
				    	    pItem.setRotation(((orientation == 0) ? 0 : 180));
				    	    pItem.setZIndex(100);
				    	    cardLayer.sortChildren();
		        		}
		        		
					        @Override
		    				public void onModifierFinished(IModifier<IEntity> pModifier,
		    						IEntity pItem) {
					    	    int[] packedData = (int[]) pItem.getUserData();
					    	    int tableauIndex = packedData[0];
					    	    int completedIndex = packedData[1];
					    	    // The finish is always reported with origin 1, whatever origin was
					    	    // packed.
					    	    onReserveMove(1, tableauIndex, completedIndex);
		    				}
				    	});
			revealMoves.put(moveID, moveAnim);
        } else {
        	// Restore the existing Modifier
        	moveAnim = revealMoves.get(moveID);
        	
        	
        	moveAnim.setStartPosition(currentCard.getX(), currentCard.getY());
        	moveAnim.setEndPosition(cardX, cardY);
        	moveAnim.reset();
        }
        
        DelayModifier delay = DelayModifierPool.obtain(0.5f * duration);
        currentCard.registerEntityModifier(new SequenceEntityModifier(delay, moveAnim));
        
		// The card waits duration / 2 and moves for duration / 2. Meanwhile the hand reaches it in
		// the first half and carries it in the second, so both arrive together.
		animateHandMove(currentCard.getX(), currentCard.getY(), cardX, cardY,
				duration);
	}

	/**
	 * Resets the hand, the stacks and all card sprites
	 * @param scene
	 */
	public void resetBoard(final Scene scene) {
		// Reset the hand, no motion
		handSprite.clearEntityModifiers();
		handSprite.setCurrentTileIndex(0);
	    resetHand();

		// Disable touch areas leftover and wipe them
		for (Stack<RotatableSprite> stack: playerStacks) {
			if (!stack.empty()) {
				scene.unregisterTouchArea(stack.peek());
			}
			
			clearStack(stack);
		}

		for (Stack<RotatableSprite> stack: opponentStacks) {
			if (!stack.empty()) {
				scene.unregisterTouchArea(stack.peek());
			}
			
			clearStack(stack);
		}

		for (Stack<RotatableSprite> stack: completedStacks) {
			clearStack(stack);
		}

		for (Stack<RotatableSprite> stack: handStacks) {
			clearStack(stack);
		}
		
        // Face sprites are only hidden. They stay mapped in cardByFace and never enter the idle
        // pool.
        for (RotatableSprite card: allCards) {
        	card.clearEntityModifiers();
        	card.setVisible(false);
        }
        
        for (RotatableSprite card: discardedCards) {
        	card.clearEntityModifiers();
        	card.setVisible(false);
        }
        
        // The modifiers are cleared first so that no pending finish callback, such as a deal or
        // flip count, runs after the reset.
        for (RotatableSprite card: activeCards) {
        	card.clearEntityModifiers();
        	card.setVisible(false);
        }

    	// All backs, both retired and on the board, become idle for reuse.
    	idleCards.addAll(discardedCards);
    	idleCards.addAll(activeCards);
    	discardedCards.clear();
    	activeCards.clear();
	}

	/**
	 * Only these caches and the hand return move are dropped. The deal, refill, flip, hand-out and
	 * end caches are kept.
	 */
	public void clearMoves() {
		handMove = null;
		// Reset the animations
		spawnMoves.clear();
		revealMoves.clear();
		completeMoves.clear();
		transferMoves.clear();
	}

	/**
	 * Disables all touch areas to allow the view of the deck
	 * @param scene Current scene
	 */
	public void disableTouch(final Scene scene) {
		Iterator<Stack<RotatableSprite>> slots = playerStacks.iterator();
		
		while (slots.hasNext()) {
			RotatableSprite sprite = null;
			Stack<RotatableSprite> stack = slots.next();

			if (!stack.isEmpty()) {
				sprite = stack.peek();
			}

			if (sprite != null) {
				scene.unregisterTouchArea(sprite);
			}
		}
		
		// Disable the ability to take a card
		scene.unregisterTouchArea(drawDeck);
		
		slots = opponentStacks.iterator();
		
		while (slots.hasNext()) {
			RotatableSprite sprite = null;
			Stack<RotatableSprite> stack = slots.next();

			if (!stack.isEmpty()) {
				sprite = stack.peek();
			}

			if (sprite != null) {
				scene.unregisterTouchArea(sprite);
			}
		}
		
		// Disable the ability to take a card
		scene.unregisterTouchArea(rightDeck);
	}

	private static final int COMPLETED_DECK_INDEX = 1;

	/**
	 * Shows both decks full of cards, exposes the decks
	 * @param scene Current scene interface
	 * @param winner Number of the deck that wins score
	 * @param loser Number of the deck that loses score
	 */
	public void collectCards(final Scene scene, final int winner,
			final int loser) {
		// Set the hand position
		hideHand(0);
		resetHand();
	    
    	// Retired backs are reused first. Backs still on the board stay active.
    	idleCards.addAll(discardedCards);
    	discardedCards.clear();

		// Prepare the board, one player at a time
		if (AssetLoader.soundEnabled) {
		    shuffle2Sound.play();
		}
		
	    int side, x, y, orientation, top;
		
		final int[] sides = new int[]{0, 1};

		// This is a running card counter across both sides, so refill moves are keyed 0, 1, 2, ...
		// in the order cards are gathered.
		int moveID = 0;
		
	    for (int i = 0; i < sides.length; i++) {
	    	Iterator<Stack<RotatableSprite>> slots;
        	
	    	side = sides[i];
	    	
	    	if (side == 0) {
	    		slots = playerStacks.iterator();
	    		 
	    		x = deckX;
	    		y = deckY;
	    		orientation = 0;
	    	} else {
	    		slots = opponentStacks.iterator();
	    		
	    		x = handX;
	    		y = handY;
	    		orientation = 180;
	    	}
	        
    		while (slots.hasNext()) {
    			Stack<RotatableSprite> slot = slots.next();
		    	Iterator<RotatableSprite> cards = slot.iterator();
		    	
		    	while (cards.hasNext()) {
		        	Stack<RotatableSprite> stack = handStacks.get(side);
		    		RotatableSprite card = cards.next();
		    		
		    		// Replace the faceup card placeholder with a card back
		    		if (allCards.contains(card)) {
		        		// A face card is replaced in place by a back that flips over it. The back
		        		// is what goes into the hand pile.
		        		RotatableSprite replacement = obtainCard(scene,
		        				card.getX(), card.getY());
		        		// Keep the same orientation
		        	    replacement.setRotation(orientation);
		        	    
		        		if (side == 0) {
		    				scene.unregisterTouchArea(card);
		        		}

	    				scene.unregisterTouchArea(card);
	    		    	flipCard(scene, card, replacement, 0.25f, 0);
		        		card = replacement;
		    		}
		    		
		    		// The z-index is the pile size before the push, so the order rises from 0. The
		    		// offset uses the size after the push, so the first card lands at
		    		// stackOffset(x, 1) = x.
		    		card.setZIndex(stack.size());
		    		stack.push(card);

			    	// Do some animation
		    		float startX = card.getX();
		    		float startY = card.getY();
		    		
		    		top = stack.size();
		    		int endX = stackOffset(x, top);
		    		int endY = stackOffset(y, top);

				    Animator deckMove;

		    	    if (!refillMoves.containsKey(moveID)) {
				    	deckMove = new Animator(0.5f, startX, endX, startY, endY);
				    	refillMoves.put(moveID, deckMove);
		    	    } else {
		    	    	deckMove = refillMoves.get(moveID);
		    	    	deckMove.setStartPosition(startX, startY);
		    	    	deckMove.setEndPosition(endX, endY);
		    	    	deckMove.reset();
		    	    }
		    	    
				    DelayModifier delay = DelayModifierPool.obtain(0.25f);
			        card.registerEntityModifier(
			        		new SequenceEntityModifier(delay, deckMove));
				    moveID++;
		    	}
    			
	    		// The slot is emptied only after all its cards have moved to the hand pile.
	    		slot.clear();
	    	}
	    }
	    
	    if (AssetLoader.soundEnabled) {
		    dropSound.setLooping(true);
		    dropSound.setLoopCount(4);
		    dropSound.play();
	    }

        // Wait for this number of flip functions to finish, before continuing
        this.pendingWinner = winner;
        this.pendingLoser = loser;
        // Each card from the completed piles ends one move that calls countFlipStep, and
        // onFlipsFinished runs when the last of these ends. With both piles empty no such move is
        // made and onFlipsFinished is not reached from here.
        pendingFlips = completedStacks.get(0).size() +
        		completedStacks.get(1).size();
	
        // Gather the decks and flip
        for (int i = 0; i < sides.length; i++) {
        	// The delay restarts for each side and grows 0.1 s per card, so the fourth card waits
        	// 0.8 s.
        	float delay = 0.5f;
        	int flipIndex = 0;

        	side = sides[i];
        	
    	    Stack<RotatableSprite> placeholders = completedStacks.get(side);
    	    Stack<RotatableSprite> hand;
    	    
    	    // winner and loser are side indexes. The winner's completed pile goes to hand pile 0
    	    // at the draw deck with rotation 0, and the other pile goes to hand pile 1 at the
    	    // opponent deck with rotation 180.
    	    if (side == winner) {
    	    	hand = handStacks.get(0);
    	    } else {
    	    	hand = handStacks.get(1);
    	    }
            
            while (!placeholders.empty()) {
            	// Get the placeholder card
				RotatableSprite placeholderCard = placeholders.pop();
				
				// Create a card back
            	RotatableSprite replacement = obtainCard(scene, placeholderCard.getX(),
            			placeholderCard.getY());
            	
            	hand.push(replacement);
            	
            	// Have them show the same orientation
            	replacement.setRotation(placeholderCard.getRotation());
            	replacement.setZIndex(placeholderCard.getZIndex());
            	
            	top = hand.size();

            	// The pile height is kept as user data and applied as the z-index when the move
            	// starts.
            	replacement.setUserData(top);
            	
		        // Flip the card back to its facedown position
		        flipCard(scene, placeholderCard, replacement, 0.25f, 0);
	
	    	    // Do some animation
		        x = stackOffset(side == winner ? deckX : handX, top);
		        y = stackOffset(side == winner ? deckY : handY, top);
		        
		        int rotation = side == winner ? 0 : 180;
                
                float startX = replacement.getX();
                float startY = replacement.getY();
                
                DelayedRotationSequence rotateThenMove;
                
                // Entries are keyed by side and card position. A reused entry therefore always has
                // the same delay as when it was first built.
                if (!flipMoves.get(side).containsKey(flipIndex)) {
        	        Animator deckMove = new Animator(0.25f, startX, x, startY, y,
        	    	        new IEntityModifierListener() {
        	    	        public void onModifierStarted(IModifier<IEntity> pModifier,
        	    	    	        IEntity pItem) {
        	    	            // Only get processed at the beginning
        	    	    	    	Integer zIndex = (Integer) pItem.getUserData();
        	    	    	    	pItem.setZIndex(zIndex);
        	    	    	    	cardLayer.sortChildren();
				    	        }
        	    	    	    
			    	            @Override
				    	        public void onModifierFinished(IModifier<IEntity> pModifier,
				    	    	    	IEntity pItem) {
					            countFlipStep();
			    	        }
		    	        });
        	         
            	    RotationAnimation deckFlip = new RotationAnimation(0.25f,
           	    		replacement.getRotation(), rotation);
            	    DelayModifier delayModifier = new DelayModifier(delay);
			        rotateThenMove = new DelayedRotationSequence(delayModifier,
				        deckFlip, deckMove);
			        flipMoves.get(side).put(flipIndex, rotateThenMove);
                } else {
                	rotateThenMove = flipMoves.get(side).get(flipIndex);
                	rotateThenMove.setRotationRange(replacement.getRotation(), rotation);
                	rotateThenMove.setStartPosition(startX, startY);
                	rotateThenMove.setEndPosition(x, y);
                	rotateThenMove.reset();
                }

		        replacement.registerEntityModifier(rotateThenMove);
			    delay += 0.1f;
			    flipIndex++;
            }
        }
	}
}
