/*
 * Builds the settings screen: tappable bracketed values for game mode, speed or starting level,
 * sound, music and card deck, laid out in rows under a title, plus a back button. Every edit goes
 * into a clone of the scene manager's GameSettings. Nothing shared changes until the back button
 * calls confirmReset, which saves the edits into the shared settings and shows scene 2, asking
 * first when speed or mode differ. Speed and level share a row, and setLayoutMode shows one of
 * them and keeps only that one registered for touches. reloadSettings re-clones the shared
 * settings and refreshes every control.
 */
package app.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalveto.games.spit.R;
import com.zalveto.games.spit.SpitGameActivity;

import java.util.HashMap;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class SettingsScreen extends BaseScene {
	// Display labels
	private Text levelLabel, speedLabel;
	// Option controls
	private ChangeableText soundToggle, musicToggle, speedOption, modeOption, levelOption, deckOption;

	// Resources
	private ScreenAssets resources;
	
	// Measurements
	final int screenWidth, screenHeight, menuHeight, rowHeight, topMargin, labelX, valueX;
	final int row2Y, row3Y, row4Y, row5Y, row6Y, row7Y;
	final int rowCount = 8;
	
	private String[] numberLabels = null;
	private GameSettings settings;
	private Context context;
	
	// Card deck selection
	private HashMap<Integer, String> deckNames;
	// Card deck IDs
	private int[] deckIds;
	// Selected card deck
	private int deckIndex;

	public SettingsScreen(Context context, SceneManager sceneManager, ScreenAssets assets) {
		super(context, sceneManager);
		
		screenWidth = SpitGameActivity.cameraWidth;
		screenHeight = SpitGameActivity.cameraHeight;

		// For a 480-pixel camera height: menuHeight 360, rowHeight 45 and topMargin 30, so rows 2
		// to 7 sit at 105, 150, 195, 240, 285 and 330.
		menuHeight = (int) (screenHeight * 0.75);
		rowHeight = menuHeight / rowCount;
		labelX = (int)(screenWidth * 0.3);
		valueX = (int)(screenWidth * 0.7);
		topMargin = (screenHeight - menuHeight) / 4;
		row2Y = topMargin * 2 + rowHeight;		
		row3Y = row2Y + rowHeight;	
		row4Y = row3Y + rowHeight;
		row5Y = row4Y + rowHeight;
		row6Y = row5Y + rowHeight;
		row7Y = row6Y + rowHeight;

		resources = assets;		
		// Working copy; the shared instance is only written in saveSettings.
		settings = sceneManager.getGameSettings().clone();
		this.context = context;
		
		final String pageTitle = context.getString(R.string.settings);
		final Text title = new Text(0, 0, resources.titleFont, pageTitle);
		title.setPosition( // Horizontally center
				(screenWidth / 2 - title.getWidth() / 2), topMargin);
		getLastChild().attachChild(title);
		
		// Game mode label
		LayoutUtil.attachTextToScene(this, context.getString(R.string.mode), 
				resources.labelFont, rowHeight, labelX, row3Y);
		modeOption = createOption(4, resources.valueFont, valueX, row3Y);
	
		// Speed or level option
		speedLabel = LayoutUtil.attachTextToScene(this, 
				context.getString(R.string.speed), 
				resources.labelFont, rowHeight, labelX, row4Y);
		speedOption = createOption(3, resources.valueFont, valueX, row4Y);
		levelLabel = LayoutUtil.attachTextToScene(this, context.getString(R.string.level),
				resources.labelFont, rowHeight, labelX, row4Y);
		// Speed and level share row4Y and both are registered by createOption. The setLayoutMode
		// call after the deck row hides and unregisters the one the mode does not use.
		levelOption = createOption(5, resources.valueFont, valueX, row4Y);
		
		// Sound
		LayoutUtil.attachTextToScene(this, context.getString(R.string.sound),
				resources.labelFont, rowHeight, labelX, row5Y);
		soundToggle = createToggle(1, resources.valueFont, valueX, row5Y,
				context.getString(R.string.on), context.getString(R.string.off));
		// Music
		LayoutUtil.attachTextToScene(this, context.getString(R.string.music),
				resources.labelFont, rowHeight, labelX, row6Y);
		musicToggle = createToggle(2, resources.valueFont, valueX, row6Y,
				context.getString(R.string.on), context.getString(R.string.off));
		
		// Card deck selection
		deckNames = DeckCatalog.getDeckNames(context);
		deckIds = new int[deckNames.size()];
		int i = 0;

		// Key order comes from the HashMap. deckIndex becomes the position of the saved deck, and
		// stays 0 if that deck is not in the map.
		for (int id : deckNames.keySet()) {
			if (id == settings.cardDeck) {
				deckIndex = i;
			}
			deckIds[i++] = id;
		}
		
		// Card deck
		LayoutUtil.attachTextToScene(this, context.getString(R.string.card_deck),
				resources.labelFont, rowHeight, labelX, row7Y);
		deckOption = createOption(6, resources.valueFont, valueX, row7Y);

		// Final initialization
		setLayoutMode(settings.gameMode);

		// Button to close page
		final TiledSprite backButton = createBackButton(0, 0);
		// Centred horizontally, with its top 1.2 button heights above the bottom edge.
		backButton.setPosition(
				screenWidth * 0.5f - backButton.getWidth() / 2,
				screenHeight - backButton.getHeight() * 1.2f);
		getLastChild().attachChild(backButton);
	}
	
	private ChangeableText createToggle(final int toggleType, Font font, float x, float y,
			final String onText, final String offText) {
		// The 25-character capacity has to hold the label plus the four bracket characters added
		// by wrapValue.
		final ChangeableText toggle = new ChangeableText(0, 0, font,
				wrapValue(offText), 25) {
			@Override
			public boolean onAreaTouched(TouchEvent touch,
					float touchX, float touchY) {
				// Only the release acts; presses are ignored, and returning true claims every
				// touch on this area.
				if (touch.isActionDown()) {
					// Do nothing
					
				} else if (touch.isActionUp()) {
					// Play sound
					if (AssetLoader.soundEnabled 
							&& resources.clickSound != null) {
						// Played according to the applied AssetLoader flag, not the pending edit
						// in settings.
						resources.clickSound.play();
					}
					boolean value = false;
					
					switch (toggleType) {
					case 1:
						settings.soundEnabled = !settings.soundEnabled;
						value = settings.soundEnabled;
						break;
					case 2:
						settings.musicEnabled = !settings.musicEnabled;
						value = settings.musicEnabled;
						break;
					}
					setToggleText(this, value, onText, offText);
					// Recentering after each change keeps text of a new width centred on the value
					// column.
					LayoutUtil.centerText(x, y, rowHeight, this);
				}
				
				return true;
			}
		};
		
		// Load initial value
		boolean value = false;
		
		switch (toggleType) {
		case 1:
			value = settings.soundEnabled;
			break;
		case 2:
			value = settings.musicEnabled;
			break;
		}		
		setToggleText(toggle, value, onText, offText);
		LayoutUtil.centerText(x, y, rowHeight, toggle);

		registerTouchArea(toggle);
		getLastChild().attachChild(toggle);
	
		return toggle;
	}
	
	private ChangeableText createOption(final int optionType, Font font, float x, float y) {
		// Starts empty; the text is filled in below from the current setting.
		final ChangeableText option = new ChangeableText(0, 0, font, "", 25) {
			@Override
			public boolean onAreaTouched(TouchEvent touch,
					float touchX, float touchY) {
				if (touch.isActionDown()) {
					// Do nothing
				} else if (touch.isActionUp()) {
					// Play sound
					if (AssetLoader.soundEnabled 
							&& resources.clickSound != null) {
						resources.clickSound.play();
					}
					
					String[] labels;
					int selection;
					
					switch (optionType) {
					case 3:
						labels = SpeedNames.getSpeedNames(context);
						// Speed cycles from 0 to labels.length-1; with three names it goes 0, 1,
						// 2, 0.
						settings.gameSpeed++;
						
						if (settings.gameSpeed >= labels.length) {
							settings.gameSpeed = 0;
						}
						selection = settings.gameSpeed;
						setOptionText(this, selection, labels);
						break;
						
					case 4:
						labels = GameModeNames.getModeNames(context);
						// Mode only toggles between 0 and 1, and the layout switches at once so
						// the shared row shows speed or level to match.
						if (settings.gameMode == 0) {
							settings.gameMode = 1;
							setLayoutMode(1);
						} else {
							settings.gameMode = 0;
							setLayoutMode(0);
						}
						selection = settings.gameMode;
						setOptionText(this, selection, labels);
						break;
						
					case 5:
						labels = getNumberLabels();						
						// Level wraps from 9 back to 0; the shown label is index plus one, so
						// values read 1 to 10.
						settings.startingLevel = 
							settings.startingLevel < 9 ? settings.startingLevel + 1 : 0;
						selection = settings.startingLevel;
						setOptionText(this, selection, labels);
						break;
					
					case 6:
						advanceDeck();
						break;
					}
					LayoutUtil.centerText(x, y, rowHeight, this);

				}
			    return true;
			}
		};

		String[] labels = null;
		int selection = 0;
		
		switch (optionType) {
		case 3:
			labels = SpeedNames.getSpeedNames(context);
			selection = settings.gameSpeed;
			break;
		case 4:
			labels = GameModeNames.getModeNames(context);
			selection = settings.gameMode;
			break;
		case 5:
			labels = getNumberLabels();										
			selection = settings.startingLevel;
			
			break;
		}
		// The deck option has no label array; it shows the name looked up by the selected deck id.
		if (optionType == 6) {
			setText(option, deckNames.get(deckIds[deckIndex]));
		} else {
			setOptionText(option, selection, labels);
		}
		LayoutUtil.centerText(x, y, rowHeight, option);
		
		registerTouchArea(option);
		getLastChild().attachChild(option);
	
		return option;
	}
	
	private void advanceDeck() {
		// Wraps to the first deck after the last; the new id goes into the working copy only.
		deckIndex = (deckIndex + 1) % deckIds.length;
		String newDeck = (deckNames.get(deckIds[deckIndex]));
		setText(deckOption, newDeck);
		settings.cardDeck = deckIds[deckIndex];
	}
	
	private TiledSprite createBackButton(float x, float y) {
		TiledSprite sprite = new ButtonSprite(x, y, resources.backButtonTexture, resources.clickSound) {
			@Override
			public void onPress() {

			}
			@Override
			public void onClick() {
				confirmReset();
			}
		};
		
    	registerTouchArea(sprite);
		return sprite;
	}
	
	private String[] getNumberLabels() {
		// Built once and reused; entry i holds the text of i+1.
		if (numberLabels == null) { // Load lazily
			numberLabels = new String[10];
			
			for (int i = 0; i < 10; i++) {
				numberLabels[i] = Integer.toString(i + 1); 
			}
		}
		
		return numberLabels;
	}
	
	private void confirmReset() {
		// Only speed or mode differences bring up the reset_game_confirmation dialog; other edits
		// are saved directly.
		GameSettings old = sceneManager.getGameSettings();
		
		// Confirm reset if there are differences
		if (old.gameSpeed != settings.gameSpeed 
				|| old.gameMode != settings.gameMode) {
			
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(context.getString(R.string.settings));
			alertDialog.setMessage(context.getString(R.string.reset_game_confirmation));
			alertDialog.setButton(context.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							saveSettings();
							sceneManager.showScene(2);
							return;
						}
			});
	
			// Choosing no only closes the dialog, leaving the edits in the working copy and the
			// screen open.
			alertDialog.setButton2(context.getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
			});
			alertDialog.show();
		} else {
			// Return to previous screen
			saveSettings();
			sceneManager.showScene(2);
		}

	}
	
	private void setToggleText(ChangeableText text, boolean value, 
			String onText, String offText) {
		text.setText(
				value ? wrapValue(onText) : wrapValue(offText));
	}
	
	private void setOptionText(ChangeableText text, int index, String[] labels) {
		// index is not checked here; the wrapping in createOption keeps it within labels.
		text.setText(wrapValue(labels[index]));
	}
	
	private void setText(ChangeableText text, String value) {
		text.setText(wrapValue(value));
	}
	
	/**
	 * Every shown value is bracketed, so a label X appears as [ X ].
	 */
	private String wrapValue(String text) {
		return "[ " + text + " ]";
	}
	
	/**
	 * Copies the edited fields into the shared state, persists it, then applies the sound and
	 * music flags to AssetLoader.
	 */
	public void saveSettings() {		
		// Fields are copied into the existing shared object rather than replacing it, so anything
		// holding that reference sees the new values.
		GameSettings currentSettings = sceneManager.getGameSettings();
		
		// Save changes
		currentSettings.gameMode = settings.gameMode;
		currentSettings.soundEnabled = settings.soundEnabled;
		currentSettings.musicEnabled = settings.musicEnabled;
		currentSettings.gameSpeed = settings.gameSpeed;
		currentSettings.startingLevel = settings.startingLevel;
		currentSettings.cardDeck = settings.cardDeck;

		// The audio flags are applied to AssetLoader only after this save, so sound and music do
		// not change while editing.
		sceneManager.getGameSettings().save(context);
		
		// Apply settings
		AssetLoader.soundEnabled = currentSettings.soundEnabled;
		AssetLoader.musicEnabled = currentSettings.musicEnabled;
		
		sceneManager.showScene(2);
	}
	
	public void reloadSettings() {
		GameSettings currentSettings = sceneManager.getGameSettings();
		// A fresh clone discards any unsaved edits made since the screen was last shown.
		this.settings = currentSettings.clone();
		
		// Update controls
		// Re-center each control after its text changes
		setOptionText(modeOption, settings.gameMode, GameModeNames.getModeNames(context));
		LayoutUtil.centerText(valueX, row3Y, rowHeight, modeOption);

		setOptionText(speedOption, settings.gameSpeed, SpeedNames.getSpeedNames(context));
		LayoutUtil.centerText(valueX, row4Y, rowHeight, speedOption);
		
		setToggleText(soundToggle, settings.soundEnabled, context.getString(R.string.on), context.getString(R.string.off));
		LayoutUtil.centerText(valueX, row5Y, rowHeight, soundToggle);

		setToggleText(musicToggle, settings.musicEnabled, context.getString(R.string.on), context.getString(R.string.off));
		LayoutUtil.centerText(valueX, row6Y, rowHeight, musicToggle);

		setOptionText(levelOption, settings.startingLevel, getNumberLabels());
		LayoutUtil.centerText(valueX, row4Y, rowHeight, levelOption);

		// When the saved deck id is not found, deckIndex keeps its previous value.
		for (int i = 0; i < deckIds.length; i++) {
			if (deckIds[i] == settings.cardDeck) {
				deckIndex = i;
			}
		}
		setText(deckOption, deckNames.get(deckIds[deckIndex]));
		LayoutUtil.centerText(valueX, row7Y, rowHeight, deckOption);

	}
	
	public void setLayoutMode(int gameMode) { 
		// Mode 0 shows speed; any other mode shows level.
		switch (gameMode) {
		case 0:
			speedLabel.setVisible(true);
			speedOption.setVisible(true);
			levelLabel.setVisible(false);
			levelOption.setVisible(false);
			// Unregistered first, so the option is never registered twice.
			unregisterTouchArea(speedOption);
			registerTouchArea(speedOption);
			// The hidden control is unregistered so the two overlapping options never both take
			// the same touch.
			unregisterTouchArea(levelOption);
			break;
		default:
			speedLabel.setVisible(false);
			speedOption.setVisible(false);
			levelLabel.setVisible(true);
			levelOption.setVisible(true);
			unregisterTouchArea(levelOption);
			registerTouchArea(levelOption);
			unregisterTouchArea(speedOption);
			break;
		}
	}
}
