package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.chords.ChordImage;

import java.io.File;

/**
 * Loads samples from files described by a ChordImage. The key-to-sample map comes from getNoteMap
 * instead of findIndex.
 */
final class KeyboardPlayer extends SampledPlayer {

	ChordImage soundSource;

	public KeyboardPlayer( Context paramContext,
	        ChordImage paramQuickChooseItem, Handler paramHandler ) {
		super( paramContext, paramHandler );
		this.instrumentId = InstrumentManager.KEYBOARD_PLUGIN;
		this.soundSource = paramQuickChooseItem;
		this.releaseDelay = 3400;
	}

	@Override
	protected final void loadSounds() {
		if ( this.soundPool != null ) {
			this.soundPool.release();
			this.soundPool = null;
		}

		ChordImage localQuickChooseItem = soundSource;

		this.soundPool = new SoundPool( 8, 3, 0 );

		this.streamIds = new int[88];
		this.pitchRates = new float[88];

		// The sample count must not exceed the lengths of getSoundFiles and getBaseNotes.
		int i = localQuickChooseItem.getSampleCount();
		int[] j = new int[i];

		String soundPath = localQuickChooseItem.getSoundPath();
		String[] sounds = localQuickChooseItem.getSoundFiles();
		int[] notes = localQuickChooseItem.getBaseNotes();

		for ( int k = 0; k < i; ++k ) {

			String soundFile = soundPath + File.separator + sounds[k];
			j[k] = this.soundPool.load( soundFile, 1 );
			if ( ( k & 1 ) == 0 ) {
				if ( this.uiHandler != null ) {
					this.uiHandler.sendEmptyMessage( 101 );
				}

			}

		}

		int[] k = localQuickChooseItem.getNoteMap();

		// A wrong map length is only logged. The loop below still reads 88 entries, so a null or
		// short map throws. PlayerStarter swallows that, and loaded stays false.
		if ( ( k == null ) || ( k.length != 88 ) ) {
			Log.e( "KeyboardPluginPLayer",
			        "ERROR: Quick Choose Array Size != 88" );
		}
		for ( int l = 0; l < 88; ++l ) {
			// Each map entry must index a loaded sample and its base note.
			int m = k[l];
			this.streamIds[l] = j[m];
			this.pitchRates[l] = (float) Math.pow( 2.0D, ( l - notes[m] ) / 12.0F );
			if ( l == 44 && this.uiHandler != null ) {
				this.uiHandler.sendEmptyMessage( 101 );
			}
		}

		if ( this.uiHandler != null ) {
			Message localMessage = Message.obtain();
			localMessage.what = 102;
			localMessage.arg1 = InstrumentManager.KEYBOARD_PLUGIN;
			this.uiHandler.sendMessage( localMessage );
			this.uiHandler = null;
		}

	}

	public final int getProgram() {
		return soundSource.getProgram();
	}

	/**
	 * Matches the key getPlayer uses for plugin sounds, so releasePlayer finds the right reference
	 * count.
	 */
	public final String getInstrumentKey() {
		return soundSource.getSoundKey();
	}

	@Override
	public final String toString() {
		return soundSource.getSoundKey();
	}

}
