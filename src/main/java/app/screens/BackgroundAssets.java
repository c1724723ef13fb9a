/*
 * Holds the sprite background that BackgroundScene shows when it is built.
 */
package app.screens;

import org.anddev.andengine.entity.scene.background.SpriteBackground;

public class BackgroundAssets
{
	public SpriteBackground background;
}
