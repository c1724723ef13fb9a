// Stand-in for AndEngine's Font: a typeface at a size, measured with android.graphics.Paint.
// Nothing is drawn into its texture.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Paint mPaint = new Paint();

	public Font(Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	/**
	 * From ascent to descent, rounded up.
	 */
	public int getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		return (int) Math.ceil(Math.abs(metrics.ascent) + Math.abs(metrics.descent));
	}

	public int getLineGap() {
		return (int) Math.ceil(this.mPaint.getFontMetrics().leading);
	}

	public int getStringWidth(String pText) {
		return (int) Math.ceil(this.mPaint.measureText(pText));
	}

	/**
	 * Letters are not drawn in advance here.
	 */
	public void prepareLetters(char... pCharacters) {
	}
}
