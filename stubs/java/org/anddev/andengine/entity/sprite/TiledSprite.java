// Stand-in for AndEngine's TiledSprite: a rectangle showing one tile of a tiled region, sized by one
// tile. The current tile index lives in the region, as in AndEngine, so sprites sharing a region
// share it.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends RectangularShape {
	private final TiledTextureRegion mTextureRegion;

	public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
		this.mTextureRegion = pTiledTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.mTextureRegion.getCurrentTileIndex();
	}

	public void setCurrentTileIndex(int pTileIndex) {
		this.mTextureRegion.setCurrentTileIndex(pTileIndex);
	}
}
