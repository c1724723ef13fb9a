/*
 * Passes 2 as the first BaseScene argument along with the context and scene manager, and keeps the
 * given about resources.
 */
package app.screens;

import android.content.Context;

public class AiPlayer extends BaseScene {
	private AboutResources aboutAssets;
		
	public AiPlayer(Context context, SceneManager sceneManager, AboutResources aboutAssets) { 
		super(2, context, sceneManager);
		this.aboutAssets = aboutAssets;
	}
}
