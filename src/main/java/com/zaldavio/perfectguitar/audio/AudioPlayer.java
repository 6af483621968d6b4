/*
 * Wraps one shared MediaPlayer behind a singleton and reports playback to whichever Handler the
 * latest getInstance call supplied. play posts message 2 with the duration, then message 1 after
 * 500 ms to start progress polling. The completion listener posts message 3, and so does a failed
 * prepare. Positions and durations are in half-second units so they match the progress bar scale.
 */
package com.zaldavio.perfectguitar.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public final class AudioPlayer {
	
	Handler handler;
	
	private static AudioPlayer instance;

	private MediaPlayer player = new MediaPlayer();
	

	private AudioPlayer() {
		
	}
	
	public static AudioPlayer getInstance(Handler handler) {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		// Replaced on every call, so messages go to the most recently created activity.
		instance.handler = handler;
		return instance;
	}

	public final int getPosition() {
		// Milliseconds divided by 500, e.g. 12,750 ms gives 25.
		return player != null ? player.getCurrentPosition() / 500 : 0;
	}

	/**
	 * stop() releases and nulls the MediaPlayer, so a fresh one is created here. On IOException
	 * nothing starts, no progress polling begins, and message 3 ends playback as on completion.
	 */
	public final void play(String filePath) {
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			player.setDataSource(filePath);
			player.prepare();
			if (player != null) {
				int duration = player.getDuration() / 500;
				
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = duration;
				handler.sendMessage(msg);
				
			}
			
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
			player.start();
			handler.sendEmptyMessageDelayed(1, 500);
		} catch (IOException e) {
			Log.e("AudioRecorderPlayer", "prepare() failed");
			handler.sendEmptyMessage(3);
		}
	}

	public final void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public final void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public final void resume() {
		if (player != null) {
			player.start();
		}
	}

	public final boolean isPlaying() {
		return player == null ? false : player.isPlaying();
	}
}
