// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: adds a source to an atlas and
// returns the region it covers.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.ResourceBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromResource(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext,
			int pDrawableResourceID, int pTexturePositionX, int pTexturePositionY) {
		return createFromSource(pBitmapTextureAtlas,
				new ResourceBitmapTextureAtlasSource(pContext, pDrawableResourceID, pTexturePositionX, pTexturePositionY),
				pTexturePositionX, pTexturePositionY);
	}

	public static TiledTextureRegion createTiledFromResource(BitmapTextureAtlas pBitmapTextureAtlas,
			Context pContext, int pDrawableResourceID, int pTexturePositionX, int pTexturePositionY,
			int pTileColumns, int pTileRows) {
		final IBitmapTextureAtlasSource source =
				new ResourceBitmapTextureAtlasSource(pContext, pDrawableResourceID, pTexturePositionX, pTexturePositionY);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY,
				source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(BitmapTextureAtlas pBitmapTextureAtlas,
			IBitmapTextureAtlasSource pBitmapTextureAtlasSource, int pTexturePositionX, int pTexturePositionY) {
		pBitmapTextureAtlas.addTextureAtlasSource(pBitmapTextureAtlasSource, pTexturePositionX, pTexturePositionY);
		// Unlike AndEngine's factory, this stub sets no buffer-managed flag on the new region;
		// only the atlas, position and source size are passed on.
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY,
				pBitmapTextureAtlasSource.getWidth(), pBitmapTextureAtlasSource.getHeight());
	}
}
