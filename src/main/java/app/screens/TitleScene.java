/*
 * Menu scene with the logo centered 40 pixels from the top and four text items below it: one
 * player (id 10), two players (14), arcade (11) and back (7). The items are centered by the same
 * animator layout that MainMenuScene uses. The scene draws no background, so what lies behind it
 * shows through.
 */
package app.screens;

import android.content.Context;

import com.zalveto.games.spit.R;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.DirectMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;

public class TitleScene
extends MenuScene {
	private MainMenuAssets resources;
	private Sprite logo;
	
	public
	TitleScene( Context context, Camera camera, MainMenuAssets resources )
	{
		super( camera );
		this.resources = resources;
		
		// logo
		this.logo = new Sprite(
			( camera.getWidth() - this.resources.logoRegion.getWidth() ) * 0.5f,
			40f, this.resources.logoRegion );
		// The logo is only a child sprite; the animator uses its height so the items start below
		// it.
		this.attachChild( this.logo );
		
		Font font = this.resources.menuFont;
		// add a bunch of menu items
		this.addMenuItem( new ColorTextMenuItem(10, font,
				context.getResources().getString(R.string.normal_1player)));
		this.addMenuItem( new ColorTextMenuItem(14, font,
				context.getResources().getString(R.string.normal_2players)));
		this.addMenuItem( new ColorTextMenuItem(11, font,
				context.getResources().getString(R.string.arcade)));
		this.addMenuItem( new ColorTextMenuItem(7, font,
				context.getResources().getString(R.string.back)));

		// build the menu
	    this.setMenuAnimator( this.createMenuAnimator(40) );
	    this.buildAnimations();
	    
	    this.setBackgroundEnabled( false );
	}
	
	private DirectMenuAnimator
	createMenuAnimator( final int offset )
	{
		return new DirectMenuAnimator()
		{
			// Centers the items horizontally and places them below the logo
			@Override
			public void
			prepareAnimations(
				final ArrayList<IMenuItem> pMenuItems,
				final float pTotalWidth, final float pTotalHeight
			)
			{
				// The items share one column as wide as the widest item, centered across the full
				// width.
				final float offsetX = ( pTotalWidth -
						this.getMaximumWidth( pMenuItems ) ) * 0.5f;
				// The column starts lower as the logo grows and higher as the items grow; with a
				// height of 480, a logo 100 high, an offset of 40 and items 160 high: (480 + 100 +
				// 80 - 160) * 0.45 = 225.
				final float offsetY = ( pTotalHeight +
						logo.getHeight() + offset * 2 -
						this.getOverallHeight( pMenuItems ) ) * 0.45f;
				
				float y = 0;
				final float spacing = this.mMenuItemSpacing;
				
				for ( int i = 0, size = pMenuItems.size(); i < size; i++ )
				{
					final IMenuItem menuItem = pMenuItems.get(i);

					// Calculate the new position
					final float itemOffsetX =
						(this.getMaximumWidth( pMenuItems ) -
						menuItem.getWidthScaled()) * 0.5f;
					final float toX = offsetX + itemOffsetX;
					// Each item goes below the last one by that item's height plus the menu
					// spacing.
					final float toY = offsetY + y;
					
					// Set the position
					menuItem.setPosition( toX, toY );

					// Accumulate the offset
					y += menuItem.getHeight() + spacing;
				}
			}
		};
	}
	
}
