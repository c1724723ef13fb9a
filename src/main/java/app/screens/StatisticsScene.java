/*
 * Builds a statistics screen with two overlapping row layouts, one for a single speed and one for
 * totals, and fills them from a ScoreStore. The constructor computes row positions from the camera
 * size, attaches every label and value once, and adds menu, reset and optional extra buttons.
 * setMode then hides one layout and shows the other, while showGameStats or showTotalStats reloads
 * the store and rewrites the visible values. The mode and selectedSpeed fields are shared with the
 * reset dialog, which clears either one speed or everything and then refreshes the matching view.
 */
package app.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class StatisticsScene extends BaseScene {

	final int screenWidth;
	final int screenHeight;
	final float screenHeightF;
	final float zeroOffsetX, centerX, labelX, valueWidth;
	final float rowSpacing, zeroOffsetY;
	final float row1Y, row2Y, row3Y, row4Y, row5Y, row6Y, row7Y, row8Y, row9Y, row10Y, row11Y, row12Y, row13Y, row14Y, row15Y;
	/**
	 * mode 0 is the per-speed view and any other value is the totals view. selectedSpeed is the
	 * index last passed to showGameStats, and it is what the reset dialog clears in mode 0.
	 */
	private int mode, selectedSpeed;
	
	private ScoreStore statisticsStore = null;
	private StatisticsResources resources;
	private Text speedLabel, gamesWonLabel, gamesLostLabel, winPercentLabel;
	private Text levelLabel, scoreLabel, gamesPlayedLabel, bestTimeLabel;
	private ChangeableText speedNameText, gamesWonValue, gamesLostValue, winPercentValue;
	private ChangeableText levelValue, scoreValue, gamesPlayedValue, bestTimeValue;
	private boolean showExtras;
	private TiledSprite extraButton;
	/**
	 * Indexed by the same speed index as the store's speed records, so the two lists must line up.
	 */
	private String[] speedNames;
	
	public StatisticsScene(Context context, SceneManager sceneManager, AssetLoader rm, StatisticsResources r, boolean showExtras) {
		super(context, sceneManager);
		
		screenWidth = SpitGameActivity.cameraWidth;
		screenHeight = SpitGameActivity.cameraHeight;
		screenHeightF = screenHeight;
		zeroOffsetX = 0f;
		// Truncated to a whole pixel: a camera width of 481 gives centerX 240 and valueWidth 241,
		// so the value column fills the right half exactly.
		centerX = (int)(screenWidth * 0.5d);
		labelX = centerX - zeroOffsetX;
		valueWidth = screenWidth - centerX;
		// Row n sits n row spacings down. With a camera height of 800, rowSpacing is about 88.9,
		// row1Y about 88.9, row5Y about 444.4 and row6Y about 533.3.
		rowSpacing = screenHeightF / 9;		
		zeroOffsetY = 0f;
		row1Y = rowSpacing * 1 + zeroOffsetY;
		row2Y = rowSpacing * 2 + zeroOffsetY;
		row3Y = rowSpacing * 3 + zeroOffsetY;		
		row4Y = rowSpacing * 4 + zeroOffsetY;		
		row5Y = rowSpacing * 5 + zeroOffsetY;
		row6Y = rowSpacing * 6 + zeroOffsetY;
		row7Y = rowSpacing * 7 + zeroOffsetY;
		row8Y = rowSpacing * 8 + zeroOffsetY;
		row9Y = rowSpacing * 9 + zeroOffsetY;
		row10Y = rowSpacing * 10 + zeroOffsetY;
		row11Y = rowSpacing * 11 + zeroOffsetY;
		row12Y = rowSpacing * 12 + zeroOffsetY;
		row13Y = rowSpacing * 13 + zeroOffsetY;
		row14Y = rowSpacing * 14 + zeroOffsetY;
		row15Y = rowSpacing * 15 + zeroOffsetY;
		
		this.resources = r;
		this.statisticsStore = new ScoreStore(context);
		this.showExtras = showExtras;
		
		// Labels on the left
		LayoutUtil.attachTextAligned(this, context.getString(R.string.statistics), resources.titleFont, rowSpacing, screenWidth, zeroOffsetX, zeroOffsetY, HorizontalAlign.CENTER);
		this.speedNames = SpeedNames.getSpeedNames(this.context);
		this.speedLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.speed), resources.headingFont, rowSpacing, labelX, zeroOffsetX, row1Y, HorizontalAlign.CENTER);
		// Won and level share row2Y, lost and score share row3Y, and win percentage and games
		// played share row4Y. Only setMode keeps one of each pair hidden, so it must run before
		// the scene is shown.
		this.gamesWonLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.games_won), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row2Y, HorizontalAlign.CENTER);
		this.gamesLostLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.games_lost), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row3Y, HorizontalAlign.CENTER);
		this.levelLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.level), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row2Y, HorizontalAlign.CENTER);
		this.scoreLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.score), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row3Y, HorizontalAlign.CENTER);
		this.gamesPlayedLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.games_played), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row4Y, HorizontalAlign.CENTER);
		this.winPercentLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.games_wonpercentage), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row4Y, HorizontalAlign.CENTER);
		this.bestTimeLabel = LayoutUtil.attachTextAligned(this, context.getString(R.string.best_time), resources.labelFont, rowSpacing, labelX, zeroOffsetX, row5Y, HorizontalAlign.CENTER);
		
		// Values on the right
		this.speedNameText = LayoutUtil.createCenteredTextOnScene(speedNames[0], 99, resources.headingFont, centerX, row1Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);    		    			
		// The placeholder strings only set the first layout, and each changeable text holds up to
		// 99 characters. Because widths change with the text, every later setText is followed by a
		// realignment.
		this.gamesWonValue = LayoutUtil.createCenteredTextOnScene("00000", 99, resources.valueFont, centerX, row2Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);    		    			
		this.gamesLostValue = LayoutUtil.createCenteredTextOnScene("00000", 99, resources.valueFont, centerX, row3Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);
		this.levelValue = LayoutUtil.createCenteredTextOnScene("00000", 99, resources.valueFont, centerX, row2Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);    		    			
		this.scoreValue = LayoutUtil.createCenteredTextOnScene("00000", 99, resources.valueFont, centerX, row3Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);    		    			
		this.gamesPlayedValue = LayoutUtil.createCenteredTextOnScene("00000", 99, resources.valueFont, centerX, row4Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);
		this.winPercentValue = LayoutUtil.createCenteredTextOnScene("000.0%", 99, resources.valueFont, centerX, row4Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);    		    			
		this.bestTimeValue = LayoutUtil.createCenteredTextOnScene("0.000 sec", 99, resources.valueFont, centerX, row5Y, rowSpacing, valueWidth, HorizontalAlign.CENTER, this);
												
		// Optional extra button
		if (this.showExtras) {
			this.extraButton = createExtraButton(zeroOffsetX, zeroOffsetY);
			this.getLastChild().attachChild(this.extraButton);
		}
		
		// Show "Menu" button
		TiledSprite b = createMenuButton(zeroOffsetX, zeroOffsetY);
	    // The menu button is centred on three quarters of the width (x 360 on a 480 wide camera)
	    // with a gap of 0.2 button heights below it.
	    b.setPosition((screenWidth * 0.75f) - (b.getWidth()/2), screenHeight - b.getHeight() * 1.2f);
	    this.getLastChild().attachChild(b);	    
	    
	    // Show "Reset"
	    b = createResetButton(zeroOffsetX, zeroOffsetY);
	    // The reset button uses the same bottom line, centred on a quarter of the width.
	    b.setPosition((screenWidth * 0.25f) - (b.getWidth()/2), screenHeight - b.getHeight() * 1.2f);
	    this.getLastChild().attachChild(b);    
 	}
	
	/**
	 * Each create method registers the button's touch area itself, so the constructor only
	 * positions and attaches the result. Nothing happens on press; the click opens the menu.
	 */
	private TiledSprite createMenuButton(final float pX, final float pY) {
        TiledTextureRegion r = resources.menuButtonTexture;
        ButtonSprite clickableButton = new ButtonSprite(pX, pY, r, resources.clickSound) {
			@Override
			public void onPress() {
			}
			@Override
			public void onClick() {
				openMenu();
			}
		};    
	    this.registerTouchArea(clickableButton);
	    return clickableButton;
	}
	
	/**
	 * A click routes to the overridable onExtraClicked hook, so subclasses decide what the extra
	 * button does.
	 */
	private TiledSprite createExtraButton(final float pX, final float pY) {
        TiledTextureRegion r = resources.extraButtonTexture;
        ButtonSprite clickableButton = new ButtonSprite(pX, pY, r, resources.clickSound) {			
			@Override
			public void onPress() {
			}
			@Override
			public void onClick() {
				onExtraClicked();						
			}
		};	   
	    this.registerTouchArea(clickableButton);
	    return clickableButton;
	}
	
	/**
	 * Clicking only opens the confirmation dialog; nothing is reset until the user answers yes.
	 */
	private TiledSprite createResetButton(final float pX, final float pY) {
        TiledTextureRegion r = resources.resetButtonTexture;
        ButtonSprite clickableButton = new ButtonSprite(pX, pY, r, resources.clickSound) {
			@Override
			public void onPress() {
			}
			@Override
			public void onClick() {
				showResetDialog();    					
			}
		};
	    this.registerTouchArea(clickableButton);
	    return clickableButton;
	}
	
	/**
	 * index picks both the name in speedNames and the record in getSpeedRecords, so both need an
	 * entry there. The store is reloaded first so recent games or resets show up.
	 */
	public void showGameStats(int index) {
		// Stored so that the reset dialog clears and redisplays this same speed.
		this.selectedSpeed = index;
		statisticsStore.load();
		speedNameText.setText(speedNames[index]);
		// Realigned because the new name may differ in width from the previous text.
		LayoutUtil.alignHorizontally(speedNameText, centerX, valueWidth, HorizontalAlign.CENTER);
		ScoreStore.SpeedRecord record = statisticsStore.getSpeedRecords().get(index);
		// When the played text is the "-" marker, all three counters show a dash instead of the
		// record's values.
		if (record.getPlayedText() == "-") {
			// Not played yet
			gamesWonValue.setText("-");
			gamesLostValue.setText("-");
			winPercentValue.setText("-");
		} else {
			gamesWonValue.setText(String.format("%1$s", record.getWonText()));
			gamesLostValue.setText(String.format("%1$s", record.getLostText()));
			winPercentValue.setText(String.format("%1$s", record.getWinRateText()));
		}
		LayoutUtil.alignHorizontally(gamesWonValue, centerX, valueWidth, HorizontalAlign.CENTER);
		LayoutUtil.alignHorizontally(gamesLostValue, centerX, valueWidth, HorizontalAlign.CENTER);
		LayoutUtil.alignHorizontally(winPercentValue, centerX, valueWidth, HorizontalAlign.CENTER);				
		// A best time of 0 means no time is recorded, so it shows as a dash rather than a
		// formatted zero.
		if (record.getBestTime() == 0) {
			bestTimeValue.setText("-");
		} else {
			bestTimeValue.setText(LayoutUtil.formatTime(record.getBestTime()));
		}		
		LayoutUtil.alignHorizontally(bestTimeValue, centerX, valueWidth, HorizontalAlign.CENTER);
	}		
	
	/**
	 * Reloads the store first, then treats a highest score of 0 as nothing played. In that case
	 * all three totals show a dash, even if the games-played count is nonzero.
	 */
	public void showTotalStats() {
		statisticsStore.load();
		if (statisticsStore.getHighestScore() == 0) {
			// Not played yet
			levelValue.setText("-");
			scoreValue.setText("-");
			gamesPlayedValue.setText("-");
		} else {
			levelValue.setText(Integer.toString(statisticsStore.getHighestLevel()));
			scoreValue.setText(Long.toString(statisticsStore.getHighestScore()));
			gamesPlayedValue.setText(Integer.toString(statisticsStore.getGamesPlayed()));
		}
		LayoutUtil.alignHorizontally(levelValue, centerX, valueWidth, HorizontalAlign.CENTER);
    	LayoutUtil.alignHorizontally(scoreValue, centerX, valueWidth, HorizontalAlign.CENTER);
    	LayoutUtil.alignHorizontally(gamesPlayedValue, centerX, valueWidth, HorizontalAlign.CENTER);
	}	
	
    protected void onExtraClicked() {
    	// Does nothing by default.
    }

    /**
     * Scene index 2 is the same index that AboutScene.openMenu uses.
     */
    public void openMenu() {
    	sceneManager.showScene(2);
    }

	public void showResetDialog() {
		// Show reset confirmation dialog
		AlertDialog resetDialog = new AlertDialog.Builder(context).create();  
		resetDialog.setTitle(context.getString(R.string.statistics));  
		resetDialog.setMessage(context.getString(R.string.reset_confirmantion));
		// The mode is read when Yes is clicked, not when the dialog opens.
		resetDialog.setButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {   
				if (mode == 0) {
					// Uses the last speed shown. It is 0 if showGameStats has never run.
					statisticsStore.resetSpeed(selectedSpeed);
					showGameStats(selectedSpeed);
				} else {
					// Clears every record and then redraws the totals view.
					statisticsStore.resetAll();
					showTotalStats();
				}
			}  
		}); 
		// No only closes the dialog, leaving the store untouched.
		resetDialog.setButton2(context.getString(R.string.no), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {   
			}});  
		resetDialog.show();  
	}

	/**
	 * Toggles visibility between the per-speed rows (speed, won, lost, win percentage, best time)
	 * and the total rows (level, score, games played), and then moves the extra button below
	 * whichever set is visible.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == 0) {
			// Individual game mode			
			this.bestTimeLabel.setVisible(true);
			this.gamesWonLabel.setVisible(true);
			this.gamesLostLabel.setVisible(true);
			this.winPercentLabel.setVisible(true);
			this.speedLabel.setVisible(true);    			
			
			this.levelLabel.setVisible(false);
			this.scoreLabel.setVisible(false);
			this.gamesPlayedLabel.setVisible(false);    			
			
			this.bestTimeValue.setVisible(true);
			this.gamesWonValue.setVisible(true);
			this.gamesLostValue.setVisible(true);
			this.winPercentValue.setVisible(true);
			this.speedNameText.setVisible(true);
			
			this.levelValue.setVisible(false);
			this.scoreValue.setVisible(false);
			this.gamesPlayedValue.setVisible(false);
			
			// Without extras the button was never created, so this view returns before touching
			// it.
			if (!showExtras) return;
			
			// Position extra button
			this.extraButton.setPosition((screenWidth / 2) - this.extraButton.getWidth()/2, row6Y + this.rowSpacing / 2 - this.extraButton.getHeight()/2);
		} else {
			// Total stats mode
			
			this.bestTimeLabel.setVisible(false);
			this.gamesWonLabel.setVisible(false);
			this.gamesLostLabel.setVisible(false);
			this.winPercentLabel.setVisible(false);
			this.speedLabel.setVisible(false);    			
			
			this.levelLabel.setVisible(true);
			this.scoreLabel.setVisible(true);
			this.gamesPlayedLabel.setVisible(true);   			
			
			this.bestTimeValue.setVisible(false);
			this.gamesWonValue.setVisible(false);
			this.gamesLostValue.setVisible(false);
			this.winPercentValue.setVisible(false);
			this.speedNameText.setVisible(false);
			
			this.levelValue.setVisible(true);
			this.scoreValue.setVisible(true);
			this.gamesPlayedValue.setVisible(true);
			
			// Checks for a null button instead of showExtras. Both stop here when the button was
			// never created.
			if (this.extraButton == null) return;
			
			// Position extra button
			this.extraButton.setPosition((screenWidth / 2) - this.extraButton.getWidth()/2, row5Y + this.rowSpacing / 2 - this.extraButton.getHeight()/2);
		}
	}

}
