/*
 * Drives a MetronomeEngine from the stored metronome settings and the host's lifecycle. The
 * constructor registers the controller as a preference listener. bindActivity creates the engine,
 * and onResume loads tempo and mode and starts playback if the metronome setting is on. onPause
 * stops playback, and onDestroy unregisters the listener and releases the engine. enableSound and
 * disableSound only write the setting through AppSettings, and playback follows when
 * onSharedPreferenceChanged reports the change.
 */
package com.zaldavio.perfectguitar.metronome;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zaldavio.perfectguitar.AppSettings;

public final class MetronomeController extends BaseMetronome {
	private Context context;
	/**
	 * True between onResume and onPause; playback starts only while it is set.
	 */
	private boolean resumed;
	private MetronomeEngine engine;
	private MetronomeListener listener;
	/**
	 * True while an engine exists; bindActivity sets it and onDestroy clears it.
	 */
	private boolean bound;

	protected MetronomeController(Context context) {
		resumed = false;
		engine = null;
		listener = null;
		bound = false;
		this.context = context.getApplicationContext();
		bound = false;
		AppSettings.registerPrefListener(this.context, this);
	}
	
	/**
	 * A new controller each time: a destroyed one has unregistered its preference listener.
	 */
	public static MetronomeController getInstance(Context context) {
		return new MetronomeController(context);
	}
	
	/**
	 * Does nothing before bindActivity; the engine reads the tempo from settings itself when it is
	 * built.
	 */
	private void updateBpm(int newBpm) {
		if (engine != null) {
			engine.setBpm(newBpm);
			if (listener != null)
				listener.onBpmChanged(newBpm);
		}
	}
	
	private void updateMode(int newMode) {
		if (engine != null) {
			engine.setMode(newMode);
			if (listener != null) listener.getClass();
		}
	}
	
	private void startIfReady() {
		// Plays only when an activity is bound and the host is resumed, so a preference change
		// while paused starts no sound.
		if (bound && resumed) {
			engine.start();
			if (listener != null)
				listener.onPlayStateChanged(true);
		}
	}
	
	/**
	 * With no running thread the engine is left unchanged, but any listener is still told false.
	 */
	private void stopPlaying() {
		if (bound) {
			engine.stop();
			if (listener != null)
				listener.onPlayStateChanged(false);
		}
	}
	
	@Override
	public final void onResume() {
		resumed = true;
		int metronomeBpm = AppSettings.getMetronomeBpm(this.context);
		int metronomeMode = AppSettings.getMetronomeMode(this.context);
		this.updateBpm(metronomeBpm);
		this.updateMode(metronomeMode);
		if (AppSettings.isMetronomeOn(context)) this.startIfReady();
	}
	
	@Override
	public final void bindActivity(Activity activity) {
		// Repeated binds keep the first engine; a new one is made only after onDestroy clears
		// bound.
		if (!bound) {
			engine = new MetronomeEngine(activity);
			listener = null;
			bound = true;
		}
	}
	
	@Override
	public final void onPause() {
		resumed = false;
		this.stopPlaying();
	}
	
	@Override
	public final void onDestroy() {
		// Unregisters even when never bound, so every controller from getInstance drops its
		// preference listener here.
		AppSettings.unregisterPrefListener(context, this);
		if (bound) {
			listener = null;
			if (engine != null) {
				engine.release();
				engine = null;
			}
			bound = false;
		}
	}
	
	@Override
	public final void disableSound() {
		AppSettings.setOpenMetronome(context, false);
	}
	
	@Override
	public final void enableSound() {
		AppSettings.setOpenMetronome(context, true);
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only these three keys are handled; changes to any other preference are ignored.
		if (key.equals("METRONOME_BMP")) {
			int metronomeBpm = AppSettings.getMetronomeBpm(this.context);
			this.updateBpm(metronomeBpm);
		} else if (key.equals("METRONOME_MODE")) {
			int metronomeMode = AppSettings.getMetronomeMode(this.context);
			this.updateMode(metronomeMode);
		} else if (key.equals("OPEN_METRONOME")) {
			if (AppSettings.isMetronomeOn(context)) this.startIfReady();
			else this.stopPlaying();
		}
	}
}
