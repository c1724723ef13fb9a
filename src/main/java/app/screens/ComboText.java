/*
 * Shows a combo message as soon as a count is passed in, and hides it when a two-second delay
 * modifier finishes. Calling again while the message is visible replaces the text and restarts the
 * countdown.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Shows the combo count for two seconds
 */
public class ComboText extends Entity {
	Font font;
	ChangeableText comboText;
	String comboLabel;
	DelayModifier hideDelay;
	
	public ComboText(Context context, float comboX, float comboY, Font myFont) {
		font = myFont;
		// Starts empty, with room for ten characters.
		comboText = new ChangeableText(comboX, comboY, font, "", 10);
		comboText.setVisible(false);
		
		comboLabel = context.getString(R.string.combo);
		// Digits, the space and the label are prepared ahead, so later text changes use glyphs
		// already in the font.
		font.prepareLetters((("0123456789 "+comboLabel).toCharArray()));
		
	    // Visibility follows the modifier: the text is shown when the delay starts and hidden when
	    // it finishes.
	    hideDelay = new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {			
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				comboText.setVisible(true);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				comboText.setVisible(false);
			}
		});

		this.attachChild(comboText);
	}
	
	public void showCombo(int comboSize) {
		// showCombo(3) gives "3 ", then the label, then "!".
		comboText.setText(""+comboSize+" "+comboLabel+"!");
		hideDelay.reset();
		// A delay still running is unregistered first, so it is never updated twice a frame.
		comboText.unregisterEntityModifier(hideDelay);
		comboText.registerEntityModifier(hideDelay);
	}
}
