// Stand-in for AndEngine's Music: a long piece of music. Nothing is heard; it only keeps whether it
// is playing.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying = false;

	public void play() { this.mPlaying = true; }
	public void pause() { this.mPlaying = false; }
	public boolean isPlaying() { return this.mPlaying; }

	public void setVolume(float pVolume) { }
	public void setLooping(boolean pLooping) { }
}
