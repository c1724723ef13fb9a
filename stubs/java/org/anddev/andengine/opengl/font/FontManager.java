// Stand-in for AndEngine's FontManager: fonts need no loading here.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFont(Font pFont) {
	}
}
