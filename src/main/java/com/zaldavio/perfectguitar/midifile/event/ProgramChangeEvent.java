/*
 * Holds one program number and writes it as a two-byte channel message. The status byte written is
 * plain 0xC0, so the message always goes to channel 0.
 */
package com.zaldavio.perfectguitar.midifile.event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Program change (status 0xC0), a 0-based General MIDI program.
 */
public class ProgramChangeEvent extends BaseEvent {
	private final int program;

	public ProgramChangeEvent(long tick, int program) {
		super(tick);
		this.program = program;
	}

	public int getProgram() {
		return this.program;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(0xC0);
		out.write(this.program);
	}
}
