// Stand-in for AndEngine's Texture: a texture's size and options. Nothing goes to a GPU; loading
// only marks it loaded.
package org.anddev.andengine.opengl.texture;

public abstract class Texture {
	private final int mWidth;
	private final int mHeight;
	private boolean mLoadedToHardware = false;

	public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
	public boolean isLoadedToHardware() { return this.mLoadedToHardware; }

	/**
	 * Called by the TextureManager.
	 */
	protected void loadToHardware() {
		this.mLoadedToHardware = true;
	}
}
