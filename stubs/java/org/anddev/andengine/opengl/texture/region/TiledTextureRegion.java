// Stand-in for AndEngine's TiledTextureRegion: a region cut into equal tiles, which also keeps the
// index of the tile being shown.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex = 0;

	public TiledTextureRegion(Texture pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight,
			int pTileColumns, int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileCount() { return this.mTileColumns * this.mTileRows; }
	public int getTileWidth() { return this.getWidth() / this.mTileColumns; }
	public int getTileHeight() { return this.getHeight() / this.mTileRows; }
	public int getCurrentTileIndex() { return this.mCurrentTileIndex; }
	/**
	 * Any index is stored here, even one outside 0 to getTileCount() - 1, unlike AndEngine, which
	 * ignores an index that is not below getTileCount().
	 */
	public void setCurrentTileIndex(int pTileIndex) { this.mCurrentTileIndex = pTileIndex; }

	/**
	 * The copy starts at tile 0.
	 */
	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(this.mTexture, this.getTexturePositionX(), this.getTexturePositionY(),
				this.getWidth(), this.getHeight(), this.mTileColumns, this.mTileRows);
	}
}
