// Stand-in for AndEngine's TextureRegionFactory: cuts regions out of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	/**
	 * pTextureRegionBufferManaged concerns GL buffers and is ignored.
	 */
	public static TextureRegion extractFromTexture(Texture pTexture, int pTexturePositionX, int pTexturePositionY,
			int pWidth, int pHeight, boolean pTextureRegionBufferManaged) {
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
	}
}
