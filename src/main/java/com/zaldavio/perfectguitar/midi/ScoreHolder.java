/*
 * Source of NoteListener objects; RecordingSession keeps each one it creates.
 */
package com.zaldavio.perfectguitar.midi;

public abstract interface ScoreHolder {
	public abstract NoteListener createListener();
}
