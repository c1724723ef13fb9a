// Stand-in for AndEngine's ChangeableText: a text that can be replaced, up to a fixed number of
// characters (longer text is cut).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT, pCharactersMaximum);
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign,
			int pCharactersMaximum) {
		super(pX, pY, pFont, cut(pText, pCharactersMaximum), pHorizontalAlign);
		this.mCharactersMaximum = pCharactersMaximum;
	}

	public void setText(String pText) {
		this.updateText(cut(pText, this.mCharactersMaximum));
	}

	private static String cut(String pText, int pCharactersMaximum) {
		return pText.length() > pCharactersMaximum ? pText.substring(0, pCharactersMaximum) : pText;
	}
}
