package app.screens;

import android.content.Context;

import org.anddev.andengine.entity.scene.Scene;

/**
 * Base for scenes owned by a SceneManager. The background is off, so scenes behind it stay
 * visible.
 */
public class BaseScene
extends Scene
{
	// member fields
	Context context;
	SceneManager sceneManager;

	public BaseScene( Context context, SceneManager owner ) {
		// Uses a single layer when no layer count is given.
		super( 1 );
		init( context, owner );
	}

	// This lets us set the number of layers
	public BaseScene( int nlayers, Context context,
			SceneManager owner )
	{
		super( nlayers );
		init( context, owner );
	}

	private void
	init( Context context, SceneManager owner )
	{
		this.context = context;
		this.sceneManager = owner;

		this.setBackgroundEnabled( false );

		// enable this to force touch events
		// to obey the order objects are attached to a scene
		this.setOnAreaTouchTraversalFrontToBack();
		
		// handles touch behavior automagically
		this.setTouchAreaBindingEnabled( true );
	}

}
