/*
 * Holds a Standard MIDI File as its header fields plus a list of MidiTrack objects. It is built
 * empty, from a track list, or by parsing a stream, and save writes it back out. The stream
 * constructor reads the 14-byte header chunk, then one MidiTrack per declared track from the same
 * buffered stream.
 */
package com.zaldavio.perfectguitar.midi2;

import com.zaldavio.perfectguitar.midi.util.BinaryUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class MidiFile {
	
	public static final byte[] HEADER_MAGIC = { 77, 84, 104, 100 }; // "MThd"

	private int declaredTrackCount;
	
	private int format;
	
	private int ticksPerQuarterNote;
	
	private ArrayList<MidiTrack> tracks;
	
	private int trackCount;

	public MidiFile() {
	    this((byte)0);
	}

	private MidiFile(byte unused) {
	   this(480, new ArrayList<MidiTrack>());
	}

	public MidiFile(int ticksPerQuarterNote, ArrayList<MidiTrack> tracks) {
		this.declaredTrackCount = 0;
		// Only negative values fall back to 480; zero is kept.
		this.ticksPerQuarterNote = ticksPerQuarterNote < 0 ? 480
				: ticksPerQuarterNote;
		this.tracks = (tracks == null ? new ArrayList<MidiTrack>() : tracks);
	    // Counted once here; save writes this count even if the list from getTracks changes later.
	    this.trackCount = (tracks == null ? 0 : tracks.size());
		this.format = (this.trackCount > 1 ? 1 : 0);
	}

	public MidiFile(File file) throws IOException {
	    this(new FileInputStream(file));
	}


	public MidiFile(InputStream inputStream) throws IOException {
		declaredTrackCount = 0;
		
	    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		
		byte[] header = new byte[14];
		bufferedInputStream.read(header);

	    // A stream not starting with MThd yields no tracks and no exception.
	    if (!BinaryUtil.bytesEqual(header, HEADER_MAGIC, 4)) {
	    	this.format = 0;
	      this.trackCount = 0;
	      this.declaredTrackCount = 0;
	      this.ticksPerQuarterNote = 480;
	    }
	    else {
	    	// Header layout: magic in bytes 0-3, chunk length 4-7, format 8-9, track count 10-11,
	    	// ticks per quarter note 12-13.
	    	this.format = BinaryUtil.bytesToInt(header, 8, 2);

	     this.declaredTrackCount = (this.trackCount = BinaryUtil.bytesToInt(header, 10, 2));
	      this.ticksPerQuarterNote = BinaryUtil.bytesToInt(header, 12, 2);
	    }

		tracks = new ArrayList<>();
		for (int i = 0; i < trackCount; i++) {
	      tracks.add(new MidiTrack(bufferedInputStream, ticksPerQuarterNote, i));
	    }
		// Closing the buffer closes the stream given.
		bufferedInputStream.close();
	  }

	  public final int getTicksPerQuarterNote()
	  {
	    return this.ticksPerQuarterNote;
	  }
	  
	  public final void save(File file) throws IOException {
	    FileOutputStream out = new FileOutputStream(file);
	    try {
	      out.write(HEADER_MAGIC);
	      // The header chunk length is always 6: three two-byte fields.
	      out.write(BinaryUtil.intToBytes(6, 4));
	      out.write(BinaryUtil.intToBytes(this.format, 2));
	      out.write(BinaryUtil.intToBytes(this.trackCount, 2));
	      out.write(BinaryUtil.intToBytes(this.ticksPerQuarterNote, 2));
	      // Tracks follow the header in list order.
	      for (MidiTrack track : this.tracks) {
	        track.writeTo(out);
	      }
	      out.flush();
	    } finally {
	      out.close();
	    }
	  }

	  
	  public final ArrayList<MidiTrack> getTracks()
	  {
	    return this.tracks;
	  }
}
