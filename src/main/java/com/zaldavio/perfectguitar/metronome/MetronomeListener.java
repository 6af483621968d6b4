/*
 * Callbacks that report the metronome's tempo and whether it is playing.
 */
package com.zaldavio.perfectguitar.metronome;

public interface MetronomeListener {
	void onBpmChanged(int bpm);
	void onPlayStateChanged(boolean isPlaying);
}
