// Stand-in for AndEngine's MusicManager: music needs no manager here.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
