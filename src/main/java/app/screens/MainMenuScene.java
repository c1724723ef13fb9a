/*
 * Main menu scene with the logo centered 40 pixels from the top and three image buttons along the
 * bottom edge: settings at the left, help in the center and about at the right. Below the logo is
 * a column of text items: new game, an optional resume item, statistics, more games and an
 * optional remove-ads item. The buttons do not act on their own. Their clicks are passed to the
 * menu's single item-click listener as the settings, help and about items, which are never added
 * to the menu. A custom DirectMenuAnimator centers the visible items below the logo.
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

public class MainMenuScene
extends MenuScene {
	// Fields
	private MainMenuAssets resources;
	private Sprite logo;
	private ButtonSprite settingsButton, helpButton, aboutButton;
	private IMenuItem settingsItem, helpItem, aboutItem;
	/**
	 * These two are built but never added, so they are never shown or clicked in this scene.
	 */
	private IMenuItem openFeintItem, facebookItem;
	
	// Constructor
	public
	MainMenuScene( Context context, Camera camera,
				   MainMenuAssets resources, boolean showResume,
				   boolean removeAds )
	{
		super( camera );
		this.resources = resources;
				
		// logo
		logo = new Sprite(
			( camera.getWidth() - this.resources.logoRegion.getWidth() ) * 0.5f,
			40f, this.resources.logoRegion );
		// The logo is a plain child, not a menu item, so it cannot be selected; the animator reads
		// its height to push the items down.
		attachChild( logo );
		
		// settings button
		settingsButton = new ButtonSprite( 0, 0,
				this.resources.settingsButtonRegion, null )
		{
			@Override
			public void onPress () {}
			@Override
			public void onClick() { onSettingsClicked(); }
		};
		// Placed at the left edge with its bottom on the bottom of the camera.
		settingsButton.setPosition(
				0,
				camera.getHeight() - settingsButton.getHeight() );
		this.attachChild( settingsButton );
		// Without this registration the scene would not send touches to the button's
		// onAreaTouched.
		this.registerTouchArea( settingsButton );
		
		// help button
		helpButton = new ButtonSprite( 0, 0,
				this.resources.helpButtonRegion, null )
		{
			@Override
			public void onPress () {}
			@Override
			public void onClick() { onHelpClicked(); }
		};
		helpButton.setPosition(
			(camera.getWidth() - helpButton.getWidth()) / 2f,
			camera.getHeight() - helpButton.getHeight() );
		this.attachChild( helpButton );
		this.registerTouchArea( helpButton );
		
		// about button
		aboutButton = new ButtonSprite( 0, 0,
				this.resources.aboutButtonRegion, null )
		{
			@Override
			public void onPress () {}
			@Override
			public void onClick() { onAboutClicked(); }
		};
		aboutButton.setPosition(
			camera.getWidth() - aboutButton.getWidth(),
			camera.getHeight() - aboutButton.getHeight() );
		this.attachChild( aboutButton );
		this.registerTouchArea( aboutButton );
		
		// menu items
		Font font = this.resources.menuFont;
		this.addMenuItem(
			new ColorTextMenuItem( 0, font,
				context.getResources().getString(R.string.new_game) ) );
		// Id 1 exists only when showResume is set, so the listener must not expect it otherwise.
		if ( showResume )
			this.addMenuItem(
				new ColorTextMenuItem(1, font,
					context.getResources().getString(R.string.resume_game) ) );
		this.addMenuItem(
			new ColorTextMenuItem(8, font,
				context.getResources().getString(R.string.statistics)) );
		// hidden menu items
		this.openFeintItem = new ColorTextMenuItem(12, font, "OpenFeint");
		this.facebookItem = new ColorTextMenuItem(13, font, "Facebook");
		// additional menu items
		this.helpItem = new ColorTextMenuItem(2, font,
				context.getResources().getString(R.string.help ) );
		this.settingsItem = new ColorTextMenuItem(3, font,
				context.getResources().getString(R.string.settings ) );
		this.aboutItem = new ColorTextMenuItem(4, font,
				context.getResources().getString(R.string.about));
		this.addMenuItem( new ColorTextMenuItem(9, font,
				context.getResources().getString(R.string.more_games) ) );
		
		if ( removeAds )
			this.addMenuItem( new ColorTextMenuItem(15, font,
					context.getResources().getString(R.string.remove_ads) ) );
		
		// build the menu
		this.setTouchAreaBindingEnabled(true);
	    // The animator is set and run after every item is added, since prepareAnimations lays out
	    // the list it receives.
	    this.setMenuAnimator( this.createMenuAnimator(40) );
	    this.buildAnimations();
	    
	    // With no background cleared, whatever is drawn behind this scene shows through.
	    this.setBackgroundEnabled( false );
	}
	
	// Methods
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
				// Centers the column of the widest item; with an 800-wide camera and a 200-wide
				// widest item, offsetX = 300.
				final float offsetX = ( pTotalWidth -
						this.getMaximumWidth( pMenuItems ) ) * 0.5f;
				// With a height of 480, a logo 100 high, an offset of 40 and items 200 high in
				// total: (480 + 100 + 80 - 200) * 0.45 = 207.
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
					// Each item is centered within the widest width; a 150-wide item in the
					// example above gets 25 more, so toX = 325.
					final float toX = offsetX + itemOffsetX;
					final float toY = offsetY + y;
					
					// Set the position
					menuItem.setPosition( toX, toY );

					// Accumulate the offset
					y += menuItem.getHeight() + spacing;
				}
			}
		};
	}
	
	protected void
	onSettingsClicked()
	{
		// just bubble this up to the menu item click listener
		IOnMenuItemClickListener listener = this.getOnMenuItemClickListener();
		// With no listener set, the button click is dropped. The 0, 0 coordinates are passed only
		// because the callback requires them.
		if ( listener != null )
			listener.onMenuItemClicked(this, settingsItem, 0, 0);
	}
	
	protected void
	onHelpClicked()
	{
		// just bubble this up to the menu item click listener
		IOnMenuItemClickListener listener = this.getOnMenuItemClickListener();
		if ( listener != null )
			listener.onMenuItemClicked(this, helpItem, 0, 0);
	}
	
	protected void
	onAboutClicked()
	{
		// just bubble this up to the menu item click listener
		IOnMenuItemClickListener listener = this.getOnMenuItemClickListener();
		if ( listener != null )
			listener.onMenuItemClicked(this, aboutItem, 0, 0);
	}
	
}
