/*
 * Collects timed MIDI events and an instrument for one track of a RecordingSession, which reads
 * both when it writes the file.
 */
package com.zaldavio.perfectguitar.midi;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.playback.TimingUtil;

import java.util.ArrayList;
import java.util.List;

public final class NoteListener {
	private boolean finished;
	final RecordingSession session;
	List<BaseEvent> events;
	int instrument;

	public NoteListener(RecordingSession session) {
		this.session = session;
		this.finished = false;
		this.events = new ArrayList();
		this.instrument = 0;
	}

	public final void setInstrument(int instrument) {
		this.instrument = instrument;
	}

	public final void addEvent(BaseEvent event) {
		// Counted from the session's startMillis, which stays 0 until restart() runs, so events
		// belong after restart.
		long elapsed = System.currentTimeMillis() - this.session.startMillis;
		// 每拍的微秒数
		int microsPerBeat = (int) (1.0F / this.session.bpm * 6.0E7F);
		long tick = (long) TimingUtil.msToTicks(elapsed, microsPerBeat, 120);
		event.setTick(tick);
		events.add(event);
	}

	public final void updateInstrument(int instrument) {
		// Reads session.activity, which RecordingSession.saveMidi sets to null.
		if (AppSettings.followsSelectedInstrument(this.session.activity)) {
			this.instrument = this.session.activity.getCurrentProgram();

			if (this.instrument < 0)
				this.instrument = 0;
		} else {
			this.instrument = instrument;
		}
	}
}
