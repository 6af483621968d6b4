/*
 * Plays one metronome click per interval on its own thread, reading the engine's fields fresh on
 * each beat, until running is cleared.
 */
package com.zaldavio.perfectguitar.metronome;

import android.util.Log;

final class PlaybackThread extends Thread {
	final MetronomeEngine owner;
	public boolean running = false;
	PlaybackThread(MetronomeEngine engine) {
		this.owner = engine;
	}
	
	@Override
	public final void run() {
		try {
			this.running = true;
			Log.e("MetronomePlaybackThread", "Start Running");
			
			int beatCounter = 0;
			
			while (running) {
				long timeStart = System.currentTimeMillis();
				// Mode 6 plays as three beats per bar. The engine's field keeps 6, so
				// computeInterval still sees mode 6.
				int beatsPerBar = this.owner.beatsPerBar;
				if (beatsPerBar == 6) {
					beatsPerBar = 3;
				}
				// Sample 0 plays on the first beat of each bar and sample 1 on all others; with 4
				// beats the counter runs 0,1,2,3 and plays 0,1,1,1.
				int sampleBeatNum = 
						(beatCounter % beatsPerBar > 1) ? 1 :
							(beatCounter % beatsPerBar);
				beatCounter++;
				if (beatCounter == beatsPerBar) beatCounter = 0;
				this.owner.sound.playSound(sampleBeatNum);
				// Sleeping only for the rest of the interval keeps clicks intervalMs apart even
				// though playSound takes time.
				long timeElapsed = System.currentTimeMillis() - timeStart;
				if (timeElapsed < this.owner.intervalMs) {
					sleep(this.owner.intervalMs - timeElapsed);
				}
			}
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} finally {
			this.running = false;
		}
	}
}
