/*
 * Plays MIDI files through a MidiPlayer, forwarding tempo, note-on, note-off and chord events to
 * the caller's PlayStateListener. Each play builds a new player. stop, seek and setBpm reach it
 * only while it is playing, so before any play or after playback ends they do nothing.
 */
package com.zaldavio.perfectguitar.midi;

import android.content.Context;
import android.util.Log;

import com.zaldavio.perfectguitar.midi2.MidiFile;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;
import com.zaldavio.perfectguitar.midifile.playback.MidiPlayer;
import com.zaldavio.perfectguitar.midifile.playback.PlayStateListener;

import java.io.File;

/**
 * 这个类只负责播放MIDI文件，跟乐器没有任何关系
 */
public final class PlaybackController extends Playback {
	/**
	 * Replaced on each play(), which first stops the one it replaces. stop and seek act only on
	 * the latest player, and only while it plays.
	 */
	private MidiPlayer player;
	public boolean enabled = true;

	public final void stop() {
		if ((this.player == null) || (!(this.player.isPlaying()))) {return;}
		this.player.stop();
	}

	/**
	 * 跳转到指定位置
	 */
	public final void seek(int position) {
		if ((this.player == null) || (!(this.player.isPlaying()))) {return;}
		this.player.seek(position);
	}

	/**
	 * Overrides the file's tempo until its next tempo event.
	 */
	public final void setBpm(int bpm) {
		if ((this.player == null) || (!(this.player.isPlaying()))) {return;}
		this.player.setBpm(bpm);
	}

	/**
	 * 启动播放, 以file:///android_asset/开头的路径从assets中读取
	 */
	public final void play(Context context, String path,
			PlayStateListener listener) {
		Log.e("RecordIn", "start play back mid: " + path);
		// A null listener returns before any file is read, so the current player keeps playing.
		if (listener == null)
			return;
		try {
			MidiFile file = null;
			if (path.startsWith("file:///android_asset/")) {
				path = path.replace("file:///android_asset/", "");
				file = new MidiFile(context.getAssets().open(path));
			} else {
				file = new MidiFile(new File(path));
			}
			// Reached only after the new file parses; a path that fails to open throws first, so
			// the old player keeps running and the exception is only printed.
			stop();
			this.player = new MidiPlayer(file);
			this.player.registerListener(listener, TempoEvent.class);
			this.player.registerListener(listener, NoteOnEvent.class);
			this.player.registerListener(listener, NoteOffEvent.class);
			this.player.registerListener(listener, ChordEvent.class);
			this.player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
