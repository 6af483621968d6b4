/*
 * Stores the tempo as microseconds per quarter note and converts to and from beats per minute.
 */
package com.zaldavio.perfectguitar.midifile.event.meta;

import com.zaldavio.perfectguitar.midifile.event.BaseEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Set tempo meta event (FF 51 03): microseconds per quarter note, 120 bpm by default.
 */
public class TempoEvent extends BaseEvent {
	private int mpqn = 500000;

	public TempoEvent() {
		super(0);
	}

	public float getBpm() {
		// 500000 gives 60000000 / 500000 = 120 bpm.
		return 60000000F / this.mpqn;
	}

	public void setBpm(float bpm) {
		// Truncates toward zero: 90 bpm gives 666666.
		this.mpqn = (int) (60000000F / bpm);
	}

	public int getMpqn() {
		return this.mpqn;
	}

	public void setMpqn(int mpqn) {
		this.mpqn = mpqn;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Writes the three low bytes of mpqn, most significant first; the delta time before it is
		// written by the track.
		out.write(new byte[] { (byte) 0xFF, 0x51, 3, (byte) (this.mpqn >> 16),
				(byte) (this.mpqn >> 8), (byte) this.mpqn });
	}
}
