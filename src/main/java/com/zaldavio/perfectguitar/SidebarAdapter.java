/*
 * List adapter for the sidebar that reads titles and icons directly from the owning BaseActivity's
 * menuTitles and menuIcons arrays, so its rows reflect whatever arrays that activity holds.
 */
package com.zaldavio.perfectguitar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SidebarAdapter extends BaseAdapter {
	final BaseActivity activity;
	
	SidebarAdapter(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		// The row count follows the titles; icons are optional.
		return activity.menuTitles.length;
	}

	@Override
	public final Object getItem(int position) {
		return activity.menuTitles[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		// Reuses convertView when one is given and inflates a new row only when it is null.
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(activity).
					inflate(R.layout.menu_item_view, null);
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
		TextView titleView = (TextView) view.findViewById(R.id.item_title);
		// Icons are drawn only when the icon array exists and has one entry per title; otherwise
		// the icon view is hidden.
		if (activity.menuIcons == null
				|| activity.menuIcons.length != activity.menuTitles.length) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageResource(activity.menuIcons[position]);
		}
		titleView.setText(activity.menuTitles[position]);
		return view;
	}
}
