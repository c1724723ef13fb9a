// Stand-in for AndEngine's ResourceBitmapTextureAtlasSource: a drawable resource, sized by decoding
// its bounds.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final Context mContext;
	private final int mDrawableResourceID;
	private final int mWidth;
	private final int mHeight;
	private int mTexturePositionX;
	private int mTexturePositionY;

	public ResourceBitmapTextureAtlasSource(Context pContext, int pDrawableResourceID,
			int pTexturePositionX, int pTexturePositionY) {
		this.mContext = pContext;
		this.mDrawableResourceID = pDrawableResourceID;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(pContext.getResources(), pDrawableResourceID, options);
		this.mWidth = options.outWidth;
		this.mHeight = options.outHeight;
	}

	public ResourceBitmapTextureAtlasSource clone() {
		return new ResourceBitmapTextureAtlasSource(this.mContext, this.mDrawableResourceID,
				this.mTexturePositionX, this.mTexturePositionY);
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
	public int getTexturePositionX() { return this.mTexturePositionX; }
	public int getTexturePositionY() { return this.mTexturePositionY; }
	public void setTexturePositionX(int pTexturePositionX) { this.mTexturePositionX = pTexturePositionX; }
	public void setTexturePositionY(int pTexturePositionY) { this.mTexturePositionY = pTexturePositionY; }

	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		return BitmapFactory.decodeResource(this.mContext.getResources(), this.mDrawableResourceID, options);
	}
}
