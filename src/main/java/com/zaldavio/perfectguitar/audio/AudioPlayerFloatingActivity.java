/*
 * Floating screen that plays one audio file named by the FULLNAME extra and shows FILENAME as its
 * title. It shares the AudioPlayer singleton and hands it a PlayerHandler built in the
 * constructor. It tracks state as 1 playing, 2 paused and 3 stopped, which PlayButtonListener and
 * PlayerHandler read and change. Back stops playback, and onPause both stops playback and finishes
 * the activity.
 */
package com.zaldavio.perfectguitar.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

public class AudioPlayerFloatingActivity extends Activity {
	
	
	public AudioPlayerFloatingActivity() {
		// Built here so it exists before onCreate passes it to getInstance.
		handler = new PlayerHandler(this);
	}

	Handler handler;

	int state = 3;
		
	static AudioPlayer player;

	private String fullName;

	private String fileName;
	
	private TextView titleView;
	
	ImageView playButton;

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		fileName = intent.getStringExtra("FILENAME");
		fullName = intent.getStringExtra("FULLNAME");
		player = AudioPlayer.getInstance(handler);
		setContentView(R.layout.audio_player_dialog_view);
		
		progressBar = (ProgressBar) findViewById(R.id.audio_player_progress);
		titleView = (TextView) findViewById(R.id.audio_player_title);
		titleView.setText(fileName);
		playButton = (ImageView) findViewById(R.id.audio_player_play_btn);
		// The button must be found before startPlayback, which sets its icon.
		playButton.setOnClickListener(new PlayButtonListener(this));
		
		startPlayback();
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
		}
		return super.onKeyDown(keyCode, event);
	}

	final void startPlayback() {
		// Skips a second play call while already playing.
		if (state != 1) {
			state = 1;
			player.play(fullName);
			playButton.setImageResource(R.drawable.action_stop);
		}
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayback();
		finish();
	}

	private void stopPlayback() {
		player.stop();
		state = 3;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true without calling super skips the default handling that can finish a
		// floating activity on an outside touch.
		return true;
	}
}
