// Stand-in for AndEngine's MusicFactory: makes music from files in the assets. The file is opened,
// so a missing one throws.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath)
			throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		// pMusicManager is not told of the new music here; AndEngine adds it to the manager.
		return new Music();
	}
}
