package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Simple collection to hold resources used by settings screen
 * 
 *
 */
public class ScreenAssets {
	/**
	 * clickSound may be null; SettingsScreen checks it before playing.
	 */
	public Font titleFont, labelFont, valueFont;
	public TiledTextureRegion backButtonTexture;
	public Sound clickSound;

}
