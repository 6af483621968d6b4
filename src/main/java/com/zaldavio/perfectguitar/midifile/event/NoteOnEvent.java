/*
 * Written as 0x90 plus its channel; channel 9 gives 0x99.
 */
package com.zaldavio.perfectguitar.midifile.event;

/**
 * Note on (status 0x90).
 */
public class NoteOnEvent extends NoteEvent {
	public NoteOnEvent(long tick, int note, int velocity) {
		super(tick, 0x90, note, velocity);
	}
}
