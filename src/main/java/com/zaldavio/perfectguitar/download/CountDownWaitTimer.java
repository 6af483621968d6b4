/*
 * Counts down the wait before another download is allowed, ticking once per second and writing the
 * remaining time as minutes and seconds into a text view. When time runs out it shows the go-on
 * text and hides the activity's message view. setTimerText must run before onFinish, because
 * onFinish uses the text view without a null check.
 */
package com.zaldavio.perfectguitar.download;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class CountDownWaitTimer extends CountDownTimer {
	private TextView timerText;
	final DownloadMoreSongsActivity activity;

	public CountDownWaitTimer(DownloadMoreSongsActivity activity, long millisInFuture) {
		super(millisInFuture, 1000L);
		this.activity = activity;
	}
	
	public final void setTimerText(TextView tv) {
		this.timerText = tv;
	}

	@Override
	public final void onFinish() {
		timerText.setText(activity.getResources().getString(R.string.download_go_on));
		if (activity.messageView != null) {
			activity.messageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		if (timerText != null) {
			SimpleDateFormat dtFormat = new SimpleDateFormat("mm:ss");
			// the value is a duration, not a local time
			dtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			timerText.setText(dtFormat.format(new Date(millisUntilFinished)));
		}
	}
}
