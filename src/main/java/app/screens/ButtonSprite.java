package app.screens;

import android.view.MotionEvent;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Tile 0 is the normal look, tile 1 is pressed and tile 2 is disabled. A region with fewer tiles
 * simply lacks those states.
 */
public abstract class ButtonSprite
extends TiledSprite
{
	// member fields
	private Sound touchSound = null;
	private boolean enabled = true;
	private boolean hasPressedTile = false,
					hasDisabledTile = false;
	
	// constructor
	public
	ButtonSprite( float x, float y, TiledTextureRegion region,
			Sound touchSound )
	{
		super(x, y, region);

		// One tile gives no pressed look, and two tiles give no disabled look.
		int tileCount = region.getTileCount();
		if ( tileCount > 1 ) hasPressedTile = true;
		if ( tileCount > 2 ) hasDisabledTile = true;

		this.touchSound = touchSound;

		// put the button in a normal state
		this.setCurrentTileIndex(0);
	}
	
	// methods
	/**
	 * The definition of this method is left to the subclass.
	 * It is triggered whenever the button is pressed, and
	 * should be used for visual effects, such as the
	 * sprite changing appearance when pressed.
	 */
	public abstract void onPress();
	
	/**
	 * The definition of this method is left to the subclass.
	 * It is triggered whenever the button is released
	 * within the region of the button, and indicates
	 * intent to activate the button (so this is your "normal"
	 * button action).
	 */
	public abstract void onClick();

	public void setButtonEnabled( boolean flag ) {
		// Buttons are enabled by default. If the button exists
		// in the disabled state already (a tile with index of 2)
		// then disabling the button results in that tile being
		// displayed (and the button is not listening for clicks).

		if ( this.enabled == flag )
			return;
		else
			this.enabled = flag;

		// without a disabled tile the appearance stays unchanged
		if ( !this.hasDisabledTile )
			return;

		if ( flag )
			this.setCurrentTileIndex( 0 );
		else
			this.setCurrentTileIndex( 2 );
	}

	@Override
	public boolean
	onAreaTouched(
			final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY )
	{
		// A disabled button returns false so the touch is not consumed and can reach other areas.
		if ( !this.enabled ) return false;

		if ( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN )
		{
			// The pressed tile is shown only when the region has one, but onPress always runs.
			if ( hasPressedTile )
				this.setCurrentTileIndex(1);
			this.onPress();
		}
		else if ( pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE )
		{
			// Dragging off the button restores the normal tile. Dragging back on does not show the
			// pressed tile again.
			if ( !this.contains(
					pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) )
				this.setCurrentTileIndex(0);
		}
		else if ( pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP )
		{
			// if user released within button's area
			if (this.contains(
					pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
			{
				// The sound plays only when sound is globally enabled and this button was given
				// one. Buttons built with a null sound stay silent.
				if ( AssetLoader.soundEnabled && touchSound != null )
					touchSound.play();

				this.setCurrentTileIndex(0);
				this.onClick();
			}
		}
		// Any event reaching here is consumed, including a release outside the button, which does
		// not click.
		return true;
	}
}
