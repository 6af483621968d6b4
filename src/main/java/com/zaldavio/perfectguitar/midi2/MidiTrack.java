/*
 * Parses a track chunk into typed events and writes events back out as a chunk. The reader walks
 * delta times, running status, meta and sysex events, turning the kinds it keeps into BaseEvent
 * subclasses that are placed through addEvent. writeTo derives each delta from the absolute ticks
 * and encodes it as a variable-length quantity.
 */
package com.zaldavio.perfectguitar.midi2;

import com.zaldavio.perfectguitar.midi.util.BinaryUtil;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.midifile.event.ProgramChangeEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One "MTrk" chunk. Events are kept in tick order; those at the same tick keep the order they
 * were added in.
 */
public final class MidiTrack {
	private static final byte[] TRACK_MAGIC = { 77, 84, 114, 107 }; // "MTrk"

	private final ArrayList<BaseEvent> events = new ArrayList<BaseEvent>();

	public MidiTrack(int ticksPerQuarterNote) {
	}

	/**
	 * Reads exactly one chunk from the stream. Only note on/off, pitch bend, program change and
	 * tempo are kept; a note on with velocity 0 becomes a note off.
	 */
	public MidiTrack(InputStream in, int ticksPerQuarterNote, int index) throws IOException {
		DataInputStream dataIn = new DataInputStream(in);
		byte[] header = new byte[8];
		dataIn.readFully(header);
		// Bytes 4 to 7 of the header give the body length; the body is read even when the magic
		// does not match, so the stream is left after this chunk either way.
		byte[] data = new byte[BinaryUtil.bytesToInt(header, 4, 4)];
		dataIn.readFully(data);
		if (BinaryUtil.bytesEqual(header, TRACK_MAGIC, 4))
			readEvents(new ByteArrayInputStream(data));
	}

	private void readEvents(ByteArrayInputStream in) {
		// tick sums the deltas into absolute time; status holds the last channel status for
		// running status.
		long tick = 0;
		int status = 0;
		while (in.available() > 0) {
			tick += readVariableLength(in);
			int b = in.read();
			if (b == -1)
				return;
			// Meta event: type byte, length, then data; type 0x2F ends the track.
			if (b == 0xFF) {
				int type = in.read();
				int length = readVariableLength(in);
				if (type == 0x2F)
					return;
				if (type == 0x51 && length == 3) {
					TempoEvent tempo = new TempoEvent();
					tempo.setTick(tick);
					// Three bytes, most significant first: 07 A1 20 gives 500000 microseconds per
					// quarter note, which is 120 bpm.
					tempo.setMpqn((in.read() << 16) | (in.read() << 8) | in.read());
					addEvent(tempo);
				} else {
					in.skip(length);
				}
				continue;
			}
			// Sysex: a length, then data that is skipped.
			if (b == 0xF0 || b == 0xF7) {
				in.skip(readVariableLength(in));
				continue;
			}
			// A data byte repeats the last status (running status).
			if (b >= 0x80) {
				// A new status byte; the first data byte comes after it.
				status = b;
				b = in.read();
			}
			int kind = status & 0xF0;
			// Program change has one data byte, already in b.
			if (kind == 0xC0) {
				addEvent(new ProgramChangeEvent(tick, b));
				continue;
			}
			// Channel pressure also has one data byte and is dropped.
			if (kind == 0xD0)
				continue;
			// Every remaining kind has a second data byte; polyphonic pressure and controllers
			// read it and are then dropped.
			int b2 = in.read();
			NoteEvent note = null;
			if (kind == 0x90 && b2 > 0)
				note = new NoteOnEvent(tick, b, b2);
			else if (kind == 0x80 || kind == 0x90)
				note = new NoteOffEvent(tick, b, b2);
			else if (kind == 0xE0)
				addEvent(new ChordEvent(tick, b, b2));
			if (note != null) {
				// The channel is the low nibble of the status.
				note.channel = status & 0x0F;
				addEvent(note);
			}
		}
	}

	/**
	 * Seven bits per byte, high bit set on all but the last: 81 48 gives 1 << 7 | 72 = 200. The
	 * end of the stream also stops the loop.
	 */
	private static int readVariableLength(ByteArrayInputStream in) {
		int value = 0;
		int b;
		do {
			b = in.read();
			value = (value << 7) | (b & 0x7F);
		} while (b != -1 && (b & 0x80) != 0);
		return value;
	}

	/**
	 * Scans back from the end past events with a later tick, so appends in tick order cost one
	 * comparison and an equal tick lands after the events already there.
	 */
	public void addEvent(BaseEvent event) {
		int i = this.events.size();
		while (i > 0 && this.events.get(i - 1).getTick() > event.getTick())
			i--;
		this.events.add(i, event);
	}

	/**
	 * Returns the list itself; events added to it directly skip addEvent's ordering.
	 */
	public List<BaseEvent> getEvents() {
		return this.events;
	}

	/**
	 * Writes the chunk: each event after its delta time, then one end of track.
	 */
	public void writeTo(OutputStream out) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		long lastTick = 0;
		for (BaseEvent event : this.events) {
			// Delta against the previous event; addEvent's ordering keeps it from going negative.
			long delta = event.getTick() - lastTick;
			// Writes up to three leading 7-bit groups with the continuation bit, leaving out zero
			// groups above the value: 200 gives 81 48.
			for (int shift = 21; shift > 0; shift -= 7) {
				if (delta >> shift != 0)
					data.write((int) (delta >> shift) & 0x7F | 0x80);
			}
			data.write((int) delta & 0x7F);
			lastTick = event.getTick();
			event.writeTo(data);
		}
		// Delta 0, then the end-of-track meta event FF 2F 00.
		data.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });
		out.write(TRACK_MAGIC);
		// The length counts the body only and is known once the body is buffered, which is why
		// events go to memory first.
		out.write(BinaryUtil.intToBytes(data.size(), 4));
		data.writeTo(out);
	}
}
