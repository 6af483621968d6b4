/*
 * Covers recording to a file and the floating playback window. The first test starts and stops an
 * AudioRecorder and checks the MediaRecorder it set up, read through a private field. It then
 * creates the output file by hand to check renaming and deleting. The second test registers a fake
 * 7250 ms media file, opens the floating activity on it, and steps virtual time to check progress,
 * pause, resume, completion and closing on pause.
 */
package com.zaldavio.perfectguitar.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	@Test
	public void recordingStartsStopsAndIsSavedOrDeleted() throws Exception {
		AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
		// A bare activity serves as the context.
		AudioRecorder recorder = new AudioRecorder(Robolectric.buildActivity(Activity.class).get());
		assertTrue(recorder.startRecording());
		// The recorder's MediaRecorder sits in a private field, so reflection reads it to reach
		// its shadow.
		Field f = AudioRecorder.class.getDeclaredField("recorder");
		f.setAccessible(true);
		ShadowMediaRecorder mic = shadowOf((MediaRecorder) f.get(recorder));
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		assertEquals(MediaRecorder.AudioEncoder.AAC, mic.getAudioEncoder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		String path = recorder.stopRecording();
		assertEquals(mic.getOutputPath(), path);
		// The file goes under PerfectPiano/Guitar and is named with a four-digit year, two-digit
		// month and day, then hour, minute and second, AM or PM, and .aac.
		assertTrue(path.matches(".*/PerfectPiano/Guitar/\\d{4}\\.\\d\\d\\.\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d-(AM|PM)\\.aac"));
		// Stopping also releases the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());

		File recorded = new File(path); // the shadow writes no data
		assertTrue(recorded.createNewFile());
		// renameFile acts on the latest recording, keeping its folder and the .aac extension.
		recorder.renameFile("my take");
		assertFalse(recorded.exists());
		assertTrue(new File(recorded.getParent(), "my take.aac").exists());

		assertTrue(recorder.startRecording()); // a cancelled recording
		File cancelled = new File(recorder.stopRecording());
		assertTrue(cancelled.createNewFile());
		// deleteFile removes the latest recording, here the cancelled one.
		recorder.deleteFile();
		assertFalse(cancelled.exists());
	}

	@Test
	public void floatingPlayerShowsProgressPausesAndFinishes() {
		String path = "/sdcard/PerfectPiano/Guitar/take.aac";
		// The media info gives a duration of 7250 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(7250, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerFloatingActivity.class)
				.putExtra("FILENAME", "take").putExtra("FULLNAME", path);
		ActivityController<AudioPlayerFloatingActivity> c =
				Robolectric.buildActivity(AudioPlayerFloatingActivity.class, intent).setup();
		AudioPlayerFloatingActivity a = c.get();
		ProgressBar progress = (ProgressBar) a.findViewById(R.id.audio_player_progress);
		ImageView button = (ImageView) a.findViewById(R.id.audio_player_play_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("take", ((TextView) a.findViewById(R.id.audio_player_title)).getText().toString());
		// 7250 / 500 = 14.5, so the bar holds 14 whole steps.
		assertEquals(14, progress.getMax()); // 500 ms steps
		// After 1100 ms, two 500 ms ticks have passed.
		assertEquals(2, progress.getProgress());
		// While playing, the button shows the stop icon.
		assertEquals(R.drawable.action_stop, shadowOf(button.getDrawable()).getCreatedFromResId());

		button.performClick();
		assertEquals(R.drawable.play_item, shadowOf(button.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While paused, the progress stays at 2 through two seconds.
		assertEquals(2, progress.getProgress());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// Seven seconds is more than the remaining playback, so it completes, the progress returns
		// to 0 and the play icon comes back.
		assertEquals(0, progress.getProgress());
		assertEquals(R.drawable.play_item, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(3, a.state);

		c.pause();
		// Pausing the activity finishes it.
		assertTrue(a.isFinishing());
	}
}
