package com.zaldavio.perfectguitar.guitar;

/**
 * Keys of the sound engine (MIDI note - 21) for the six strings, index 0 being the 1st string
 * (high E4, key 43) and 5 the 6th (low E2, key 19). fretNotes[string][fret] holds frets 0 to 20.
 */
public final class FretTables {
	static final int[] openStringNotes = { 43, 38, 34, 29, 24, 19 };

	public static final int[][] fretNotes = new int[6][21];

	static {
		for (int string = 0; string < 6; string++) {
			for (int fret = 0; fret <= 20; fret++) {
				fretNotes[string][fret] = openStringNotes[string] + fret;
			}
		}
	}
}
