package com.zaldavio.perfectguitar.midifile.event;

/**
 * Note on (status 0x90).
 */
public class NoteEvent2 extends NoteEvent {
	public NoteEvent2(long tick, int note, int velocity) {
		super(tick, 0x90, note, velocity);
	}
}
