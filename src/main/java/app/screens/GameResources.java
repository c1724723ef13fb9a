/*
 * Bundles the panel background, three button textures, a click sound and three fonts. Nothing here
 * assigns them, so all must be set before RoundEndScene reads them.
 */
package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameResources {
	public TextureRegion backgroundRegion;
	public TiledTextureRegion nextButtonRegion;
	public TiledTextureRegion retryButtonRegion;
	public TiledTextureRegion menuButtonRegion;
	public Sound clickSound;
	public Font normalFont;
	public Font boldFont;
	public Font bigFont;
}
