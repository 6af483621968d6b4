/*
 * Loads the clean electric guitar recordings into a fresh SoundPool. It then gives each of the 88
 * key indices a sample and a playback rate, so nearby keys reuse one recording at a shifted pitch.
 * Progress (101) and completion (102) messages go to the UI handler, which is then dropped.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.R;

// 清音e吉他
public final class CleanElectricPlayer extends SampledPlayer{

	/**
	 * Ten raw sample resources in rising pitch. Entry i pairs with sampleBaseNotes[i].
	 */
	private static final int soundResIds[] = {
	    R.raw.clean_e2, // E2  0
	    R.raw.clean_a2, // A2  5
	    R.raw.clean_d3, // D3  10
	    R.raw.clean_g3, // G3  15
	    R.raw.clean_b3, // B3  19
	    R.raw.clean_e4, // E4  24
	    R.raw.clean_a4, // A4  29
	    R.raw.clean_b4, // B4  31
	    R.raw.clean_e5, // E5  36
	    R.raw.clean_ext, // 39
	};
	
	/**
	 * The key index at which each sample plays at its own pitch. findIndex depends on these values
	 * rising.
	 */
	private static final int sampleBaseNotes[] = {
	    19, 24, 29, 34, 38,
	    43, 48, 50, 55, 58
	};
	
	public CleanElectricPlayer( Context context, Handler uiHandler) {
		super(context, uiHandler);
		instrumentId = InstrumentManager.CLEAN_ELEC_GUITAR;
	}
	
	@Override
	protected final void loadSounds() {
		if ( this.soundPool != null ) {
			this.soundPool.release();
			this.soundPool = null;
		}
		
		Log.e("CleanElectricGuitarPlayer", "Loading Sound For Plugin");
		// At most 8 streams play at once.
		this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// One slot per key index 0..87, filled in the second loop below.
		this.sampleIds = new int[88];
		this.pitchRates = new float[88];

		// 1. Load all sound samples.
		int[] soundIds = new int[soundResIds.length];
		for ( int i = 0; i < soundIds.length; ++i ) {
			soundIds[i] = soundPool.load(
			        appContext, soundResIds[i], 1);
			// Progress goes out on even sample indices, so five times for ten samples, then once
			// more at key 44 in the next loop.
			if ( ( i & 1 ) == 0 && uiHandler != null ) {
				// Send a message about load progress.
				uiHandler.sendEmptyMessage(101);
			}
		}

		// 2. Assign indices of the sound samples and compute rate changes
		for ( int i = 0; i < 88; ++i ) {
			// Picks the last sample whose base note is at or below i. Keys below 19 still get
			// sample 0. Example: key 31 gets index 2, which has base 29.
			int j = SampledPlayer.findIndex(sampleBaseNotes, i);
			sampleIds[i] = soundIds[j];
			// The rate is 2^(semitones/12). Key 31 on base 29 gives 2^(2/12) ≈ 1.122. Key 0 on
			// base 19 gives 2^(-19/12) ≈ 0.334.
			pitchRates[i] = (float)Math.pow(2.0D, (i - sampleBaseNotes[j]) / 12.0F);
			if ( ( i == 44 ) && ( uiHandler != null ) ) {
				uiHandler.sendEmptyMessage(101);
			}
		}

		// Message 102 with arg1 set to the instrument id reports the load as done. Clearing
		// uiHandler stops later messages from going to that handler.
		if ( uiHandler != null ) {
			Message msg = Message.obtain();
			msg.what = 102;
			msg.arg1 = InstrumentManager.CLEAN_ELEC_GUITAR;
			uiHandler.sendMessage(msg);
			uiHandler = null;
		}
	}
	
	public final String toString() {
		return "CleanElectricGuitar";
	}
}
