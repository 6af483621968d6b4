package com.zaldavio.perfectguitar.appwidget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.audio2.SampledPlayer;
import com.zaldavio.perfectguitar.guitar.Chords;
import com.zaldavio.perfectguitar.guitar.FretTables;

/**
 * The widget's player: the steel guitar samples of the sound engine, each string and fret
 * repitched from the nearest sample at or below it.
 */
final class WidgetSoundPlayer {
	private static WidgetSoundPlayer instance;

	/**
	 * Sound engine key (MIDI - 21) of string k (0 = high E ... 5 = low E) at fret f: the guitar
	 * screen's table.
	 */
	static final int[][] fretKeys = FretTables.fretNotes;
	private static final int[] sampleResIds = { R.raw.steel_e2, R.raw.steel_a2, R.raw.steel_d3,
			R.raw.steel_g3, R.raw.steel_b3, R.raw.steel_e4, R.raw.steel_a4, R.raw.steel_b4,
			R.raw.steel_e5, R.raw.steel_ext };
	private static final int[] sampleKeys = { 19, 24, 29, 34, 38, 43, 48, 50, 55, 63 };

	private final Context context;
	SoundPool soundPool;
	private int[] sampleIds;
	private ReloadHandler handler;

	private WidgetSoundPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	static synchronized WidgetSoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetSoundPlayer(context);
		}
		return instance;
	}

	/**
	 * Runs on a looper thread: the samples load one message each on that thread.
	 */
	void init() {
		if (soundPool != null) return;
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		sampleIds = new int[sampleResIds.length];
		handler = new ReloadHandler(this);
		for (int i = 0; i < sampleResIds.length; i++) {
			handler.obtainMessage(1, i, 0).sendToTarget();
		}
	}

	void loadSound(int index) {
		if (soundPool != null) {
			sampleIds[index] = soundPool.load(context, sampleResIds[index], 1);
		}
	}

	void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * A null chord plays the open string; frets follow StringStrumTask.
	 */
	void playString(Chords chord, int string) {
		int fret = chord != null ? chord.getCapo()[string] : 0;
		if (fret > 20) fret -= 20;
		if (fret >= 0 && fret < 20) {
			playSound(fretKeys[string][fret], 90);
		}
	}

	void strum(Chords chord, boolean reverse) {
		if (handler != null) {
			handler.post(new StringStrumTask(this, reverse, chord != null ? chord.getCapo() : new int[6]));
		}
	}

	void playSound(int key, int volume) {
		SoundPool pool = soundPool;
		if (pool == null) return;
		int n = SampledPlayer.findIndex(sampleKeys, key);
		float v = volume / 100f;
		pool.play(sampleIds[n], v, v, 1, 0, (float) Math.pow(2.0, (key - sampleKeys[n]) / 12.0));
	}
}
