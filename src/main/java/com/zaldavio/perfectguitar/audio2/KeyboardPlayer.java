/*
 * Plays a downloaded sound plugin described by a ChordImage. Its sample files are loaded from the
 * plugin's directory, and the image's 88-entry note map picks a sample for each key, with a rate
 * based on that sample's base note. The instrument key, program and toString all come from the
 * ChordImage.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.chords.ChordImage;

import java.io.File;

final class KeyboardPlayer extends SampledPlayer {

	ChordImage soundSource;

	public KeyboardPlayer( Context context,
	        ChordImage soundSource, Handler uiHandler ) {
		super( context, uiHandler );
		this.instrumentId = InstrumentManager.KEYBOARD_PLUGIN;
		this.soundSource = soundSource;
		// The delay scheduleStopNote waits before stopping a note, longer than the 2400 ms
		// default.
		this.releaseDelay = 3400;
	}

	@Override
	protected final void loadSounds() {
		if ( this.soundPool != null ) {
			this.soundPool.release();
			this.soundPool = null;
		}

		this.soundPool = new SoundPool( 8, AudioManager.STREAM_MUSIC, 0 );

		this.sampleIds = new int[88];
		this.pitchRates = new float[88];

		// sounds[k] and notes[k] both describe sample k, and sampleCount must not be larger than
		// either array.
		int sampleCount = soundSource.getSampleCount();
		int[] soundIds = new int[sampleCount];

		String soundPath = soundSource.getSoundPath();
		String[] sounds = soundSource.getSoundFiles();
		int[] notes = soundSource.getBaseNotes();

		for ( int k = 0; k < sampleCount; ++k ) {

			String soundFile = soundPath + File.separator + sounds[k];
			// Loads from a file path. soundIds keeps the plugin's own sample order, which the note
			// map refers to.
			soundIds[k] = this.soundPool.load( soundFile, 1 );
			if ( ( k & 1 ) == 0 ) {
				if ( this.uiHandler != null ) {
					this.uiHandler.sendEmptyMessage( 101 );
				}

			}

		}

		int[] noteMap = soundSource.getNoteMap();

		// A missing or wrongly sized map is only logged. The loop below still reads 88 entries, so
		// a null or short map throws, PlayerStarter catches it, and loaded stays false.
		if ( ( noteMap == null ) || ( noteMap.length != 88 ) ) {
			Log.e( "KeyboardPluginPLayer",
			        "ERROR: Quick Choose Array Size != 88" );
		}
		for ( int key = 0; key < 88; ++key ) {
			// noteMap holds sample positions, not notes, so the same value indexes both soundIds
			// and notes.
			int sampleIndex = noteMap[key];
			this.sampleIds[key] = soundIds[sampleIndex];
			// Example: key 40 mapped to a sample with base 36 plays at 2^(4/12) ≈ 1.26.
			this.pitchRates[key] = (float) Math.pow( 2.0D, ( key - notes[sampleIndex] ) / 12.0F );
			if ( key == 44 && this.uiHandler != null ) {
				this.uiHandler.sendEmptyMessage( 101 );
			}
		}

		// Completion message 102 with the plugin id, as the built-in players send. uiHandler is
		// then cleared.
		if ( this.uiHandler != null ) {
			Message msg = Message.obtain();
			msg.what = 102;
			msg.arg1 = InstrumentManager.KEYBOARD_PLUGIN;
			this.uiHandler.sendMessage( msg );
			this.uiHandler = null;
		}

	}

	public final int getProgram() {
		return soundSource.getProgram();
	}

	public final String getInstrumentKey() {
		return soundSource.getSoundKey();
	}

	@Override
	public final String toString() {
		return soundSource.getSoundKey();
	}

}
