/*
 * Activity with no layout resource: the notice string sits in a TextView inside a ScrollView so
 * long text can scroll.
 */
package com.zaldavio.perfectguitar.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * Shows the DMCA notice as plain text.
 */
public class DMCAActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView notice = new TextView(this);
		notice.setText(R.string.dmca_content);
		// A ScrollView takes a single child, and here that child is the notice.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(notice);
		setContentView(scroll);
	}
}
