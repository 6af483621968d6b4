package com.zaldavio.perfectguitar.midifile.playback;

import com.zaldavio.perfectguitar.midi2.MidiFile;
import com.zaldavio.perfectguitar.midi2.MidiTrack;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Plays the events of all tracks in tick order on its own thread, timed by the wall clock and
 * the tempo events. Listeners get only the classes they registered for.
 */
public final class MidiPlayer {
	private final MidiFile file;
	private final HashMap<Class<?>, List<PlayStateListener>> listeners = new HashMap<Class<?>, List<PlayStateListener>>();
	private final LinkedHashSet<PlayStateListener> allListeners = new LinkedHashSet<PlayStateListener>();
	private volatile boolean playing;
	private volatile int seekMs = -1;
	private volatile int overrideMpqn;

	public MidiPlayer(MidiFile file) {
		this.file = file;
	}

	public void registerListener(PlayStateListener listener, Class<? extends BaseEvent> type) {
		List<PlayStateListener> list = this.listeners.get(type);
		if (list == null) {
			list = new ArrayList<PlayStateListener>();
			this.listeners.put(type, list);
		}
		list.add(listener);
		this.allListeners.add(listener);
	}

	public void start() {
		this.playing = true;
		new Thread("MidiPlayer") {
			@Override
			public void run() {
				play();
			}
		}.start();
	}

	public void stop() {
		this.playing = false;
	}

	public boolean isPlaying() {
		return this.playing;
	}

	/**
	 * Moves the playing position to ms from the start; the events passed over are not sent.
	 */
	public void seek(int ms) {
		this.seekMs = ms;
	}

	/**
	 * Overrides the tempo until the next tempo event.
	 */
	public void setBpm(int bpm) {
		this.overrideMpqn = 60000000 / bpm;
	}

	private void play() {
		List<BaseEvent> events = new ArrayList<BaseEvent>();
		for (MidiTrack track : this.file.getTracks())
			events.addAll(track.getEvents());
		// A stable sort: at one tick the earlier track comes first, so tempo leads the notes.
		Collections.sort(events, new Comparator<BaseEvent>() {
			@Override
			public int compare(BaseEvent a, BaseEvent b) {
				return Long.compare(a.getTick(), b.getTick());
			}
		});
		int resolution = this.file.getTicksPerQuarterNote();
		int mpqn = 500000;
		int index = 0;
		// The tick reached at anchorTime; the tick now follows from the time since.
		double anchorTick = 0;
		long anchorTime = System.currentTimeMillis();

		while (this.playing && index < events.size()) {
			long now = System.currentTimeMillis();
			double tick = anchorTick + TimingUtil.msToTicks(now - anchorTime, mpqn, resolution);
			int seek = this.seekMs;
			if (seek >= 0) {
				this.seekMs = -1;
				index = 0;
				mpqn = 500000;
				tick = 0;
				double ms = seek;
				while (index < events.size()) {
					BaseEvent event = events.get(index);
					double span = TimingUtil.ticksToMs(event.getTick() - (long) tick, mpqn, resolution);
					if (span > ms)
						break;
					ms -= span;
					tick = event.getTick();
					if (event instanceof TempoEvent)
						mpqn = ((TempoEvent) event).getMpqn();
					index++;
				}
				tick += TimingUtil.msToTicks((long) ms, mpqn, resolution);
				anchorTick = tick;
				anchorTime = now;
			}
			int bpmMpqn = this.overrideMpqn;
			if (bpmMpqn > 0) {
				this.overrideMpqn = 0;
				mpqn = bpmMpqn;
				anchorTick = tick;
				anchorTime = now;
			}
			while (this.playing && index < events.size() && events.get(index).getTick() <= tick) {
				BaseEvent event = events.get(index++);
				if (event instanceof TempoEvent) {
					mpqn = ((TempoEvent) event).getMpqn();
					anchorTick = event.getTick();
					anchorTime = now;
				}
				List<PlayStateListener> list = this.listeners.get(event.getClass());
				if (list != null) {
					for (PlayStateListener listener : list)
						listener.onEvent(event);
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}

		boolean finished = this.playing;
		this.playing = false;
		for (PlayStateListener listener : this.allListeners)
			listener.onStop(finished);
	}
}
