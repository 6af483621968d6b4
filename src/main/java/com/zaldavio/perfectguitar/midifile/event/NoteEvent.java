package com.zaldavio.perfectguitar.midifile.event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of note on and note off. note is the MIDI note number (the sound engine's key + 21).
 */
public abstract class NoteEvent extends BaseEvent {
	private final int type;
	public int channel;
	public int note;
	public int velocity;

	protected NoteEvent(long tick, int type, int note, int velocity) {
		super(tick);
		this.type = type;
		this.note = note;
		this.velocity = velocity;
	}

	public int getChannel() {
		return this.channel;
	}

	public int getNoteValue() {
		return this.note;
	}

	public int getVelocity() {
		return this.velocity;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(this.type | this.channel);
		out.write(this.note);
		out.write(this.velocity);
	}
}
