package com.zaldavio.perfectguitar.guitar;

/**
 * State of one pointer on the fretboard. -1 means no string, fret or sound yet. note holds the
 * stream the touch started.
 */
final class TouchPoint {
	final FretboardView fretboard;
	int string = -1;
	int fret = -1;
	int note = -1;
	float downY;

	TouchPoint(FretboardView fretboard) {
		super();
		this.fretboard = fretboard;
	}
}
