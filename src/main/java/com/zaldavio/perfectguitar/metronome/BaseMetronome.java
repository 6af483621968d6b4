package com.zaldavio.perfectguitar.metronome;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Lifecycle hooks of a metronome that follows the shared preferences.
 */
public abstract class BaseMetronome implements SharedPreferences.OnSharedPreferenceChangeListener {

	public abstract void onResume();

	public abstract void bindActivity(Activity activity);

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void disableSound();

	public abstract void enableSound();
}
