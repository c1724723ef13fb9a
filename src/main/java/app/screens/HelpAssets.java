package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Simple collection to hold resources used by help screen
 * 
 *
 */
public class HelpAssets {
	/**
	 * HelpScreen reads every one of these fields while it is built, so assign them first.
	 */
	public Sound clickSound;
	public Font titleFont, bodyFont;
	public TiledTextureRegion closeButtonTexture, nextButtonTexture, prevButtonTexture;
}
