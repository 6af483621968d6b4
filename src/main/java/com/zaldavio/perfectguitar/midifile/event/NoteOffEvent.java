/*
 * Written as 0x80 plus its channel, so channel 2 gives status 0x82.
 */
package com.zaldavio.perfectguitar.midifile.event;

/**
 * Note off (status 0x80).
 */
public class NoteOffEvent extends NoteEvent {
	public NoteOffEvent(long tick, int note, int velocity) {
		super(tick, 0x80, note, velocity);
	}
}
