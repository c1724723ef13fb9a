/*
 * Holds the logo, the four button images, the back button image and the font that MainMenuScene
 * and TitleScene draw with.
 */
package app.screens;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MainMenuAssets
{
	public TextureRegion logoRegion;
	/**
	 * Tiled regions feed ButtonSprite, whose tile count decides whether pressed and disabled looks
	 * exist.
	 */
	public TiledTextureRegion playButtonRegion;
	public TiledTextureRegion backButtonRegion;
	public TiledTextureRegion helpButtonRegion;
	public TiledTextureRegion settingsButtonRegion;
	public TiledTextureRegion aboutButtonRegion;
	public Font menuFont;
}
