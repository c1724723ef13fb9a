// Stand-in for AndEngine's Text: a string drawn in a font, sized as the font measures it (widest
// line; line heights plus the gaps between lines).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	protected final Font mFont;
	protected final HorizontalAlign mHorizontalAlign;
	private String mText;

	public Text(float pX, float pY, Font pFont, String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mHorizontalAlign = pHorizontalAlign;
		this.updateText(pText);
		this.mBaseWidth = this.mWidth;
		this.mBaseHeight = this.mHeight;
	}

	public String getText() {
		return this.mText;
	}

	protected void updateText(String pText) {
		this.mText = pText;
		final String[] lines = pText.split("\n", -1);
		float width = 0;
		for (String line : lines) width = Math.max(width, this.mFont.getStringWidth(line));
		final float height = lines.length * this.mFont.getLineHeight()
				+ (lines.length - 1) * this.mFont.getLineGap();
		this.setSize(width, height);
	}
}
