package com.zaldavio.perfectguitar.device;

import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;

/**
 * Receives the notes and pitch bends of the connected MIDI device, on the device's reading thread.
 * Note numbers are MIDI numbers.
 */
public abstract interface NoteEventListener {
	public abstract void onNoteOn(NoteEvent event);

	public abstract void onNoteOff(NoteEvent event);

	public abstract void onChordEvent(ChordEvent event);
}
