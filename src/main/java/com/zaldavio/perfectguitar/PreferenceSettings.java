/*
 * Preference screen, loaded from an XML resource, that keeps the METRONOME_MODE summary in step
 * with its value. It sets the summary on create and again whenever that key changes; the
 * shared-preference listener is registered only between onResume and onPause. The TELLFRIENDS
 * entry gets its own click listener.
 */
package com.zaldavio.perfectguitar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class PreferenceSettings extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	private boolean dirty = false;
	
	Handler handler;
	
	public PreferenceSettings() {
		handler = new PayResultHandler(this);
	}
	
	
	/**
	 * Maps beats 3, 4 and 6 to 3/4, 4/4 and 6/8; any other value leaves the previous summary
	 * unchanged.
	 */
	private void updateMetronomeSummary() {
		Preference modePref = findPreference("METRONOME_MODE");
		int beats = AppSettings.getMetronomeMode(this);
		if (beats == 3) {
			modePref.setSummary("3/4");
		} else if (beats == 4) {
			modePref.setSummary("4/4");
		} else if (beats == 6) {
			modePref.setSummary("6/8");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		updateMetronomeSummary();
		findPreference("TELLFRIENDS").setOnPreferenceClickListener(new PayPreferenceClickListener(this));
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Returning false reports the click as unhandled, leaving it to the default preference
		// behavior.
		return false;
	}
	
  @Override
  protected void onPause() {
    super.onPause();
    // Unregistering here pairs with the registration in onResume, so changes are not delivered
    // while the screen is paused.
    this.getPreferenceScreen().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.getPreferenceScreen().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(this);
  }

  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key.equals("METRONOME_MODE")) {
      updateMetronomeSummary();
    }
  }
}
