/*
 * Caches the child views of one instrument_item_layout cell so InstrumentAdapter.getView can reuse
 * them when the grid recycles a cell.
 */
package com.zaldavio.perfectguitar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

final class InstrumentViewHolder {

	final InstrumentDialog owner;
	ImageView installedBadge;
	ImageView icon;
	TextView title;
	LinearLayout layout;

	public InstrumentViewHolder(InstrumentDialog owner, View view) {
		this.owner = owner;
		this.icon = (ImageView) view.findViewById(R.id.instrument_icon);
		this.title = (TextView) view.findViewById(R.id.instrument_title);
		// The adapter sets both the drawable and the visibility of this badge on each bind.
		this.installedBadge = (ImageView) view.findViewById(R.id.already_installed);
		// The adapter switches this view's background to mark the selected entry.
		this.layout = (LinearLayout) view.findViewById(R.id.layout);	
	}

}
