/*
 * Keeps the metronome's tempo, bar mode and click interval, plus a player taken from
 * InstrumentManager. It runs one PlaybackThread, which reads beatsPerBar, intervalMs and sound
 * directly, so setBpm and setMode take effect on the next click.
 */
package com.zaldavio.perfectguitar.metronome;

import android.content.Context;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.MetronomePlayer;

public final class MetronomeEngine {
	private PlaybackThread playbackThread;
	private int bpm;
	int beatsPerBar;
	int intervalMs;
	MetronomePlayer sound;
	private InstrumentManager manager;

	public MetronomeEngine(Context context) {
		this.manager = InstrumentManager.getInstance(context);
		this.sound = (MetronomePlayer) this.manager.getPlayer(InstrumentManager.METRONOME, null, null);
		this.beatsPerBar = AppSettings.getMetronomeMode(context);
		this.bpm = AppSettings.getMetronomeBpm(context);
		this.intervalMs = computeInterval(this.bpm, this.beatsPerBar);
	}
	
	/**
	 * Milliseconds per click are 60000 divided by bpm, halved for mode 6, and bpm 0 is treated as
	 * 120. Example: 120 bpm gives 500, or 250 in mode 6; 70 bpm truncates to 857.
	 */
	private static int computeInterval(int bpm, int mode) {
		final boolean halfMode = mode == 6;
		if (bpm == 0) {
			bpm = 120;
		}
		return halfMode ? 60000 / bpm / 2 : 60000 / bpm;
	}
	
	public final void start() {
		if (playbackThread == null) {
			playbackThread = new PlaybackThread(this);
			playbackThread.start();
		}
	}

	public final void setBpm(int bpm) {
		this.bpm = bpm;
		this.intervalMs = computeInterval(this.bpm, this.beatsPerBar);
	}
	
	/**
	 * Clearing running lets the loop exit after its current sleep, and dropping the reference lets
	 * start create a fresh thread.
	 */
	public final void stop() {
		if (playbackThread != null) {
			if (playbackThread.running) {
				playbackThread.running = false;
				playbackThread = null;
			}
		}
	}

	public final void setMode(int mode) {
		this.beatsPerBar = mode;
		this.intervalMs = computeInterval(this.bpm, this.beatsPerBar);
	}

	public final void release() {
		manager.releasePlayer(this.sound);
	}
}
