/*
 * Tracks one sounding note: the caller's key, its 0..87 note index and its SoundPool stream.
 * noteOff tells the owner's listener once, adding 21 to turn the index into a MIDI note number.
 */
package com.zaldavio.perfectguitar.audio2;

import android.util.Log;

import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;

public final class ActiveNote {

	final SoundPlayer owner;

	boolean released;

	int note;

	int streamId;

	int key;

	public ActiveNote( SoundPlayer owner, int key, int note, int streamId ) {
		this.owner = owner;
		this.released = false;

		this.note = -1;
		this.streamId = -1;
		this.key = -1;

		this.note = note;
		this.streamId = streamId;
		this.key = key;
	}

	public final void noteOff() {
		// Once released is set, later calls do nothing, so the release and stop paths can both
		// reach a note and only one note-off is sent.
		if ( !this.released ) {
			if ( this.owner.listener != null ) {
				this.owner.listener.addEvent( new NoteOffEvent( 0, this.note + 21, 30 ) );
				Log.e( "GuitarPlayer", "Note Off: " + this.note );

			}

			this.released = true;
		}
	}

}
