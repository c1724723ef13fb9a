/*
 * Plain holder for the fonts, back-button texture and click sound that AboutScene reads while
 * building its layout.
 */
package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AboutResources {
	/**
	 * Every field must be set before AboutScene is constructed, because its constructor reads
	 * these fonts and createBackButton reads the texture and sound.
	 */
	public Font titleFont, bodyFont;
	public TiledTextureRegion backButtonTexture;
	public Sound clickSound;
}
