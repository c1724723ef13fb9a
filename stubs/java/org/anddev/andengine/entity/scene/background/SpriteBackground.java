// Stand-in for AndEngine's SpriteBackground: a background made of one sprite.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {
	private final Sprite mSprite;

	public SpriteBackground(Sprite pSprite) {
		this.mSprite = pSprite;
	}
}
