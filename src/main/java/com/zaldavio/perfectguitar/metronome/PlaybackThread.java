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
			// Mode 6 plays as three beats per bar. This rewrites the engine's field, so later
			// computeInterval calls no longer see mode 6.
			if (this.owner.beatsPerBar == 6) {
				this.owner.beatsPerBar = 3;
			}
			
			while (running) {
				long timeStart = System.currentTimeMillis();
				// The first beat of each bar plays sample 0; the second and every later beat play
				// sample 1.
				int sampleBeatNum = 
						(beatCounter % this.owner.beatsPerBar > 1) ? 1 :
							(beatCounter % this.owner.beatsPerBar);
				beatCounter++;
				if (beatCounter == this.owner.beatsPerBar) beatCounter = 0;
				this.owner.sound.playSound(sampleBeatNum);
				long timeElapsed = System.currentTimeMillis() - timeStart;
				// The sleep subtracts the time spent playing so beats stay on the interval grid.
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
