/*
 * Shows the metronome's current tempo as button text and restyles the button when playback starts
 * or stops, driven by the MetronomeListener callbacks it implements.
 */
package com.zaldavio.perfectguitar.metronome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaldavio.perfectguitar.R;

public class MetronomeButtonView extends Button implements MetronomeListener {
	
	/**
	 * Applies the small text, transparent background and menu text color of the stopped state, so
	 * the button first appears idle.
	 */
	public MetronomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.setTextSize(10f);
		this.setBackgroundColor(this.getResources().
				getColor(R.color.transparent));
		this.setTextColor(this.getResources().getColor(R.color.menu_item_text_color));
	}
	
	/**
	 * This constructor applies none of that styling.
	 */
	public MetronomeButtonView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	public final void onBpmChanged(int bpm) {
		// Example: 90 gives the label 90bpm.
		this.setText(new StringBuilder(String.valueOf(bpm))
				.append("bpm").toString());
	}
	
	@Override
	public final void onPlayStateChanged(boolean isPlaying) {
		if (isPlaying) {
			this.setBackgroundResource(R.drawable.bpm_btn_bg);
			this.setTextColor(this.getResources().getColor(R.color.light_blue));
		} else {
			this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			this.setTextColor(this.getResources().getColor(R.color.menu_item_text_color));
		}
	}
}
