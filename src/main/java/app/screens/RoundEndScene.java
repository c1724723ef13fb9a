/*
 * Shows a round or game result panel as an AndEngine scene. The constructor lays out a centred
 * background, five text lines and three buttons at the same spot near the bottom, with all buttons
 * hidden. showResult then fills the texts, re-centres each across the screen width and makes one
 * button visible and touchable: next or retry after a round, menu once the game is over. Clicks
 * reach onRetryClicked or onMenuClicked, which a subclass must override.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.HorizontalAlign;

public class RoundEndScene extends Scene {
	private Context context;
	private GameResources resources;
	private ChangeableText titleText, resultText, timeLabel;
	private ChangeableText timeValue, newRecordText;
	private ButtonSprite nextButton, retryButton, menuButton;
	private int screenWidth, screenHeight;
	
	public RoundEndScene(Context context, GameResources resources, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.resources = resources;
		
		// No background is drawn, so the scene underneath stays visible around the panel. Touches
		// go to the frontmost area first and stay bound to the area where they started.
		setBackgroundEnabled(false);
		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingEnabled(true);
		
		// The panel takes 90% by 70% of the screen and is centred: on a 480 by 800 screen it is
		// 432 by 560, at x 24 and top 120.
		float sceneWidth = screenWidth * .9f;
		float sceneHeight = screenHeight * .7f;
		float sceneTop = (screenHeight - sceneHeight) *.5f;
		RectangularShape dimBackground = new Sprite(
				(screenWidth - sceneWidth) * .5f,
				sceneTop,
				resources.backgroundRegion);
		dimBackground.setSize(sceneWidth, sceneHeight);
		
		// Texts sit at fixed fractions of the panel height from its top, for example the title at
		// 120 + 0.075 * 560 = 162. The x of 50 is replaced when the text is centred.
		titleText = new ChangeableText(
				50.0f,
				sceneTop + sceneHeight * .075f, 
				resources.normalFont, 
				"", HorizontalAlign.CENTER, 50);
		
		resultText = new ChangeableText(
				50.0f,
				sceneTop + sceneHeight * .25f, 
				resources.normalFont, 
				"", HorizontalAlign.CENTER, 50);
		
		timeLabel = new ChangeableText(
				50.0f,
				sceneTop + sceneHeight * .4f, 
				resources.normalFont, 
				this.context.getString(R.string.time), HorizontalAlign.CENTER, 50);
		LayoutUtil.alignHorizontally(timeLabel, 0, this.screenWidth, HorizontalAlign.CENTER);
		
		timeValue = new ChangeableText(50,
				sceneTop + sceneHeight * .55f, 
				resources.bigFont, 
				"", HorizontalAlign.CENTER, 50);
		
		newRecordText = new ChangeableText(50,
				sceneTop + sceneHeight * .7f, 
				resources.boldFont, 
				this.context.getString(R.string.new_record), HorizontalAlign.CENTER, 50);
		LayoutUtil.alignHorizontally(newRecordText, 0, this.screenWidth, HorizontalAlign.CENTER);

		float buttonWidth = resources.nextButtonRegion.getWidth();
		float buttonHeight = resources.nextButtonRegion.getHeight();
		// All three buttons share this position, centred near the bottom. With an 80-high region
		// on an 800 screen, buttonY is (800 - 80) * 0.875 = 630.
		float buttonX = 0.5f * (screenWidth - buttonWidth);
		float buttonY = (screenHeight - buttonHeight) * .875f;
		
		nextButton = new ButtonSprite(buttonX, buttonY, resources.nextButtonRegion, resources.clickSound) {
			@Override
			public void onPress() {}
			@Override
			public void onClick() {
				onRetryClicked();
			}
		}; 
		nextButton.setVisible(false);

		retryButton = new ButtonSprite(buttonX, buttonY, resources.retryButtonRegion, 
				resources.clickSound) {
					@Override
					public void onPress() {}
					@Override
					public void onClick() {
						onRetryClicked();
					}
		}; 
		retryButton.setVisible(false);
		
		menuButton = new ButtonSprite(buttonX, buttonY, resources.menuButtonRegion, 
				resources.clickSound) {
					@Override
					public void onPress() {}
					@Override
					public void onClick() {
						onMenuClicked();
					}
		}; 
		menuButton.setVisible(false);

		attachChild(dimBackground);
		attachChild(titleText);
		attachChild(resultText);
		attachChild(timeLabel);
		attachChild(timeValue);
		attachChild(newRecordText);
		attachChild(nextButton);
		attachChild(retryButton);
		attachChild(menuButton);
	}
	
	// Must be overridden to handle the menu button
	public void onMenuClicked() {
		throw null;
	}
	
	// Must be overridden to handle the next and retry buttons
	public void onRetryClicked() {
		throw null;
	}
	
	public void showResult(int winningPlayer, int level, long time, boolean gameOver, boolean newRecord,
			int gameMode, long score, long bonusScore, int opponent) {
	
		// An opponent equal to GameSettings.defaultPlayerCount picks the you won or you lost
		// texts, and any other value picks the player 1 or player 2 texts. winningPlayer 0 counts
		// as the first side.
		if (opponent == GameSettings.defaultPlayerCount) {
			if (winningPlayer == 0) {
				resultText.setText(context.getString(R.string.you_won));
			} else {
				resultText.setText(context.getString(R.string.you_lost));
			}
		} else {
			if (winningPlayer == 0) {
				resultText.setText(context.getString(R.string.player1_won));				
			} else {
				resultText.setText(context.getString(R.string.player2_won));
			}
		}
		
		// Text width changes with every setText, so each text is re-centred across the whole
		// screen after it changes.
		LayoutUtil.alignHorizontally(resultText, 0, screenWidth, HorizontalAlign.CENTER);
		
		// Mode 0 shows the round time through formatTime, for example 02:05. Any other mode shows
		// the score as a plain number.
		if (gameMode == 0) {
			timeLabel.setText(context.getString(R.string.time));
			timeValue.setText(LayoutUtil.formatTime(time));
		} else {
			timeLabel.setText(context.getString(R.string.score));
			timeValue.setText(Long.toString(score));
		}
		
		LayoutUtil.alignHorizontally(timeLabel, 0, screenWidth, HorizontalAlign.CENTER);
		LayoutUtil.alignHorizontally(timeValue, 0, screenWidth, HorizontalAlign.CENTER);
		
		// Game over keeps only the menu button live. Unregistering the others stops hidden buttons
		// from taking touches.
		if (gameOver) {
			if (newRecord) {
				newRecordText.setVisible(true);
				newRecordText.setText(context.getString(R.string.new_record));
				LayoutUtil.alignHorizontally(newRecordText, 0, screenWidth, HorizontalAlign.CENTER);
			} else {
				newRecordText.setVisible(false);				
			}
			
			titleText.setText(context.getString(R.string.game_end));
			LayoutUtil.alignHorizontally(titleText, 0, screenWidth, HorizontalAlign.CENTER);
			nextButton.setVisible(false);
			unregisterTouchArea(nextButton);
			retryButton.setVisible(false);
			unregisterTouchArea(retryButton);
			menuButton.setVisible(true);
			registerTouchArea(menuButton);
		} else {
			// Between rounds, mode 0 offers next with the round number. Other modes offer retry
			// and reuse the record line to show the bonus, such as the bonus text followed by
			// +150.
			if (gameMode == 0) {
				newRecordText.setVisible(false);
				titleText.setText(String.format(context.getString(R.string.round_end), level));
				nextButton.setVisible(true);
				registerTouchArea(nextButton);
			} else {
				newRecordText.setVisible(true);
				newRecordText.setText(context.getString(R.string.bonus_score) + 
						" +" + Long.toString(bonusScore));
				titleText.setText(String.format(context.getString(R.string.level_end), level));
				retryButton.setVisible(true);
				registerTouchArea(retryButton);
			}
			
			LayoutUtil.alignHorizontally(newRecordText, 0, screenWidth, HorizontalAlign.CENTER);
			LayoutUtil.alignHorizontally(titleText, 0, screenWidth, HorizontalAlign.CENTER);
			menuButton.setVisible(false);
			unregisterTouchArea(menuButton);
		}
	}
}
