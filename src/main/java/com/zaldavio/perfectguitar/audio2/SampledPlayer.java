/*
 * Shared playback for sample-based instruments. Subclasses fill sampleIds and pitchRates for keys
 * 0..87, and this class plays them on the SoundPool at a volume scaled by velocity. playingNotes
 * maps a caller's key to its ActiveNote, and starting a key first fades out what that key was
 * playing. Releases are delayed through PlayerHandler messages: sustainTime for a faded release,
 * releaseDelay for a plain stop. Bend streams are kept separately in bendStreams. Note and bend
 * events are mirrored to the NoteListener.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.screen.KeyedList;

public abstract class SampledPlayer extends SoundPlayer {

	/**
	 * Parallel to bendBreakpoints, with 21 entries each. The breakpoints split the 14-bit
	 * range 0..16383 into steps of about 819. The centre value 8192 is index 10, scale 1.0.
	 */
	static final float bendScales[] = { .90f, .91f, .92f, .93f, .94f, .95f, .96f, .97f ,.98f, .99f,
	        1f, 1.02f, 1.03f, 1.04f, 1.05f, 1.06f, 1.07f, 1.08f ,1.09f, 1.10f, 1.12f};

	static final int bendBreakpoints[] = { 0, 819, 1638, 2457, 3276, 4096,
	        4915, 5734, 6553, 7372, 8192, 9011, 9830, 10649, 11469, 12288,
	        13107, 13926, 14745, 15564, 16383 };

	/**
	 * Note index from the latest startNote or bendChannel. bendPitch bends only the bendStreams
	 * entry stored under this value.
	 */
	private int lastNote = 0;

	protected float[] pitchRates;

	/**
	 * Milliseconds scheduleStopNote waits before sending message 4.
	 */
	protected int releaseDelay = 2400;

	KeyedList<ActiveNote> playingNotes = new KeyedList();
	KeyedList<Integer> bendStreams = new KeyedList();

	public SampledPlayer(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	/**
	 * Linear scan that returns the index of the last base note at or below note, assuming
	 * baseNotes rises. Example with {19, 24, 29}: note 25 gives 1, note 5 gives 0 and note 80
	 * gives 2.
	 */
	public static int findIndex(int[] baseNotes, int note) {
		int count = baseNotes.length;
		for ( int i = 1; i < count; ++i ) {
			if ( note < baseNotes[i] )
				return i - 1;
		}
		return count - 1;
	}

	/**
	 * bend is a 14-bit bend value, passed on split into low and high 7 bits: 8192 becomes 0 and 64.
	 * The rate is the note's pitch rate times scale.
	 */
	private void applyBend( int streamId, int note, float scale, int bend ) {
		if ( this.soundPool != null ) {
			// Multiplies the key's own pitchRate, so the bend is relative to that key's
			// transposition.
			this.soundPool.setRate( streamId, this.pitchRates[note] * scale );
		}

		if ( this.listener != null ) {
			this.listener.addEvent( new ChordEvent( 0, bend & 0x7f,
			        bend >> 7 ) );
		}
	}

	/**
	 * The fade runs on the handler's thread through message 3, which calls fadeOutStream.
	 */
	private void sendFadeOut( int streamId ) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = streamId;
		this.handler.sendMessage( msg );
	}

	/**
	 * Reports the old note off, fades its stream and forgets the key, so a key never holds two
	 * streams. Missing entries and entries with note -1 are skipped.
	 */
	private void stopKey( int key ) {
		ActiveNote activeNote = playingNotes.get( key );
		if ( (activeNote == null) || (activeNote.note == -1) )
			return;

		activeNote.noteOff();

		sendFadeOut( activeNote.streamId );

		playingNotes.remove( key );
	}

	protected int playSample( int note, int velocity ) {
		int streamId = -1;
		if ( note >= 0 && note <= 87 ) {
			try {
				int sampleId = this.sampleIds[note];
				if ( sampleId != -1 ) {
					// Example: velocity 75 gives intensity 55, so volume 0.55. Velocity 20 or less
					// is raised to intensity 5, volume 0.05. Velocity 120 or more gives 1.0.
					int intensity = velocity - 20;
					if ( intensity < 5 ) {
						intensity = 5;
					}
					float leftVolume;
					float rightVolume;

					if ( intensity >= 100 ) {
						leftVolume = 1.0f;
						rightVolume = 1.0f;
					} else {
						leftVolume = intensity / 100.0f;
						rightVolume = intensity / 100.0f;
					}

					int priority = 1;

					int loop = 0;
					float rate = this.pitchRates[note];
					streamId = this.soundPool.play( sampleId, leftVolume,
					        rightVolume, priority, loop, rate );
					if ( this.listener != null ) {
						this.listener.addEvent( new NoteOnEvent( 0, note + 21,
						        velocity ) );
					}
				}
			} catch ( NullPointerException e ) {
				// sampleIds or soundPool is gone. The player reports failure and releases itself;
				// running becomes false, so getPlayer builds a new one next time.
				this.handler.sendEmptyMessage( 2 );
				releaseResources();
				streamId = -1;
			} catch ( ArrayIndexOutOfBoundsException e ) {
				streamId = -1;
			}
		}
		return streamId;
	}

	/**
	 * The comparisons are strict, so a pressure of exactly 0.6 gives 95.
	 */
	public final int playPressedNote( int key, int note, float pressure ){
		// 0.4+ ==> 85
		// 0.5+ ==> 95
		// 0.6+ ==> 105
		// otherwise ==> 75
		int velocity;
		if ( pressure > 0.6f ) {
			velocity = 105;
		} else if ( pressure > 0.5f ) {
			velocity = 95;
		} else if ( pressure > 0.4f ) {
			velocity = 85;
		} else {
			velocity = 75;
		}

		return startNote( key, note, velocity );
	}

	public final int startNote( int key, int note, int velocity ) {
		int streamId = -1;
		try {
			// Stopping the key first also marks the old ActiveNote released, so delayed messages
			// still queued for it do nothing.
			stopKey( key );

			streamId = playSample( note, velocity );
			// Stored even when playSample returned -1. Both schedule methods skip such notes.
			ActiveNote activeNote = new ActiveNote( this, key, note,
			        streamId );
			playingNotes.put( key, activeNote );

			this.lastNote = note;
		} catch ( NullPointerException e ) {
			this.handler.sendEmptyMessage( 2 );
			releaseResources();
			streamId = -1;
		}
		return streamId;
	}

	protected final void fadeOutStream( int streamId ) {
		new FadeOutTimer( this, streamId ).start();
	}

	protected final void releaseNote( ActiveNote note ) {
		// A note replaced through stopKey is already released, so a stale message 1 returns here
		// instead of removing the key's newer note.
		if ( note.released )
			return;

		int streamId = note.streamId;
		int duration = SoundPlayer.releaseDuration;
		float volumeStep = SoundPlayer.volumeStep;
		note.noteOff();

		playingNotes.remove( note.key );

		// Fades over SoundPlayer.releaseDuration with the per-version volume step.
		new ReleaseFadeTimer( this, duration, streamId, volumeStep ).start();
	}

	public final void scheduleStopNote( int key ) {
		ActiveNote activeNote = playingNotes.get( key );

		// Nothing is scheduled for an unknown key or for a note whose play failed.
		if ( ( activeNote == null )
		        || ( activeNote.streamId == -1 ) ) {
			return;
		}

		Message msg = new Message();
		msg.what = 4;
		msg.obj = activeNote;
		this.handler.sendMessageDelayed( msg, this.releaseDelay );
	}

	public final void bendChannel( int key, int velocity ) {
		// Plays key as a note index. The stream goes into bendStreams, not playingNotes, so
		// stopKey and the schedule methods don't see it; put replaces any earlier id for that key.
		int streamId = playSample( key, velocity );

		this.lastNote = key;

		bendStreams.put( key, streamId );
	}

	/**
	 * step indexes both tables, so it must be 0..20. Other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setVolumeBend( int streamId, int note, int step ) {
		float scale = bendScales[step];
		if ( scale < 0.89f )
			scale = 0.89f;
		if ( scale > 1.12f ) {
			scale = 1.12f;
		}
		// Sends the matching breakpoint as the bend value. Example: step 10 gives scale 1.0 and
		// bend 8192.
		applyBend( streamId, note, scale, bendBreakpoints[step] );
	}

	protected final void stopNote( ActiveNote note ) {
		if ( note.released )
			return;
		// Unlike releaseNote, no stream is faded or stopped here: the note is only reported off
		// and forgotten.
		note.noteOff();

		playingNotes.remove( note.key );

	}

	public final void scheduleReleaseNote( int key ) {
		ActiveNote activeNote = playingNotes.get( key );

		if ( ( activeNote == null )
		        || ( activeNote.streamId == -1 ) ) {
			return;
		}

		Message msg = new Message();
		msg.what = 1;
		msg.obj = activeNote;
		// Waits sustainTime, the static value shared by all players and refreshed when the
		// preference changes.
		this.handler.sendMessageDelayed( msg, sustainTime );
	}

	public final void bendPitch( int lsb, int msb ) {
		// Joins two 7-bit halves: lsb 0 and msb 64 give 8192. The loop picks the first breakpoint
		// at or above bend, so 8192 gives index 10 (1.0) and 9000 gives index 11 (1.02).
		int bend = ( msb << 7 ) + lsb;
		int j = bendBreakpoints.length;
		int k = 0;
		while ( k < j ) {
			if ( bend <= bendBreakpoints[k] ) {
				break;
			}
			k++;
		}
		// No breakpoint reached: fall back to the first scale
		if ( k >= j ) {
			k = 0;
		}

		float scale = bendScales[k];
		// Bends only the stream stored under lastNote.
		Integer streamId = bendStreams.get( lastNote );

		if ( streamId != null ) {
			applyBend( streamId.intValue(), lastNote, scale, bend );
		}
	}

	public final void stopBend( int key ) {
		try {
			// Fades the bend stream, forgets it and reports note-off with the same +21 offset used
			// for notes.
			Integer streamId = bendStreams.get( key );
			
			if ( streamId != null ) {
				sendFadeOut( streamId.intValue() );
				bendStreams.remove( key );
				if ( this.listener != null )
					this.listener.addEvent( new NoteOffEvent( 0, key + 21, 30 ) );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public final void stopAll() {

		try {
			ActiveNote activeNote;
			int i = playingNotes.size();

			// Stops streams right away, with no fades or listener events. If soundPool is null,
			// the caught NullPointerException can leave both lists uncleared.
			for ( int j = 0; j < i; ++j ) {
				activeNote = playingNotes.valueAt( j );
				if ( activeNote == null )
					continue;
				this.soundPool.stop( activeNote.streamId );
			}

			playingNotes.clear();
			i = bendStreams.size();

			for ( int k = 0; k < i;++k) {
				Integer streamId = bendStreams.valueAt( k );
				if ( streamId == null )
					continue;
				this.soundPool.stop( streamId.intValue() );
			}

			bendStreams.clear();
		} catch ( NullPointerException e ) {}

	}

	public final void stopChannels() {
		// Only keys 0..5 are stopped, each with a fade; other keys keep playing.
		for ( int i = 0; i < 6; ++i ) {
			stopKey( i );
		}
	}

}
