/*
 * Records a performance and saves it as a multi-track MIDI file. createListener hands out and
 * keeps one NoteListener per track, and restart sets the time their ticks count from. saveMidi
 * picks the directory and name, then writeMidi builds the tracks. The bpm read once here feeds
 * both the listeners' tick conversion and the tempo event.
 */
package com.zaldavio.perfectguitar.midi;

import com.zaldavio.perfectguitar.BaseInstrumentActivity;
import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.midi2.MidiFile;
import com.zaldavio.perfectguitar.midi2.MidiTrack;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.ProgramChangeEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TimeSignatureEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RecordingSession implements MidiRecorder, ScoreHolder {
	private int selectedTrack = -1;
	BaseInstrumentActivity activity;
	private String startTimeText;
	long startMillis;
	int bpm;
	private List<NoteListener> noteListeners;

	public RecordingSession(BaseInstrumentActivity activity) {
		this.activity = activity;
		this.startTimeText = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss-aaa")
				.format(new Date());
		this.noteListeners = new ArrayList();
		this.bpm = AppSettings.getMetronomeBpm(this.activity);
	}

	private boolean writeMidi(File file) {
		int size = this.noteListeners.size();

		// With no listeners nothing is written, yet true is returned, so saveMidi still returns a
		// name.
		if (size == 0)
			return true;

		ArrayList tracks = new ArrayList();
		// The tempo track always comes first; its 120 matches the value NoteListener passes to
		// msToTicks.
		MidiTrack tempoTrack = new MidiTrack(120);
		TimeSignatureEvent timeSignature = new TimeSignatureEvent();
		timeSignature.setTimeSignature(4, 4, 24, 8);
		TempoEvent tempo = new TempoEvent();
		tempo.setBpm((float) this.bpm);
		tempoTrack.addEvent(timeSignature);
		tempoTrack.addEvent(tempo);
		tracks.add(tempoTrack);

		for (int i = 0; i < size; i++) {
			NoteListener noteListener = this.noteListeners
					.get(i);
			List<BaseEvent> events = noteListener.events;

			// Listeners without events add no track, so the file has one track plus one per
			// listener that recorded something.
			if (events.size() == 0)
				continue;

			MidiTrack track = new MidiTrack(120);
			track.addEvent(new ProgramChangeEvent(0, noteListener.instrument));

			int eventCount = events.size();

			for (int k = 0; k < eventCount; k++)
				track.addEvent(events.get(k));

			tracks.add(track);
		}

		MidiFile midiFile = new MidiFile(120, tracks);
		try {
			midiFile.save(file);
		} catch (IOException e) {
			// Write errors are printed, and saveMidi returns null.
			System.err.println(e);
			return false;
		}
		return true;
	}

	@Override
	public final String getStartTime() {
		return this.startTimeText;
	}

	@Override
	public final String saveMidi(String fileName, String dirName) {
		// Clears the activity reference first; NoteListener.updateInstrument reads it, so it sees
		// null after any save.
		this.activity = null;
		boolean usesStartTime = false;
		if (fileName == null)
			usesStartTime = true;
		if (dirName == null)
			dirName = "Guitar";

		if (usesStartTime)
			fileName = this.startTimeText;

		String rootPath = StoragePaths.getAppDirectory();
		if (rootPath == null)
			fileName = null;
		else if (fileName == null)
			fileName = null;
		else {
			File dir = new File(new StringBuilder(String.valueOf(rootPath)).append(
					File.separator).append(dirName).toString());

			if (!(dir.exists())) {
				dir.mkdir();
			}

			// Only the generated start-time name is rewritten; a caller's name is used as given.
			if (usesStartTime) {
				fileName = fileName.replace(':', '.');
				fileName = fileName.replace(',', '-');
				fileName = fileName.replace(' ', '.');
			}

			// Example: name "song" with dirName null writes <root>/Guitar/song.mid and returns
			// "song", without extension or directory.
			if (!writeMidi(new File(dir.getAbsolutePath(),
					new StringBuilder(String.valueOf(fileName)).append(".mid").toString())))
				return null;

			if (fileName == null)
				fileName = this.startTimeText;
		}
		return fileName;
	}

	@Override
	public final NoteListener createListener() {
		NoteListener noteListener = new NoteListener(this);
		this.noteListeners.add(noteListener);
		return noteListener;
	}

	public final void restart() {
		this.startMillis = System.currentTimeMillis();
		// Listeners made before this are dropped and never saved, so listeners should be created
		// after restarting.
		this.noteListeners.clear();
	}
}
