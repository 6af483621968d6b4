/*
 * Forwards a sidebar row click to the activity's SidebarCallback with the row position. When no
 * callback is set, the click is ignored.
 */
package com.zaldavio.perfectguitar;

import android.view.View;
import android.widget.AdapterView;

final class SidebarItemClickListener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;
	
	SidebarItemClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.callback != null) {
			activity.callback.onSelected(position);
		}
	}
}
