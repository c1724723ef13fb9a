// Stand-in for AndEngine's TextureOptions: filtering and blending choices, which nothing reads
// here.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
