package com.zaldavio.perfectguitar.midifile.event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One event of a track at an absolute tick. The delta time is worked out by the track.
 */
public abstract class BaseEvent {
	private long tick;

	protected BaseEvent(long tick) {
		this.tick = tick;
	}

	public long getTick() {
		return this.tick;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}

	/**
	 * Writes the event's bytes after its delta time, always with its status byte.
	 */
	public abstract void writeTo(OutputStream out) throws IOException;
}
