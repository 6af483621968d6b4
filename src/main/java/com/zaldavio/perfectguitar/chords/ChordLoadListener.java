package com.zaldavio.perfectguitar.chords;

/**
 * Told of each installed plugin sound found by a scan, then of the scan's end.
 */
public interface ChordLoadListener {

	void onChordImageLoaded(ChordImage image);

	void onChordsLoaded();
}
