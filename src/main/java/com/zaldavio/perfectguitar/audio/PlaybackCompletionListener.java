/*
 * When the track ends, cancels pending progress polls and posts message 3 so PlayerHandler resets
 * the player and screen.
 */
package com.zaldavio.perfectguitar.audio;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final AudioPlayer player;

	PlaybackCompletionListener(AudioPlayer audioPlayer) {
		player = audioPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		player.handler.removeMessages(1);
		player.handler.sendEmptyMessage(3);
	}
}
