// Stand-in for AndEngine's TextureManager: loads a texture at once (an atlas asks each of its
// sources for its bitmap).
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	/**
	 * The texture loads at once and true is always returned, unlike AndEngine, which queues it for
	 * the GL thread and returns false for a texture it already manages.
	 */
	public boolean loadTexture(Texture pTexture) {
		pTexture.loadToHardware();
		return true;
	}
}
