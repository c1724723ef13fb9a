/*
 * A text menu item wrapped in a color decorator. The first three color arguments are the selected
 * color (black) and the last three are the unselected color (white).
 */
package app.screens;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.scene.menu.item.TextMenuItem;
import org.anddev.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.anddev.andengine.opengl.font.Font;

public class ColorTextMenuItem
extends ColorMenuItemDecorator
{
	public
	ColorTextMenuItem( int id, Font font, String text )
	{
		super( new TextMenuItem(id, font, text),
			0f, 0f, 0f, 1f, 1f, 1f );
		
		// Source-alpha blending lets the transparent pixels of the font show what lies behind the
		// text.
		this.setBlendFunction(
				GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
	}
}
