package com.zaldavio.perfectguitar.chords;

import android.graphics.Bitmap;

import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.SampledPlayer;

/**
 * One installed plugin guitar. Its samples lie in soundPath, named and pitched like the built-in
 * electric guitars' ten samples, and the package name is its sound key.
 */
public final class ChordImage {

	static final String[] SOUND_FILES = { "e2.ogg", "a2.ogg", "d3.ogg", "g3.ogg", "b3.ogg",
			"e4.ogg", "a4.ogg", "b4.ogg", "e5.ogg", "ext.ogg" };
	static final int[] BASE_NOTES = { 19, 24, 29, 34, 38, 43, 48, 50, 55, 58 };

	private String packageName;
	private String title;
	private Bitmap icon;
	private int program;
	private String soundPath;

	ChordImage(String packageName, String title, Bitmap icon, int program, String soundPath) {
		this.packageName = packageName;
		this.title = title;
		this.icon = icon;
		this.program = program;
		this.soundPath = soundPath;
	}

	public int getInstrumentId() {
		return InstrumentManager.KEYBOARD_PLUGIN;
	}

	public String getSoundKey() {
		return packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getLeftIcon() {
		return icon;
	}

	public Bitmap getRightIcon() {
		return icon;
	}

	public int getProgram() {
		return program;
	}

	public int getSampleCount() {
		return SOUND_FILES.length;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public String[] getSoundFiles() {
		return SOUND_FILES;
	}

	public int[] getBaseNotes() {
		return BASE_NOTES;
	}

	/**
	 * Each key 0..87 takes the nearest sample at or below it, as the built-in guitars do.
	 */
	public int[] getNoteMap() {
		int[] map = new int[88];
		for (int key = 0; key < 88; key++) {
			map[key] = SampledPlayer.findIndex(BASE_NOTES, key);
		}
		return map;
	}
}
