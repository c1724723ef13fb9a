/*
 * Bundles the fonts, button textures and click sound that StatisticsScene uses for its title,
 * rows, menu, reset and extra buttons.
 */
package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Holds resources for the statistics scene
 */
public class StatisticsResources {
	public Font titleFont, headingFont, smallFont, accentFont, labelFont, valueFont;
	public TiledTextureRegion menuButtonTexture, resetButtonTexture, extraButtonTexture;
	public Sound clickSound;
}
