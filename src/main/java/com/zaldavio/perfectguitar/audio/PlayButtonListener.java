/*
 * Steps the activity's state on each tap. Playing pauses, shows the play icon and cancels progress
 * polls; paused resumes, shows the stop icon and posts message 1 at once; stopped calls
 * startPlayback for a fresh play.
 */
package com.zaldavio.perfectguitar.audio;

import android.view.View;

import com.zaldavio.perfectguitar.R;

final class PlayButtonListener implements View.OnClickListener {
	
	final AudioPlayerFloatingActivity activity;

	PlayButtonListener(AudioPlayerFloatingActivity activity) {
		this.activity = activity;
	
	}

	@Override
	public final void onClick(View v) {
		if (activity.state == 1) {
			activity.state = 2;
			activity.player.pause();
			activity.playButton.setImageResource(R.drawable.play_item);
			activity.handler.removeMessages(1);
		} else if (activity.state == 2) {
			activity.state = 1;
			activity.player.resume();
			activity.playButton.setImageResource(R.drawable.action_stop);
			activity.handler.sendEmptyMessage(1);
		} else if (activity.state == 3) {
			activity.startPlayback();
		}
	}
}
