/*
 * A one-layer scene whose only setup is showing the background taken from a BackgroundAssets
 * instance.
 */
package app.screens;

import org.anddev.andengine.entity.scene.Scene;

public class BackgroundScene
extends Scene
{
	public
	BackgroundScene( BackgroundAssets resources ) {
		super(1);
		this.setBackground( resources.background );
	}
}
