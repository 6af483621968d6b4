/*
 * Holds a meter and its metronome settings and writes them as a meta event with four data bytes.
 * The defaults are 4/4, 24 clocks per click and 8 thirty-second notes per quarter.
 */
package com.zaldavio.perfectguitar.midifile.event.meta;

import com.zaldavio.perfectguitar.midifile.event.BaseEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Time signature meta event (FF 58 04). The denominator is stored as its power of two.
 */
public class TimeSignatureEvent extends BaseEvent {
	private int numerator = 4;
	private int denominatorPower = 2;
	private int clocksPerClick = 24;
	private int thirtySecondsPerQuarter = 8;

	public TimeSignatureEvent() {
		super(0);
	}

	public void setTimeSignature(int numerator, int denominator, int clocksPerClick,
			int thirtySecondsPerQuarter) {
		this.numerator = numerator;
		// Counts trailing zero bits, so 8 gives 3; a denominator that is not a power of two gives
		// the power of its lowest set bit, as 6 gives 1.
		this.denominatorPower = Integer.numberOfTrailingZeros(denominator);
		this.clocksPerClick = clocksPerClick;
		this.thirtySecondsPerQuarter = thirtySecondsPerQuarter;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Each field is cast to one byte, so only its low eight bits are written.
		out.write(new byte[] { (byte) 0xFF, 0x58, 4, (byte) this.numerator,
				(byte) this.denominatorPower, (byte) this.clocksPerClick,
				(byte) this.thirtySecondsPerQuarter });
	}
}
