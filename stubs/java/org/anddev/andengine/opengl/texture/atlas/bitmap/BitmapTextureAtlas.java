// Stand-in for AndEngine's BitmapTextureAtlas: a texture filled from bitmap sources. Loading it
// asks each source for its bitmap and drops the result; a source added once the atlas is loaded is
// loaded at once, as AndEngine reloads a changed atlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas extends Texture {
	private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

	/**
	 * Any width and height are accepted here, unlike AndEngine, which throws
	 * IllegalArgumentException when either is not a power of two.
	 */
	public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void addTextureAtlasSource(IBitmapTextureAtlasSource pTextureAtlasSource, int pTexturePositionX,
			int pTexturePositionY) {
		pTextureAtlasSource.setTexturePositionX(pTexturePositionX);
		pTextureAtlasSource.setTexturePositionY(pTexturePositionY);
		this.mTextureAtlasSources.add(pTextureAtlasSource);
		if (this.isLoadedToHardware()) loadSource(pTextureAtlasSource);
	}

	public void clearTextureAtlasSources() {
		this.mTextureAtlasSources.clear();
	}

	@Override
	protected void loadToHardware() {
		super.loadToHardware();
		for (IBitmapTextureAtlasSource source : this.mTextureAtlasSources) loadSource(source);
	}

	private static void loadSource(IBitmapTextureAtlasSource pTextureAtlasSource) {
		final Bitmap bitmap = pTextureAtlasSource.onLoadBitmap(Bitmap.Config.ARGB_8888);
		if (bitmap != null) bitmap.recycle();
	}
}
