// Stand-in for AndEngine's Sound: a short sound effect. Nothing is heard; it only keeps whether it
// was played or stopped last.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying = false;

	public void play() { this.mPlaying = true; }
	public void stop() { this.mPlaying = false; }
	public boolean isPlaying() { return this.mPlaying; }

	/**
	 * Looping is ignored in this stub, while AndEngine's Sound keeps the loop count it plays with.
	 */
	public void setLooping(boolean pLooping) { }
	public void setLoopCount(int pLoopCount) { }
}
