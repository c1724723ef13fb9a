/*
 * Sets up a loading screen at the given width and height. Centred loading text is shown, while a
 * continue button and a continue text are created hidden in the same places they will use later. A
 * countdown text starting at "5..." sits at the bottom centre.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.HorizontalAlign;

public class LoadingScene extends Scene {

	private int counter = 0;
	private ButtonSprite continueButton;
	private Text loadingText,continueText; 
	private Context context;
	private int screenHeight, screenWidth;
	private ChangeableText countdownText;

	public LoadingScene(Context context, SettingsAssets resources, int width, int height) {
		this.context = context;
		this.screenWidth = width;
		this.screenHeight = height;
		this.setBackgroundEnabled(true);
		// Front-to-back traversal lets the topmost touch area receive a touch first. Binding keeps
		// later events of a gesture going to the area that received the down event.
		this.setOnAreaTouchTraversalFrontToBack();
		this.setTouchAreaBindingEnabled(true);

		// Add continue button
		float xContinue = resources.buttonTextureA.getWidth();
		float yContinue = resources.buttonTextureA.getHeight() / 2;
		// Horizontally centred, and vertically centred on 97.5% of the height: with a height of
		// 800 the button's middle is at y 780.
		continueButton = new ButtonSprite((width - xContinue) * 0.5f, (height * 0.975f) - yContinue, resources.buttonTextureA, resources.clickSound) {			
			@Override
			public void onPress() {
			}
			@Override
			public void onClick() {
				onContinue();
			}
		};
		continueButton.setVisible(false);
		this.attachChild(continueButton);

		// Add "loading" text
		float loadingW = resources.font.getStringWidth(this.context.getString(R.string.loading));
		float loadingH = resources.font.getLineHeight() / 2f;
		// Centred using the measured width of the loading string and half a font line height. The
		// continue text below reuses the same position.
		loadingText = new Text(width / 2 - loadingW / 2, height / 2 - loadingH, resources.font, this.context.getString(R.string.loading), HorizontalAlign.CENTER);
		this.attachChild(loadingText);
		continueText = new Text(width / 2 - loadingW / 2, height / 2 - loadingH, resources.font, this.context.getString(R.string.cont), HorizontalAlign.CENTER);
		// Hidden like the continue button, so it does not overlap the loading text.
		continueText.setVisible(false);
		this.attachChild(continueText);		
		
		// Add countdown text
		this.countdownText = new ChangeableText(0, 0, resources.font, Integer.toString(5) + "...", 99);
		// Placed with its bottom at 97.5% of the height, centred on its base width. A capacity of
		// 99 characters lets later countdown strings grow.
		countdownText.setPosition((width - countdownText.getBaseWidth()) * 0.5f, (height * 0.975f) - countdownText.getBaseHeight());    		   										
		this.attachChild(countdownText);							
	}

	public void onContinue() {
		throw new NullPointerException();
	}


}
