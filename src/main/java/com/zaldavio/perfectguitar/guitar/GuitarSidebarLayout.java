/*
 * Builds the guitar screen's sidebar menu from a layout resource and keeps it in step with app
 * settings in both directions. A click on any text item passes that view's id to the activity's
 * selectPage. A switch toggle writes the matching setting, and preference changes are pushed back
 * onto the switches and the record item. Which items show depends on screen size and on chordMode.
 * The constructor inflates before it looks up any child, and it registers the preference listener
 * last.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.BaseInstrumentActivity;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.ui.OnItemChangeListener;
import com.zaldavio.perfectguitar.ui.PreferenceItem;
import com.zaldavio.perfectguitar.ui.SwitchPreference;
import com.zaldavio.perfectguitar.ui.TextPreference;

public final class GuitarSidebarLayout extends LinearLayout implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener, OnItemChangeListener {
	BaseInstrumentActivity activity;
	/**
	 * True shows the chord picker and hides the press-point and pitch-bend switches; false does
	 * the reverse.
	 */
	boolean chordMode;
	TextPreference selectChordItem;
	TextPreference instrumentItem;
	TextPreference recordListItem;
	TextPreference recordSampleListItem;
	TextPreference settingItem;
	TextPreference helpItem;
	SwitchPreference metronomeSwitch;
	SwitchPreference showPressSwitch;
	SwitchPreference pitchBendSwitch;
	TextPreference recordSoundItem;

	public GuitarSidebarLayout(BaseInstrumentActivity activity, boolean chordMode) {
		super(activity);
		this.activity = activity;
		this.chordMode = chordMode;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		// Passing this as parent attaches the inflated children here, so the findViewById lookups
		// below must come after it or they return null.
		LayoutInflater.from(this.activity).inflate(
				R.layout.guitar_sidebar_layout, this);

		selectChordItem = (TextPreference) findViewById(R.id.menu_select_chord);
		instrumentItem = (TextPreference) findViewById(R.id.menu_instrument);
		recordSoundItem = (TextPreference) findViewById(R.id.menu_record_sound);
		recordListItem = (TextPreference) findViewById(R.id.menu_record_list);
		recordSampleListItem = (TextPreference) findViewById(R.id.menu_record_sample_list);
		settingItem = (TextPreference) findViewById(R.id.menu_setting);
		helpItem = (TextPreference) findViewById(R.id.menu_help);

		metronomeSwitch = (SwitchPreference) findViewById(R.id.menu_metronome);
		showPressSwitch = (SwitchPreference) findViewById(R.id.menu_is_show_press);
		pitchBendSwitch = (SwitchPreference) findViewById(R.id.menu_is_pitch_bend);
		// Initial switch states come from the stored settings and are set before the change
		// listeners are attached below.
		metronomeSwitch.setChecked(AppSettings.isMetronomeOn(this.activity));
		showPressSwitch.setChecked(AppSettings
				.isShowPressPoint(this.activity));
		pitchBendSwitch.setChecked(AppSettings
				.isPitchBendEnabled(this.activity));

		// On large screens, hide the instrument and record sound items
		if (this.activity.isLargeScreen()) {
			instrumentItem.setVisibility(GONE);
			recordSoundItem.setVisibility(GONE);
		}
		
		if (this.chordMode) {
			showPressSwitch.setVisibility(GONE);
			pitchBendSwitch.setVisibility(GONE);
			selectChordItem.setVisibility(VISIBLE);
		} else {
			showPressSwitch.setVisibility(VISIBLE);
			pitchBendSwitch.setVisibility(VISIBLE);
			selectChordItem.setVisibility(GONE);
		}

		selectChordItem.setOnClickListener(this);
		instrumentItem.setOnClickListener(this);
		recordSoundItem.setOnClickListener(this);
		recordListItem.setOnClickListener(this);
		recordSampleListItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);

		metronomeSwitch.setOnItemChangeListener(this);
		showPressSwitch.setOnItemChangeListener(this);
		pitchBendSwitch.setOnItemChangeListener(this);

		AppSettings.registerPrefListener(this.activity, this);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the activity reports the sidebar closed this returns true, taking every touch from
		// the children; once it is open, LinearLayout's normal interception applies.
		return !activity.sidebarOpen || super.onInterceptTouchEvent(ev);
	}

	@Override
	public final void onClick(View v) {
		// All seven text items share this handler, and the activity tells them apart by view id,
		// e.g. R.id.menu_help for the help item.
		activity.selectPage(v.getId());
	}

	@Override
	public final void onItemChanged(PreferenceItem item, boolean checked) {
		// Only the three switch ids are handled; any other item id is ignored.
		switch (item.getItemId()) {
		case R.id.menu_metronome:
			AppSettings.setOpenMetronome(activity, checked);
			break;

		case R.id.menu_is_show_press:
			AppSettings.setShowPressPoint(activity, checked);
			break;

		case R.id.menu_is_pitch_bend:
			AppSettings.setPitchBendEnabled(activity, checked);
			break;
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Keys are matched as literal strings, and any other key leaves the view unchanged. While
		// recording, the record item shows the stop icon and title; otherwise it shows the record
		// icon and title.
		if (key.equals("IS_RECORDING")) {
			if (AppSettings.isRecording(activity)) {
				recordSoundItem.setIconResource(R.drawable.menu_stop);
				recordSoundItem.setTitleResource(R.string.menu_stop);
			} else {
				recordSoundItem.setIconResource(R.drawable.record);
				recordSoundItem.setTitleResource(R.string.menu_rec);
			}
		} else if (key.equals("OPEN_METRONOME")) {
			metronomeSwitch
					.setChecked(AppSettings.isMetronomeOn(activity));
		} else if (key.equals("is_show_press_point")) {
			showPressSwitch.setChecked(AppSettings
					.isShowPressPoint(activity));
		} else if (key.equals("is_enable_pitch_bend")) {
			pitchBendSwitch.setChecked(AppSettings
					.isPitchBendEnabled(activity));
		}
	}
}
