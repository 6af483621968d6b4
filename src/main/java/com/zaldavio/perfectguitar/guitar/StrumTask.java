package com.zaldavio.perfectguitar.guitar;

import com.zaldavio.perfectguitar.audio2.SampledPlayer;

/**
 * Strums the six strings of a chord shape. Up plays from string index 5 down to 0, down from 0 to
 * 5. A negative fret mutes its string, and a fret above 20 plays fret - 20, as the chord diagram
 * shows it.
 */
final class StrumTask implements Runnable {
	final FretboardView fretboard;
	boolean playUp;
	int[] frets;
	float pressure;

	StrumTask(FretboardView fretboard, boolean playUp, int[] frets, float pressure) {
		super();
		this.fretboard = fretboard;
		this.playUp = playUp;
		this.frets = frets;
		this.pressure = pressure;
	}

	@Override
	public final void run() {
		if (playUp) {
			for (int k = 5; k >= 0; k--) {
				playString(k);
			}
		} else {
			for (int k = 0; k < 6; k++) {
				playString(k);
			}
		}
	}

	private void playString(int string) {
		int fret = frets[string];
		if (fret > 20) {
			fret -= 20;
		}
		SampledPlayer player = fretboard.player;
		if (fret >= 0 && player != null) {
			player.playPressedNote(string, FretTables.fretNotes[string][fret], pressure);
			((BowstringView) fretboard.getChildAt(string)).requestRedraw();
		}
	}
}
