/*
 * Plain holder for the settings screen's font, two tiled button textures and click sound.
 */
package app.screens;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class SettingsAssets {
	public Font font;
	public TiledTextureRegion buttonTextureA, buttonTextureB;
	public Sound clickSound;
	
}
