// Stand-in for AndEngine's IBitmapTextureAtlasSource: something that gives a bitmap to be placed in
// a BitmapTextureAtlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
	public IBitmapTextureAtlasSource clone();
	public int getWidth();
	public int getHeight();
	public int getTexturePositionX();
	public int getTexturePositionY();
	public void setTexturePositionX(int pTexturePositionX);
	public void setTexturePositionY(int pTexturePositionY);
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
