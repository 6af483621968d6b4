/*
 * Applies AudioPlayer's messages to the activity: 1 updates progress, 2 sets the bar maximum, and
 * 3 resets everything to stopped.
 */
package com.zaldavio.perfectguitar.audio;

import android.os.Handler;
import android.os.Message;

import com.zaldavio.perfectguitar.R;

final class PlayerHandler extends Handler {
	
	final AudioPlayerFloatingActivity activity;

	PlayerHandler(AudioPlayerFloatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.progressBar == null) {
				return;
			}
			activity.progressBar.setProgress(activity.player.getPosition());
			// Re-posts itself every 500 ms only while playing, so polling ends on pause or stop.
			if (activity.player.isPlaying()) {
				activity.handler.sendEmptyMessageDelayed(1, 500);
			}
			break;
		case 2:
			if (activity.progressBar == null) {
				return;
			}
			activity.progressBar.setMax(msg.arg1);
			break;
		case 3:
			activity.progressBar.setProgress(0);
			activity.playButton.setImageResource(R.drawable.play_item);
			// Releases the player, so the next play builds a new MediaPlayer.
			activity.player.stop();
			activity.state = 3;
			break;
		}

		super.handleMessage(msg);
	}
}
