/*
 * Holds a pitch-bend message's two data bytes as they were read and writes them back unchanged.
 * getStringIndex and getFret return the LSB and MSB bytes as they stand.
 */
package com.zaldavio.perfectguitar.midifile.event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pitch bend (status 0xE0): 7-bit LSB and MSB, 8192 is the centre.
 */
public class ChordEvent extends BaseEvent {
	private final int lsb;
	private final int msb;

	public ChordEvent(long tick, int lsb, int msb) {
		super(tick);
		this.lsb = lsb;
		this.msb = msb;
	}

	public int getStringIndex() {
		return this.lsb;
	}

	public int getFret() {
		return this.msb;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(0xE0);
		out.write(this.lsb);
		out.write(this.msb);
	}
}
