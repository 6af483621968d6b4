/*
 * Robolectric tests of MIDI reading and writing. Hand-built byte arrays holding a header and track
 * chunks are parsed by MidiFile, and a MidiTrack's output is compared byte for byte. Reading must
 * handle variable-length deltas, running status and a note on with velocity 0 read as a note off.
 * It must skip sysex, text and controller events, and start each chunk's ticks anew. A delta cut
 * off at the end must end the read within the timeout. Writing must order events by tick, keep the
 * added order for equal ticks and close with one end-of-track event.
 */
package com.zaldavio.perfectguitar.midi2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.midifile.event.ProgramChangeEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The track chunk's rules: delta times, running status, note on with velocity 0, skipped events. */
@RunWith(RobolectricTestRunner.class)
public class MidiTrackTest {
    /**
     * Casts each int, so byte values above 0x7F can be written as plain literals; 0xFF becomes -1.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void readsDeltasRunningStatusAndSkipsOtherEvents() throws Exception {
        // Header "MThd" of length 6: format 1, two tracks, 96 ticks per quarter note. The first
        // "MTrk" holds 7+5+6+3+5+3+4+4+4 = 41 bytes. Tempo 0x07A120 = 500000 µs per quarter is 120
        // bpm. Delta 0x81 0x00 = 1*128 + 0 = 128, and the later 0x60 adds 96 for tick 224.
        byte[] file = bytes(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 1, 0, 2, 0, 96,
                0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 41,
                0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20,     // tempo 120 bpm
                0x00, 0xF0, 0x02, 0x7E, 0xF7,                 // sysex: skipped
                0x00, 0xFF, 0x01, 0x02, 'h', 'i',             // text meta: skipped
                0x00, 0xC3, 0x18,                             // program 24, channel 3
                0x81, 0x00, 0x93, 0x40, 0x50,                 // 128: note on 64
                0x60, 0x40, 0x00,                             // 224: running status, velocity 0
                0x00, 0xB3, 0x07, 0x64,                       // controller: skipped
                0x00, 0xE3, 0x00, 0x40,                       // pitch bend
                0x00, 0xFF, 0x2F, 0x00,
                0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 8,
                0x10, 0x90, 0x30, 0x40, 0x00, 0xFF, 0x2F, 0x00);
        MidiFile midi = new MidiFile(new ByteArrayInputStream(file));
        assertEquals(96, midi.getTicksPerQuarterNote());
        List<BaseEvent> events = midi.getTracks().get(0).getEvents();
        // Tempo, program change, note on, note off and pitch bend remain; the skipped events and
        // end of track are not listed.
        assertEquals(5, events.size());
        assertEquals(120f, ((TempoEvent) events.get(0)).getBpm(), 0.01f);
        assertEquals(24, ((ProgramChangeEvent) events.get(1)).getProgram());
        NoteEvent on = (NoteOnEvent) events.get(2);
        assertEquals(128, on.getTick());
        assertEquals(3, on.getChannel());
        assertEquals(64, on.getNoteValue());
        NoteEvent off = (NoteOffEvent) events.get(3);
        assertEquals(224, off.getTick());
        assertEquals(64, off.getNoteValue());
        ChordEvent bend = (ChordEvent) events.get(4);
        assertEquals(224, bend.getTick());
        assertEquals(0x40, bend.getFret());
        // the next chunk starts where this one ends
        BaseEvent next = midi.getTracks().get(1).getEvents().get(0);
        assertTrue(next instanceof NoteOnEvent);
        // The second track's delta 0x10 gives tick 16, not 224 + 16, so ticks restart at each
        // chunk.
        assertEquals(16, next.getTick());
    }

    @Test
    public void trackCutInsideADeltaTimeEndsTheRead() throws Exception {
        // The track claims 5 bytes, and the last, 0x81, has its continuation bit set with no byte
        // after it.
        byte[] file = bytes(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 5,
                0x00, 0x90, 0x40, 0x50, 0x81);                // the next delta time is cut
        // The read runs on its own thread so get() can stop waiting after 5 seconds.
        FutureTask<MidiFile> read = new FutureTask<>(() -> new MidiFile(new ByteArrayInputStream(file)));
        Thread reader = new Thread(read);
        reader.setDaemon(true); // a reader that hangs fails the test, not the run
        reader.start();
        List<BaseEvent> events = read.get(5, TimeUnit.SECONDS).getTracks().get(0).getEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof NoteOnEvent);
    }

    @Test
    public void writesInTickOrderWithDeltasAndOneEndOfTrack() throws Exception {
        // Events are added out of tick order to check that writing sorts them.
        MidiTrack track = new MidiTrack(120);
        track.addEvent(new NoteOffEvent(16384 + 200, 60, 30));
        track.addEvent(new NoteOnEvent(200, 60, 90));
        track.addEvent(new ProgramChangeEvent(200, 25));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        track.writeTo(out);
        // Length 18 = 5 + 3 + 6 + 4. Delta 200 is 0x81 0x48 (128 + 72). Delta 16384 is 0x81 0x80
        // 0x00 (1*16384 + 0*128 + 0). The status byte is written again for each event.
        assertArrayEquals(bytes(0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 18,
                0x81, 0x48, 0x90, 60, 90,             // delta 200
                0x00, 0xC0, 25,                       // same tick keeps the order added
                0x81, 0x80, 0x00, 0x80, 60, 30,       // delta 16384
                0x00, 0xFF, 0x2F, 0x00), out.toByteArray());
    }
}
