// Stand-in for AndEngine's SoundManager: sounds need no manager here.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
