package com.zaldavio.perfectguitar.midifile.playback;

/**
 * Converts between milliseconds and ticks at a tempo (microseconds per quarter note) and a
 * resolution (ticks per quarter note).
 */
public final class TimingUtil {
	public static double msToTicks(long ms, int mpqn, int resolution) {
		return ms * 1000.0 * resolution / mpqn;
	}

	public static double ticksToMs(long ticks, int mpqn, int resolution) {
		return ticks * (double) mpqn / (1000.0 * resolution);
	}
}
